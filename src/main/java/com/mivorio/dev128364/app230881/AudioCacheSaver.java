/*
 * Stores the cache map that AudioCacheLoader reads back, and reports the outcome by broadcast.
 */
package com.mivorio.dev128364.app230881;

import android.app.IntentService;
import android.content.Intent;
import android.os.Parcel;

import java.io.FileOutputStream;
import java.io.IOException;

/** Writes the AUDIO_CACHE map into the app's private file FILENAME, then broadcasts SAVED or ERROR. */
public class AudioCacheSaver extends IntentService {
    public AudioCacheSaver() {
        super("AudioCacheSaver");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String fileName = intent.getStringExtra("com.mivorio.dev128364.app230881.extra.FILENAME");
        // A missing map throws inside the try below and is reported as ERROR.
        AudioCacheMap map = intent.getParcelableExtra("com.mivorio.dev128364.app230881.extra.AUDIO_CACHE");
        String result = "SAVED";
        Parcel parcel = Parcel.obtain();
        try {
            map.writeToParcel(parcel, 0);
            // MODE_PRIVATE replaces any earlier file of that name.
            FileOutputStream out = openFileOutput(fileName, MODE_PRIVATE);
            try {
                out.write(parcel.marshall());
            } finally {
                out.close();
            }
        } catch (IOException | RuntimeException e) {
            result = "ERROR";
        } finally {
            // The parcel is recycled whether or not the write succeeded.
            parcel.recycle();
        }
        // The action ends in SAVED or ERROR; FILENAME is echoed so receivers can tell which file
        // the result is for.
        Intent done = new Intent("com.mivorio.dev128364.app230881.AudioCacheSaver.broadcast." + result);
        done.addCategory(Intent.CATEGORY_DEFAULT);
        done.putExtra("com.mivorio.dev128364.app230881.extra.FILENAME", fileName);
        sendBroadcast(done);
    }
}
