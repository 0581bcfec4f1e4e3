/*
 * Sets the item's media_link to a media content url when the content's type contains image,
 * without touching thumb. Rss20Rules adds it only when built with addContentRule true, listing url
 * then type, so case 0 keeps the url that case 1 uses.
 */
package com.mivorio.dev128364.app230881;

import com.b.a.a.AttributeRule;
import com.b.a.a.RuleType;

final class MediaContentRule extends AttributeRule {
    final Rss20Rules owner;
    private String link = "";
    private String type = "";

    MediaContentRule(Rss20Rules owner, RuleType elementOrAttribute, String path, String... attributeNamesWhenElement) {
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
                // Example: url U with type image/jpeg gives media_link U.
                if (this.type != null && this.type.indexOf("image") != -1) {
                    item.setValue("media_link", this.link);
                    return;
                }
                return;
            default:
                return;
        }
    }
}
