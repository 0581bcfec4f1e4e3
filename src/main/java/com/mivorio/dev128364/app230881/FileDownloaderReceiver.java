/*
 * Turns FileDownloader progress broadcasts into status changes on the service's cache, and relays
 * some of them as AudioCache broadcasts. URIs that have no entry in the cache are ignored. A
 * download thus moves an item from DOWNLOADING to DOWNLOADED, CANCELLED or ERROR here.
 */
package com.mivorio.dev128364.app230881;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class FileDownloaderReceiver extends BroadcastReceiver {
    final AudioCacheService service;

    public FileDownloaderReceiver(AudioCacheService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        // DOWNLOADING is tested in its own if, apart from the chain below. The actions differ, so
        // at most one branch runs per broadcast.
        if ("com.mivorio.dev128364.app230881.FileDownloader.broadcast.DOWNLOADING".equals(action)) {
            String fromUri = intent.getStringExtra("com.mivorio.dev128364.app230881.extra.FROM_URI");
            if (fromUri != null && fromUri.length() > 0 && service.cache.contains(fromUri)) {
                String fileName = intent.getStringExtra("com.mivorio.dev128364.app230881.extra.TO_PATH");
                // Moves the item from QUEUED, set by AudioCacheService.download, to DOWNLOADING
                // before the progress is announced.
                service.cache.setStatus(fromUri, CacheStatus.DOWNLOADING);
                service.broadcastDownloading(fromUri, fileName);
            }
        }

        if ("com.mivorio.dev128364.app230881.FileDownloader.broadcast.DOWNLOADED".equals(action)) {
            String fromUri = intent.getStringExtra("com.mivorio.dev128364.app230881.extra.FROM_URI");
            if (fromUri != null && fromUri.length() > 0 && service.cache.contains(fromUri)) {
                String toPath = intent.getStringExtra("com.mivorio.dev128364.app230881.extra.TO_PATH");
                // The downloaded flag is set before the status, so both are in place when
                // DOWNLOADED is announced.
                service.cache.setDownloaded(fromUri, true);
                service.cache.setStatus(fromUri, CacheStatus.DOWNLOADED);
                boolean autoPlay = intent.getBooleanExtra("com.mivorio.dev128364.app230881.extra.AUTOPLAY", false);
                service.broadcastDownloaded(fromUri, toPath, autoPlay);
            }
        } else if ("com.mivorio.dev128364.app230881.FileDownloader.broadcast.CANCELLED".equals(action)) {
            String fromUri = intent.getStringExtra("com.mivorio.dev128364.app230881.extra.FROM_URI");
            if (fromUri != null && fromUri.length() > 0 && service.cache.contains(fromUri)) {
                // A cancel only updates the status; no broadcast is sent from here.
                service.cache.setStatus(fromUri, CacheStatus.CANCELLED);
            }
        } else if ("com.mivorio.dev128364.app230881.FileDownloader.broadcast.ERROR".equals(action)) {
            String fromUri = intent.getStringExtra("com.mivorio.dev128364.app230881.extra.FROM_URI");
            if (fromUri != null && fromUri.length() > 0 && service.cache.contains(fromUri)) {
                service.cache.setStatus(fromUri, CacheStatus.ERROR);
                String errorMessage = intent.getStringExtra("com.mivorio.dev128364.app230881.extra.ERROR_MESSAGE");
                // A non-empty ERROR_MESSAGE is relayed in the FILE extra by broadcastFileError;
                // otherwise a generic ERROR with an empty FILE goes out.
                if (errorMessage != null && errorMessage.length() > 0) {
                    service.broadcastFileError(errorMessage);
                } else {
                    service.broadcastError();
                }

            }
        }
    }
}
