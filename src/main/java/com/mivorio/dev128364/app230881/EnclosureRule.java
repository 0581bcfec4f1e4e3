/*
 * Turns an RSS enclosure into the item's thumb when its type names an image. FeedRules registers
 * it with type, url and length, so case 0 stores the type and case 1 decides; length reaches the
 * default case and is ignored.
 */
package com.mivorio.dev128364.app230881;

import com.b.a.a.AttributeRule;
import com.b.a.a.RuleType;

final class EnclosureRule extends AttributeRule {
    final FeedRules owner;
    private String type = "";
    private String url = "";

    EnclosureRule(FeedRules owner, RuleType elementOrAttribute, String path, String... attributeNamesWhenElement) {
        super(elementOrAttribute, path, attributeNamesWhenElement);
        this.owner = owner;
    }

    @Override
    public final void handleParsedValue(int attrPositionInList, String attrValue, Object derivedT) {
        FeedItem item = (FeedItem) derivedT;
        switch (attrPositionInList) {
            case 0:
                this.type = attrValue;
                return;
            case 1:
                this.url = attrValue;
                // Example: type image/png with url U sets thumb to U; type audio/mpeg sets
                // nothing.
                if (this.type != null && this.type.indexOf("image") != -1) {
                    item.setValue("thumb", this.url);
                    return;
                }
                return;
            default:
                return;
        }
    }
}
