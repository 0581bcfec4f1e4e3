package com.mivorio.dev128364.app230881;

import com.b.a.a.a;
import com.b.a.a.c;

/**
 * Copies the url of a group thumbnail into thumb. Always added by addGroupRules.
 */
final class GroupContentThumbnailRule extends a {
    final FeedRules owner;

    GroupContentThumbnailRule(FeedRules owner, c elementOrAttribute, String path, String... attributeNamesWhenElement) {
        super(elementOrAttribute, path, attributeNamesWhenElement);
        this.owner = owner;
    }

    @Override
    public final void a(int attrPositionInList, String attrValue, Object derivedT) {
        ((FeedItem) derivedT).setValue("thumb", attrValue);
    }
}
