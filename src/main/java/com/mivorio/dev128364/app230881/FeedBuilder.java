/*
 * Builds the rules for one feed format from its FeedRules and adds them to rules in a single batch
 * at the end. The "ITEM" key of the field paths is special. It names the item's element rather
 * than a field, so it gets the storing end rule instead of a text rule.
 */
package com.mivorio.dev128364.app230881;

import com.b.a.a.Rule;
import com.b.a.a.RuleType;
import java.util.ArrayList;
import java.util.Map;

/**
 * Turns a feed format's FeedRules into parser rules: a text rule per field path, an end rule at
 * the "ITEM" path that stores the item, then the format's shared, extra and group rules.
 */
final class FeedBuilder {
    @SuppressWarnings({ "rawtypes", "unchecked" })
    void addRules(ArrayList<Rule> rules, FeedRules feedRules, boolean media, boolean mediaRss, boolean sharedRules) {
        ArrayList<Rule<FeedItem>> typed = new ArrayList<Rule<FeedItem>>();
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
            // The item handed to this rule must be a FeedSink, or the cast fails. Without an
            // "ITEM" path, this builder adds no storing rule.
            typed.add(new Rule<FeedItem>(RuleType.END, itemPath) {
                @Override
                public void handleParsedValue(int position, String value, FeedItem item) {
                    ((FeedSink) item).endItem();
                }
            });
        }
        rules.addAll(typed);
    }
}
