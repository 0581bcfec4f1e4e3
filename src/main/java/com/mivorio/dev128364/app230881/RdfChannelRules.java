/*
 * Maps the channel_image field to the url of the image under the RDF root.
 */
package com.mivorio.dev128364.app230881;

import java.util.HashMap;
import java.util.Map;

/**
 * Paths for an RSS 1.0 (RDF) channel: its image, which every item of the channel carries. It has
 * no "ITEM" path, so nothing is stored when the channel ends.
 */
public final class RdfChannelRules extends FeedRules {
    @Override
    public final Map<String, String> getFieldPaths() {
        Map<String, String> paths = new HashMap<>();
        // Each segment is a bracketed namespace followed by a local name, so this path reaches url
        // inside image.
        paths.put("channel_image", RdfItemRules.RDF + "/" + RdfItemRules.RSS1 + "image/" + RdfItemRules.RSS1 + "url");
        return paths;
    }

    @Override
    public final String getItemPath() {
        return RdfItemRules.RDF + "/" + RdfItemRules.RSS1 + "channel";
    }
}
