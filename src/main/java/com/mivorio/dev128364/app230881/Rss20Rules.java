/*
 * Describes RSS 2.0 for the feed rules: the item path is fixed at /rss/channel/item, the field map
 * says where each text field lives, and the extra rules add the channel image and, if requested,
 * media content. The constructor flag is read only in addExtraRules.
 */
package com.mivorio.dev128364.app230881;

import com.b.a.a.Rule;
import com.b.a.a.RuleType;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class Rss20Rules extends FeedRules {
    private boolean includeContent = false;

    public Rss20Rules(boolean addContentRule) {
        this.includeContent = addContentRule;
    }

    @Override
    public final Map<String, String> getFieldPaths() {
        // A new map is built on each call, so callers may change it freely. The ITEM key maps to
        // the item element itself rather than to a field.
        Map<String, String> nodeNamesByConstantName = new HashMap<>();
        nodeNamesByConstantName.put("title", "/rss/channel/item/title");
        nodeNamesByConstantName.put("link", "/rss/channel/item/link");
        nodeNamesByConstantName.put("guid", "/rss/channel/item/guid");
        nodeNamesByConstantName.put("description", "/rss/channel/item/description");
        nodeNamesByConstantName.put("pubdate", "/rss/channel/item/pubDate");
        nodeNamesByConstantName.put("encoded", "/rss/channel/item/[http://purl.org/rss/1.0/modules/content/]encoded");
        nodeNamesByConstantName.put("ITEM", "/rss/channel/item");
        return nodeNamesByConstantName;
    }

    @Override
    public final void addExtraRules(ArrayList<Rule<FeedItem>> rules) {
        FeedRuleUtils.addTextRule(rules, "channel_image", "/rss/channel/image/url");
        if (this.includeContent) {
            rules.add(new MediaContentRule(this, RuleType.ATTRIBUTE, "/rss/channel/item/[http://search.yahoo.com/mrss/]content", "url", "type"));
        }
    }

    @Override
    public final String getItemPath() {
        return "/rss/channel/item";
    }
}
