/*
 * Forwards each cache status change, together with the item id, to
 * AudioCacheService.broadcastStatusChange, with no filtering.
 */
package com.mivorio.dev128364.app230881;

/** Broadcasts the status changes of AudioCacheService's own map. */
final class ServiceCacheListener implements CacheListener {
    final AudioCacheService service;

    ServiceCacheListener(AudioCacheService service) {
        this.service = service;
    }

    @Override
    public void onStatusChanged(String id, CacheStatus status) {
        service.broadcastStatusChange(id, status);
    }
}
