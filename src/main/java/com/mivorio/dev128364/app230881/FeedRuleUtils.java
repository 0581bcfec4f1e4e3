/*
 * Holds a helper that makes one text rule per field path, as FeedBuilder uses it.
 */
package com.mivorio.dev128364.app230881;

import com.b.a.a.Rule;
import com.b.a.a.RuleType;
import java.util.ArrayList;

final class FeedRuleUtils {
    private FeedRuleUtils() {
    }

    /** Adds a rule that sets the item's field to the text of the element at the path. */
    static void addTextRule(ArrayList<Rule<FeedItem>> rules, final String field, String path) {
        // The rule captures field, so each rule always sets that one field of whatever item it is
        // given.
        rules.add(new Rule<FeedItem>(RuleType.TEXT, path) {
            @Override
            public void handleParsedValue(int position, String value, FeedItem item) {
                item.setValue(field, value);
            }
        });
    }
}
