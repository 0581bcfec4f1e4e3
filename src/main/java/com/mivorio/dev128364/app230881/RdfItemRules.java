/*
 * Maps feed field names to namespaced element paths of RSS 1.0 items; RdfChannelRules reuses RDF
 * and RSS1.
 */
package com.mivorio.dev128364.app230881;

import java.util.HashMap;
import java.util.Map;

/**
 * Paths for RSS 1.0 (RDF) items, which stand beside the channel under the RDF root.
 */
public final class RdfItemRules extends FeedRules {
    /**
     * Paths are built from "/[namespace]name" segments; RSS1 has no leading slash, so it is
     * prefixed directly to a local name.
     */
    static final String RDF = "/[http://www.w3.org/1999/02/22-rdf-syntax-ns#]RDF";
    static final String RSS1 = "[http://purl.org/rss/1.0/]";
    private static final String ITEM = RDF + "/" + RSS1 + "item";

    @Override
    public final Map<String, String> getFieldPaths() {
        Map<String, String> paths = new HashMap<>();
        paths.put("title", ITEM + "/" + RSS1 + "title");
        paths.put("link", ITEM + "/" + RSS1 + "link");
        paths.put("description", ITEM + "/" + RSS1 + "description");
        // The date comes from the Dublin Core date element, and the encoded content from
        // content:encoded.
        paths.put("pubdate", ITEM + "/[http://purl.org/dc/elements/1.1/]date");
        paths.put("encoded", ITEM + "/[http://purl.org/rss/1.0/modules/content/]encoded");
        // The ITEM key points at the item element itself.
        paths.put("ITEM", ITEM);
        return paths;
    }

    @Override
    public final String getItemPath() {
        return ITEM;
    }
}
