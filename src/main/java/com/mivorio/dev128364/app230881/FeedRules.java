/*
 * Base for feed formats: a subclass supplies the item path and field paths, and addRules builds
 * the attribute and text rules that fill a FeedItem from an item's thumbnails, enclosures and
 * links. Every path, the group path included, is built from getItemPath, so overriding it moves
 * all the rules. addExtraRules and addGroupRules are separate hooks a caller adds on its own; the
 * base addExtraRules adds nothing.
 */
package com.mivorio.dev128364.app230881;

import com.b.a.a.Rule;
import com.b.a.a.RuleType;
import java.util.ArrayList;
import java.util.Map;

abstract class FeedRules {
    public abstract Map<String, String> getFieldPaths();

    public void addExtraRules(ArrayList<Rule<FeedItem>> arrayList) {
    }

    public void addRules(ArrayList<Rule<FeedItem>> rules, boolean mediaRss, boolean addContentRule) {
        // Several rules below write the same thumb key. Paths put the namespace in brackets before
        // each local name.
        rules.add(new ThumbnailRule(this, RuleType.ATTRIBUTE, getItemPath() + "/[http://search.yahoo.com/mrss/]thumbnail", "url"));
        rules.add(new AltThumbnailRule(this, RuleType.ATTRIBUTE, getItemPath() + "/[http://search.yahoo.com/mrss]thumbnail", "url"));
        rules.add(new ContentThumbnailRule(this, RuleType.ATTRIBUTE, getItemPath() + "/[http://search.yahoo.com/mrss/]content/[http://search.yahoo.com/mrss/]thumbnail", "url"));
        rules.add(new EnclosureRule(this, RuleType.ATTRIBUTE, getItemPath() + "/enclosure", "type", "url", "length"));
        // addContentRule and mediaRss each add one rule only when true; every other rule here is
        // always added.
        if (addContentRule) {
            rules.add(new MediaContentImageRule(this, RuleType.ATTRIBUTE, getItemPath() + "/[http://search.yahoo.com/mrss/]content", "url", "type"));
        }
        rules.add(new AtomLinkRule(this, RuleType.ATTRIBUTE, getItemPath() + "/[http://www.w3.org/2005/Atom]link", "type", "rel", "href"));
        FeedRuleUtils.addTextRule(rules, "thumb", getItemPath() + "/image/url");
        FeedRuleUtils.addTextRule(rules, "thumb", getItemPath() + "/image");
        if (mediaRss) {
            rules.add(new GroupThumbnailRule(this, RuleType.ATTRIBUTE, getGroupPath() + "/[http://search.yahoo.com/mrss/]thumbnail", "url"));
        }
    }

    public abstract String getItemPath();

    public void addGroupRules(ArrayList<Rule<FeedItem>> rules) {
        rules.add(new GroupContentThumbnailRule(this, RuleType.ATTRIBUTE, getGroupPath() + "/[http://search.yahoo.com/mrss/]thumbnail", "url"));
        // Url is listed before format, matching the position cases in GroupContentRule.
        rules.add(new GroupContentRule(this, RuleType.ATTRIBUTE, getGroupPath() + "/[http://search.yahoo.com/mrss/]content", "url", "[http://gdata.youtube.com/schemas/2007]format"));
        FeedRuleUtils.addTextRule(rules, "updated", getGroupPath() + "/[http://gdata.youtube.com/schemas/2007]uploaded");
        FeedRuleUtils.addTextRule(rules, "description", getGroupPath() + "/[http://search.yahoo.com/mrss/]description");
    }

    public String getGroupPath() {
        // Example: for Rss20Rules this is /rss/channel/item followed by the media-namespace group
        // element.
        return getItemPath() + "/[http://search.yahoo.com/mrss/]group";
    }
}
