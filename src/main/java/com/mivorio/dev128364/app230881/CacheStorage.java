/*
 * The contract between the audio cache and its store, keyed by track id; a listener set through
 * setListener is there to learn of status changes.
 */
package com.mivorio.dev128364.app230881;

/** The audio cache: per track id, the cached file's path, status, progress and whether it is downloaded. */
public interface CacheStorage {
    /** The folder the cached files go in. */
    String getCacheDirectory();

    void setListener(CacheListener listener);

    /**
     * contains asks whether an entry exists, while isCached asks whether its file is downloaded,
     * so an entry can exist without a file.
     */
    boolean contains(String id);

    /** Whether the track's file has been downloaded. */
    boolean isCached(String id);

    void setProgress(String id, int progress);

    /**
     * Sets progress and status in one call.
     */
    void setProgressStatus(String id, int progress, CacheStatus status);

    void setStatus(String id, CacheStatus status);

    CacheItem getItem(String id);

    CacheStatus getStatus(String id);

    void setPath(String id, String path);

    String getFilePath(String id);

    /** Where a download of the track goes: its path, or a new one. */
    String getDownloadPath(String id);

    void setDownloaded(String id, boolean value);

    /** A new file path for the track under the cache directory. */
    String createFilePath(String id);
}
