/*
 * Applies results from the cache-loading service to the owning AudioCacheService. A LOADED,
 * CANCELLED or ERROR broadcast counts only when its file name equals service.loadingFileName, so
 * results for a file no longer being loaded are dropped. On success it swaps in the parcelled
 * cache map and clears the pending selection. Every accepted result is rebroadcast and resets the
 * loading state.
 */
package com.mivorio.dev128364.app230881;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AudioCacheLoaderReceiver extends BroadcastReceiver {
    final AudioCacheService service;

    public AudioCacheLoaderReceiver(AudioCacheService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.mivorio.dev128364.app230881.AudioCacheLoader.broadcast.LOADED".equals(action)) {
            String fileName = intent.getStringExtra("com.mivorio.dev128364.app230881.extra.FILENAME");
            // Example: with loadingFileName "b.dat", a late LOADED for "a.dat" is ignored and the
            // current cache stays in place.
            if (fileName != null && fileName.equals(service.loadingFileName)) {
                service.loadedFileName = fileName;
                // The cast expects the loader to put an AudioCacheMap under AUDIO_CACHE.
                service.cache = (AudioCacheMap) intent.getParcelableExtra("com.mivorio.dev128364.app230881.extra.AUDIO_CACHE");
                if (fileName.equals(service.pendingFileName)) {
                    service.pendingFileName = "";
                }
                // The listener attached in onCreate belongs to the replaced map, so the new map
                // gets its own listener before the load is announced.
                service.cache.setListener(new LoadedCacheListener(this));
                service.broadcastLoaded(fileName);
                service.loading = false;
                service.loadingFileName = "";
            }
        } else if ("com.mivorio.dev128364.app230881.AudioCacheLoader.broadcast.CANCELLED".equals(action)) {
            String fileName = intent.getStringExtra("com.mivorio.dev128364.app230881.extra.FILENAME");
            if (fileName != null && fileName.equals(service.loadingFileName)) {
                service.broadcastCancelled(fileName);
                service.loading = false;
                service.loadingFileName = "";
            }
        } else if ("com.mivorio.dev128364.app230881.AudioCacheLoader.broadcast.ERROR".equals(action)) {
            String fileName = intent.getStringExtra("com.mivorio.dev128364.app230881.extra.FILENAME");
            if (fileName != null && fileName.equals(service.loadingFileName)) {
                service.broadcastError();
                service.loading = false;
                service.loadingFileName = "";
            }
        }
    }
}
