/*
 * Passes each cache status change of a loaded map to the receiver's service, which broadcasts it
 * with the same id and status.
 */
package com.mivorio.dev128364.app230881;

/** Broadcasts the status changes of a map that AudioCacheLoader has loaded. */
final class LoadedCacheListener implements CacheListener {
    final AudioCacheLoaderReceiver receiver;

    LoadedCacheListener(AudioCacheLoaderReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void onStatusChanged(String id, CacheStatus status) {
        receiver.service.broadcastStatusChange(id, status);
    }
}
