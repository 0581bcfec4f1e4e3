/*
 * Collects the type, rel and href of an Atom link on a feed item and, once href arrives, turns it
 * into the item's media_link, thumb or link. FeedRules registers it with the names type, rel and
 * href, matching cases 0, 1 and 2. Type and rel are kept in fields between calls, so href is
 * judged against whatever was stored last.
 */
package com.mivorio.dev128364.app230881;

import com.b.a.a.AttributeRule;
import com.b.a.a.RuleType;

final class AtomLinkRule extends AttributeRule {
    final FeedRules owner;
    private String type = "";
    private String rel = "";
    private String href = "";

    AtomLinkRule(FeedRules owner, RuleType elementOrAttribute, String path, String... attributeNamesWhenElement) {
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
                this.rel = attrValue;
                return;
            case 2:
                this.href = attrValue;
                // Example: type image/jpeg with rel enclosure sets media_link and thumb to the
                // href; since that type is not text/html, no link is set.
                if (this.type != null && this.type.indexOf("image") != -1 && this.rel != null && this.rel.equals("enclosure")) {
                    item.setValue("media_link", this.href);
                    item.setValue("thumb", this.href);
                }
                if (this.type == null || this.type.equals("text/html")) {
                    if (this.rel == null || this.rel.equals("self") || this.rel.equals("alternate")) {
                        item.setValue("link", attrValue);
                        return;
                    }
                    return;
                }
                return;
            default:
                return;
        }
    }
}
