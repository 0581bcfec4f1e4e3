/*
 * Reads an asset's tags in the background and hands them to a TrackInfoListener when done.
 */
package com.mivorio.dev128364.app230881;

import android.content.res.AssetFileDescriptor;

import java.io.IOException;

/** Reads the tags of a file bundled in the assets. */
final class AssetLoadTask extends LoadTask<AssetFileDescriptor, TrackInfo> {
	private final TrackInfoListener listener;

	AssetLoadTask(TrackInfoListener listener) {
		this.listener = listener;
	}

	@Override
	protected TrackInfo doInBackground(AssetFileDescriptor... files) {
		try {
			// Only the first descriptor is read; a failed read yields null, which reaches the
			// listener.
			return readTags(files[0].createInputStream());
		} catch (IOException e) {
			return null;
		}
	}

	@Override
	protected void onPostExecute(TrackInfo info) {
		listener.onTrackInfoLoaded(info);
	}
}
