package com.mivorio.dev128364.app230881;

import com.b.a.a.a;
import com.b.a.a.c;

/**
 * Reads type, url and length from an enclosure in that order. Only type and url are used.
 */
final class EnclosureRule extends a {
    final FeedRules owner;
    private String type = "";
    private String url = "";

    EnclosureRule(FeedRules owner, c elementOrAttribute, String path, String... attributeNamesWhenElement) {
        super(elementOrAttribute, path, attributeNamesWhenElement);
        this.owner = owner;
    }

    @Override
    public final void a(int attrPositionInList, String attrValue, Object derivedT) {
        FeedItem item = (FeedItem) derivedT;
        new StringBuilder("handleParsedAttribute: ").append(attrPositionInList).toString();
        switch (attrPositionInList) {
            case 0:
                this.type = attrValue;
                new StringBuilder("link type: ").append(this.type).toString();
                return;
            case 1:
                this.url = attrValue;
                new StringBuilder("image enclosure url: ").append(this.url).toString();
                new StringBuilder("image enclosure type: ").append(this.type).toString();
                // This relies on type arriving before url. Any type containing "image" makes the
                // enclosure the thumbnail; audio or video enclosures are ignored here.
                if (this.type != null && this.type.indexOf("image") != -1) {
                    item.setValue("thumb", this.url);
                    return;
                }
                return;
            default:
                new StringBuilder("link value: ").append(attrValue).toString();
                return;
        }
    }
}
