/*
 * Empties a Picasso instance's memory cache from inside Picasso's own package, where the cache
 * field can be reached.
 */
package com.squareup.picasso;

/** Reaches what Picasso keeps to its package: here, its memory cache. */
public final class PicassoTools {
    private PicassoTools() {
    }

    /** Empties the memory cache of the Picasso instance. */
    public static void clearCache(Picasso picasso) {
        picasso.cache.clear();
    }
}
