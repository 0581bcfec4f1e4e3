/*
 * Opens the track in the background and passes the stream to readTags. The result, or null on any
 * IOException, goes to the listener on the UI thread.
 */
package com.mivorio.dev128364.app230881;

import java.io.IOException;
import java.io.InputStream;

/** Reads the tags of a track's file by its name: a local file, or a URL. */
final class TrackLoadTask extends LoadTask<String, TrackInfo> {
	private final TrackInfoListener listener;

	TrackLoadTask(TrackInfoListener listener) {
		this.listener = listener;
	}

	@Override
	protected TrackInfo doInBackground(String... names) {
		try {
			InputStream in = FileUtils.fileExists(names[0])
					? FileUtils.openLimitedStream(names[0].replaceFirst("file://", "/"), 0)
					: ConnectionChecker.openConnection(names[0], "audio/*", null, 10000, 30000).getInputStream();
			return readTags(in);
		} catch (IOException e) {
			return null;
		}
	}

	@Override
	protected void onPostExecute(TrackInfo info) {
		listener.onTrackInfoLoaded(info);
	}
}
