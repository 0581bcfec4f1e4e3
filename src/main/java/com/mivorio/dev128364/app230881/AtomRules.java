/*
 * Supplies the paths that map Atom feed elements onto item fields.
 */
package com.mivorio.dev128364.app230881;

import com.b.a.a.Rule;
import com.b.a.a.RuleType;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Paths for Atom entries; every element is in the Atom namespace.
 */
public final class AtomRules extends FeedRules {
    private static final String ATOM = "[http://www.w3.org/2005/Atom]";
    /**
     * Each path step is the bracketed namespace followed by the local name, giving the feed root
     * and then its entry element.
     */
    private static final String ENTRY = "/" + ATOM + "feed/" + ATOM + "entry";

    @Override
    public final Map<String, String> getFieldPaths() {
        Map<String, String> paths = new HashMap<>();
        paths.put("title", ENTRY + "/" + ATOM + "title");
        paths.put("guid", ENTRY + "/" + ATOM + "id");
        paths.put("description", ENTRY + "/" + ATOM + "summary");
        paths.put("encoded", ENTRY + "/" + ATOM + "content");
        paths.put("pubdate", ENTRY + "/" + ATOM + "published");
        paths.put("updated", ENTRY + "/" + ATOM + "updated");
        // The logo sits on the feed itself, so its path stops at the feed rather than at the
        // entry.
        paths.put("channel_image", "/" + ATOM + "feed/" + ATOM + "logo");
        paths.put("ITEM", ENTRY);
        return paths;
    }

    @Override
    public final void addExtraRules(ArrayList<Rule<FeedItem>> rules) {
        // An attribute rule on each entry's link that reads its rel, type and href attributes.
        rules.add(new EntryLinkRule(this, RuleType.ATTRIBUTE, ENTRY + "/" + ATOM + "link", "rel", "type", "href"));
    }

    @Override
    public final String getItemPath() {
        return ENTRY;
    }
}
