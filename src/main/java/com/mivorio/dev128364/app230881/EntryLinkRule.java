/*
 * Holds rel and type in fields until href arrives at position 2, then chooses whether that href
 * becomes the item's link or its media_link and thumb. The held values persist between calls on
 * the same rule.
 */
package com.mivorio.dev128364.app230881;

import com.b.a.a.AttributeRule;
import com.b.a.a.RuleType;

/**
 * Applies the rel, type and href of a link to a FeedItem. The positions handled in handleParsedValue() assume the
 * attributes are listed in exactly that order.
 */
final class EntryLinkRule extends AttributeRule {
    private String link = "";
    final AtomRules owner;
    private String rel = "";
    private String type = "";

    EntryLinkRule(AtomRules owner, RuleType elementOrAttribute, String path, String... attributeNamesWhenElement) {
        super(elementOrAttribute, path, attributeNamesWhenElement);
        this.owner = owner;
    }

    @Override
    public final void handleParsedValue(int attrPositionInList, String attrValue, Object derivedT) {
        FeedItem item = (FeedItem) derivedT;
        switch (attrPositionInList) {
            case 0:
                this.rel = attrValue;
                return;
            case 1:
                this.type = attrValue;
                return;
            case 2:
                this.link = attrValue;
                // Example: rel alternate with type text/html, or both null, makes the href the
                // item's link.
                if ((this.type == null || this.type.equals("text/html")) && (this.rel == null || this.rel.equals("self") || this.rel.equals("alternate"))) {
                    item.setValue("link", attrValue);
                }
                // Cannot pass together with the test above, which needs a null or text/html type,
                // while this one needs a non-null type containing image.
                if (this.type != null && this.type.indexOf("image") != -1 && this.rel != null && this.rel.equals("enclosure")) {
                    item.setValue("media_link", attrValue);
                    item.setValue("thumb", attrValue);
                    return;
                }
                return;
            default:
                return;
        }
    }
}
