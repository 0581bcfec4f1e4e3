package com.mivorio.dev128364.app230881;

import com.b.a.a.b;
import com.b.a.a.c;
import java.util.ArrayList;

final class FeedRuleUtils {
    private FeedRuleUtils() {
    }

    /** Adds a rule that sets the item's field to the text of the element at the path. */
    static void addTextRule(ArrayList<b<FeedItem>> rules, final String field, String path) {
        rules.add(new b<FeedItem>(c.TEXT, path) {
            @Override
            public void a(int position, String value, FeedItem item) {
                item.setValue(field, value);
            }
        });
    }
}
