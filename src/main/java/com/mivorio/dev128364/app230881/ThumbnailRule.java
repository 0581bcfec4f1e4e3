/*
 * Copies each received value into the item's thumb key, regardless of position. FeedRules
 * registers it first among the item rules, for the url of a media-namespace thumbnail.
 */
package com.mivorio.dev128364.app230881;

import com.b.a.a.AttributeRule;
import com.b.a.a.RuleType;

final class ThumbnailRule extends AttributeRule {
    final FeedRules owner;

    ThumbnailRule(FeedRules owner, RuleType elementOrAttribute, String path, String... attributeNamesWhenElement) {
        super(elementOrAttribute, path, attributeNamesWhenElement);
        this.owner = owner;
    }

    @Override
    public final void handleParsedValue(int attrPositionInList, String attrValue, Object derivedT) {
        ((FeedItem) derivedT).setValue("thumb", attrValue);
    }
}
