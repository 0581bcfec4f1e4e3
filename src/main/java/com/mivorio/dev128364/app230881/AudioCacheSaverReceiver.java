/*
 * Finishes a save started by AudioCacheService.startSaver. A SAVED, CANCELLED or ERROR broadcast
 * is handled only when its file name equals service.savingFileName. Each accepted outcome is
 * rebroadcast and clears the saving state. Then, if selectFile queued another file in
 * pendingFileName, that file is loaded. Switching files therefore runs save-then-load even when
 * the save fails or is cancelled.
 */
package com.mivorio.dev128364.app230881;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AudioCacheSaverReceiver extends BroadcastReceiver {
    final AudioCacheService service;

    public AudioCacheSaverReceiver(AudioCacheService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        if ("com.mivorio.dev128364.app230881.AudioCacheSaver.broadcast.SAVED".equals(action)) {
            String fileName = intent.getStringExtra("com.mivorio.dev128364.app230881.extra.FILENAME");
            if (fileName != null && fileName.equals(service.savingFileName)) {
                service.broadcastSaved(fileName);
                service.saving = false;
                // savingFileName is cleared before loadCache runs. loadCache clears
                // pendingFileName only when it starts a load, so the reset below also covers a
                // load it declines, for example a name already being loaded.
                service.savingFileName = "";
                if (service.pendingFileName != null && service.pendingFileName.length() > 0) {
                    service.loadCache(service.pendingFileName);
                    service.pendingFileName = "";
                }
            }
        } else if ("com.mivorio.dev128364.app230881.AudioCacheSaver.broadcast.CANCELLED".equals(action)) {
            String fileName = intent.getStringExtra("com.mivorio.dev128364.app230881.extra.FILENAME");
            if (fileName != null && fileName.equals(service.savingFileName)) {
                service.broadcastCancelled(fileName);
                service.saving = false;
                service.savingFileName = "";
                if (service.pendingFileName != null && service.pendingFileName.length() > 0) {
                    service.loadCache(service.pendingFileName);
                    service.pendingFileName = "";
                }
            }
        } else if ("com.mivorio.dev128364.app230881.AudioCacheSaver.broadcast.ERROR".equals(action)) {
            String fileName = intent.getStringExtra("com.mivorio.dev128364.app230881.extra.FILENAME");
            if (fileName != null && fileName.equals(service.savingFileName)) {
                service.broadcastError();
                service.saving = false;
                service.savingFileName = "";
                if (service.pendingFileName != null && service.pendingFileName.length() > 0) {
                    service.loadCache(service.pendingFileName);
                    service.pendingFileName = "";
                }
            }
        }
    }
}
