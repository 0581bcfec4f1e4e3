/*
 * The counterpart of AudioCacheSaver. It reads the parcelled cache map from the app's files and
 * broadcasts it, echoing FILENAME so receivers can match replies to requests.
 */
package com.mivorio.dev128364.app230881;

import android.app.IntentService;
import android.content.Intent;
import android.os.Parcel;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Reads the map that AudioCacheSaver wrote into FILENAME and broadcasts it as LOADED with
 * AUDIO_CACHE (an empty map while no such file exists), or ERROR when the file can't be read.
 */
public class AudioCacheLoader extends IntentService {
    public AudioCacheLoader() {
        super("AudioCacheLoader");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String fileName = intent.getStringExtra("com.mivorio.dev128364.app230881.extra.FILENAME");
        Intent done = new Intent("com.mivorio.dev128364.app230881.AudioCacheLoader.broadcast.LOADED");
        try {
            AudioCacheMap map = new AudioCacheMap();
            // A missing file is not an error: the empty map is sent instead.
            if (new File(getFilesDir(), fileName).exists()) {
                map = read(fileName);
            }
            done.putExtra("com.mivorio.dev128364.app230881.extra.AUDIO_CACHE", map);
        } catch (IOException | RuntimeException e) {
            // On failure the action changes to ERROR and no map extra is set, since putExtra was
            // never reached.
            done.setAction("com.mivorio.dev128364.app230881.AudioCacheLoader.broadcast.ERROR");
        }
        done.addCategory(Intent.CATEGORY_DEFAULT);
        done.putExtra("com.mivorio.dev128364.app230881.extra.FILENAME", fileName);
        sendBroadcast(done);
    }

    private AudioCacheMap read(String fileName) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        FileInputStream in = openFileInput(fileName);
        try {
            byte[] buffer = new byte[8192];
            // Reads the whole file in chunks of up to 8192 bytes.
            for (int count; (count = in.read(buffer)) != -1;) {
                bytes.write(buffer, 0, count);
            }
        } finally {
            in.close();
        }
        Parcel parcel = Parcel.obtain();
        try {
            byte[] data = bytes.toByteArray();
            parcel.unmarshall(data, 0, data.length);
            // unmarshall leaves the position at the end, so it is reset to 0 before the map is
            // read back.
            parcel.setDataPosition(0);
            return AudioCacheMap.CREATOR.createFromParcel(parcel);
        } finally {
            // The parcel is recycled even when createFromParcel throws.
            parcel.recycle();
        }
    }
}
