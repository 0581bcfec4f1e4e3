package com.mivorio.dev128364.app230881;

import com.b.a.a.a;
import com.b.a.a.c;

/**
 * Copies the url of a thumbnail nested inside a content element into thumb. Only one attribute is
 * requested.
 */
final class ContentThumbnailRule extends a {
    final FeedRules owner;

    ContentThumbnailRule(FeedRules owner, c elementOrAttribute, String path, String... attributeNamesWhenElement) {
        super(elementOrAttribute, path, attributeNamesWhenElement);
        this.owner = owner;
    }

    @Override
    public final void a(int attrPositionInList, String attrValue, Object derivedT) {
        ((FeedItem) derivedT).setValue("thumb", attrValue);
    }
}
