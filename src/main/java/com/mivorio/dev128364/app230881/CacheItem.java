/*
 * A mutable record of one cached track with package-private fields; a fresh entry has an empty
 * path, NONE status, zero progress and is not downloaded.
 */
package com.mivorio.dev128364.app230881;

/** One track's entry in the audio cache. */
public final class CacheItem {
    private static final CacheItem EMPTY = new CacheItem();

    String path = "";
    CacheStatus status = CacheStatus.NONE;
    int progress;
    boolean downloaded;

    /** The shared entry of a track the cache does not hold; don't change it. */
    public static CacheItem empty() {
        return EMPTY;
    }
}
