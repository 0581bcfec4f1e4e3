/*
 * A single callback that takes the track id and its new status.
 */
package com.mivorio.dev128364.app230881;

/** Told when a cached track's status changes. */
public interface CacheListener {
    void onStatusChanged(String id, CacheStatus status);
}
