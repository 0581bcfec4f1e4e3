/*
 * Handles each request on IntentService's worker thread, one at a time. It reads the extras, picks
 * the public external folder for the sound type, streams the track into a file named after the
 * last path segment of the item's name, and then points the default sound at that file. Exactly
 * one broadcast follows every request, whatever the outcome.
 */
package com.mivorio.dev128364.app230881;

import android.app.IntentService;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Sets a track as the ringtone, notification or alarm sound (RINGTONE_TYPE): the track's file
 * (AUDIO_ITEM, from the assets' AUDIO_FOLDER or from its URL) is copied to the external storage's
 * folder for that sound, and made the default. Broadcasts RINGTONE_SET, or ERROR for a live
 * stream or a file that can't be had.
 */
public class SetRingtoneService extends IntentService {
	private static final String PREFIX = "com.mivorio.dev128364.app230881.SetRingtoneService.";

	public SetRingtoneService() {
		super("SetRingtoneService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		AudioItem item = intent.getParcelableExtra(PREFIX + "AUDIO_ITEM");
		String folder = intent.getStringExtra(PREFIX + "AUDIO_FOLDER");
		int type = intent.getIntExtra(PREFIX + "RINGTONE_TYPE", RingtoneManager.TYPE_RINGTONE);
		// Stays ERROR unless every step below succeeds.
		String result = "ERROR";
		if (item != null && !item.getType().isLive()) {
			// Any type other than alarm or notification, including the default TYPE_RINGTONE, goes
			// to the ringtones folder.
			String directory = (type == RingtoneManager.TYPE_ALARM) ? Environment.DIRECTORY_ALARMS
					: (type == RingtoneManager.TYPE_NOTIFICATION) ? Environment.DIRECTORY_NOTIFICATIONS
							: Environment.DIRECTORY_RINGTONES;
			// For example, the name "music/song.mp3" gives the file song.mp3.
			File file = new File(Environment.getExternalStoragePublicDirectory(directory),
					Uri.parse(item.getName()).getLastPathSegment());
			try {
				InputStream in = item.isAsset() ? getAssets().open(folder + "/" + item.getName())
						: ConnectionChecker.openConnection(item.getName(), "audio/*", null, 10000, 30000).getInputStream();
				// Creates the folder if it is missing, since the output stream needs it to exist.
				file.getParentFile().mkdirs();
				OutputStream out = new FileOutputStream(file);
				try {
					// Copies in 8 KB chunks until read returns -1.
					byte[] buffer = new byte[8192];
					for (int count; (count = in.read(buffer)) != -1;) {
						out.write(buffer, 0, count);
					}
				} finally {
					out.close();
					in.close();
				}
				RingtoneManager.setActualDefaultRingtoneUri(this, type, Uri.fromFile(file));
				result = "RINGTONE_SET";
			} catch (IOException | RuntimeException e) {
				// Removes a partly written file so that no broken sound file is left behind.
				file.delete();
			}
		}
		// The item goes back with the result so a receiver can tell which request ended; it is
		// null when the extra was missing.
		sendBroadcast(new Intent(PREFIX + result).addCategory(Intent.CATEGORY_DEFAULT)
				.putExtra(PREFIX + "AUDIO_ITEM", item));
	}
}
