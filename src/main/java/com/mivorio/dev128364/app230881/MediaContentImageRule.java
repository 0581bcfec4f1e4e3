/*
 * Treats a media content element whose type contains image as the item's media link and, if none
 * is set yet, its thumbnail. FeedRules adds it only when addContentRule is true, with url before
 * type, so case 0 keeps the url for case 1.
 */
package com.mivorio.dev128364.app230881;

import com.b.a.a.AttributeRule;
import com.b.a.a.RuleType;

final class MediaContentImageRule extends AttributeRule {
    private String link = "";
    final FeedRules owner;
    private String type = "";

    MediaContentImageRule(FeedRules owner, RuleType elementOrAttribute, String path, String... attributeNamesWhenElement) {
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
                if (this.type != null && this.type.indexOf("image") != -1) {
                    // A thumb already set by another rule is kept; media_link is overwritten
                    // either way.
                    if ("".equals(item.thumb)) {
                        item.setValue("thumb", this.link);
                    }
                    item.setValue("media_link", this.link);
                    return;
                }
                return;
            default:
                return;
        }
    }
}
