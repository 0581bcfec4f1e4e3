/*
 * A plain set of cache states with no behaviour; callers compare them directly.
 */
package com.mivorio.dev128364.app230881;

public enum CacheStatus {
    NONE, QUEUED, DOWNLOADING, DOWNLOADED, READY, CANCELLED, ERROR
}
