/*
 * Sets the item's thumb to each received value. FeedRules.addGroupRules registers it at the media
 * group thumbnail url, the same path GroupThumbnailRule gets when addRules runs with mediaRss.
 */
package com.mivorio.dev128364.app230881;

import com.b.a.a.AttributeRule;
import com.b.a.a.RuleType;

final class GroupContentThumbnailRule extends AttributeRule {
    final FeedRules owner;

    GroupContentThumbnailRule(FeedRules owner, RuleType elementOrAttribute, String path, String... attributeNamesWhenElement) {
        super(elementOrAttribute, path, attributeNamesWhenElement);
        this.owner = owner;
    }

    @Override
    public final void handleParsedValue(int attrPositionInList, String attrValue, Object derivedT) {
        ((FeedItem) derivedT).setValue("thumb", attrValue);
    }
}
