/*
 * Holds the track id and file name across the delete, so the cache service can be updated on the
 * main thread afterwards.
 */
package com.mivorio.dev128364.app230881;

/** After DeleteFileTask: the track is marked not downloaded, and DELETED is broadcast. */
final class DeleteCallback {
    final AudioCacheService service;
    final String id;
    final String fileName;

    DeleteCallback(AudioCacheService service, String id, String fileName) {
        this.service = service;
        this.id = id;
        this.fileName = fileName;
    }

    void onDeleted() {
        service.setDownloaded(id, false);
        // The entry is left READY rather than removed.
        service.setStatus(id, CacheStatus.READY);
        service.broadcastDeleted(id, fileName);
    }
}
