package com.mivorio.dev128364.app230881;

import com.b.a.a.b;
import com.b.a.a.c;
import java.util.ArrayList;
import java.util.Map;

/**
 * Turns a feed format's FeedRules into parser rules: a text rule per field path, an end rule at
 * the "ITEM" path that stores the item, then the format's shared, extra and group rules.
 */
final class FeedBuilder {
    @SuppressWarnings({ "rawtypes", "unchecked" })
    void addRules(ArrayList<b> rules, FeedRules feedRules, boolean media, boolean mediaRss, boolean sharedRules) {
        ArrayList<b<FeedItem>> typed = new ArrayList<b<FeedItem>>();
        for (Map.Entry<String, String> field : feedRules.getFieldPaths().entrySet()) {
            if (!field.getKey().equals("ITEM")) {
                FeedRuleUtils.addTextRule(typed, field.getKey(), field.getValue());
            }
        }
        if (sharedRules) {
            feedRules.addRules(typed, mediaRss, media);
        }
        feedRules.addExtraRules(typed);
        if (mediaRss) {
            feedRules.addGroupRules(typed);
        }
        // Last, so the item is stored after every rule of its end tag has run.
        String itemPath = feedRules.getFieldPaths().get("ITEM");
        if (itemPath != null) {
            typed.add(new b<FeedItem>(c.END, itemPath) {
                @Override
                public void a(int position, String value, FeedItem item) {
                    ((FeedSink) item).endItem();
                }
            });
        }
        rules.addAll(typed);
    }
}
