/*
 * Writes each received attribute value to the item's thumb key, whatever its position. FeedRules
 * registers it for thumbnail url attributes whose media namespace lacks the trailing slash.
 */
package com.mivorio.dev128364.app230881;

import com.b.a.a.AttributeRule;
import com.b.a.a.RuleType;

final class AltThumbnailRule extends AttributeRule {
    final FeedRules owner;

    AltThumbnailRule(FeedRules owner, RuleType elementOrAttribute, String path, String... attributeNamesWhenElement) {
        super(elementOrAttribute, path, attributeNamesWhenElement);
        this.owner = owner;
    }

    @Override
    public final void handleParsedValue(int attrPositionInList, String attrValue, Object derivedT) {
        ((FeedItem) derivedT).setValue("thumb", attrValue);
    }
}
