package com.mivorio.dev128364.app230881;

import com.b.a.a.a;
import com.b.a.a.c;

/**
 * Copies the single url attribute into thumb. The position is ignored because only one attribute
 * is requested.
 */
final class ThumbnailRule extends a {
    final FeedRules owner;

    ThumbnailRule(FeedRules owner, c elementOrAttribute, String path, String... attributeNamesWhenElement) {
        super(elementOrAttribute, path, attributeNamesWhenElement);
        this.owner = owner;
    }

    @Override
    public final void a(int attrPositionInList, String attrValue, Object derivedT) {
        ((FeedItem) derivedT).setValue("thumb", attrValue);
    }
}
