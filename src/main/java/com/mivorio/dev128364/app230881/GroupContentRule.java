/*
 * Sets the item's media_link from a media content url inside a media group when the format
 * attribute equals the string 5. FeedRules registers url then format, so case 0 stores the url and
 * case 1 tests the format against it.
 */
package com.mivorio.dev128364.app230881;

import com.b.a.a.AttributeRule;
import com.b.a.a.RuleType;

final class GroupContentRule extends AttributeRule {
    final FeedRules owner;
    private String link = "";
    private String type = "";

    GroupContentRule(FeedRules owner, RuleType elementOrAttribute, String path, String... attributeNamesWhenElement) {
        super(elementOrAttribute, path, attributeNamesWhenElement);
        this.owner = owner;
    }

    @Override
    public final void handleParsedValue(int attrPositionInList, String attrValue, Object derivedT) {
        FeedItem item = (FeedItem) derivedT;
        switch (attrPositionInList) {
            case 0:
                this.link = attrValue;
                return;
            case 1:
                this.type = attrValue;
                // Any other or null format leaves media_link unchanged.
                if (this.type != null && this.type.equals("5")) {
                    item.setValue("media_link", this.link);
                    return;
                }
                return;
            default:
                return;
        }
    }
}
