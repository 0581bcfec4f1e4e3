/*
 * Serializes a Playlist to JSON and rebuilds it from a file in app storage, with a state that
 * another thread can set to CANCELLED to stop a read. writeTo stamps the current time and stores
 * each track's fields plus the current index. readFromFile parses the same keys back, so both
 * methods must keep their key names in step. Order and repeat mode are not part of the JSON.
 */
package com.mivorio.dev128364.app230881;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A playlist as the playlist manager saves it: JSON with the time it was written, the playlist's
 * fields, its current track and its tracks.
 */
final class PlaylistData {
	/**
	 * Volatile so that a cancel written by another thread is seen by the read loop.
	 */
	volatile PlaylistDataState state = PlaylistDataState.PENDING;
	long timestamp;
	Playlist playlist;

	PlaylistData() {
	}

	PlaylistData(Playlist playlist) {
		this.playlist = playlist;
	}

	boolean isCancelled() {
		return state == PlaylistDataState.CANCELLED;
	}

	void writeTo(DataOutputStream out) throws IOException {
		try {
			JSONArray tracks = new JSONArray();
			for (AudioItem item : playlist.getTracks()) {
				tracks.put(new JSONObject().put("name", item.getName()).put("title", item.getTitle())
						.put("artist", item.getArtist()).put("album", item.getAlbum()).put("year", item.getYear())
						.put("description", item.getDescription()).put("type", item.getType().name()));
			}
			JSONObject json = new JSONObject().put("timestamp", System.currentTimeMillis())
					.put("id", playlist.getId()).put("title", playlist.getTitle())
					.put("description", playlist.getDescription()).put("tags", playlist.getTags())
					.put("image", playlist.getImage()).put("folder", playlist.getFolder())
					.put("index", playlist.getCurrentIndex()).put("tracks", tracks);
			// The JSON is written as raw UTF-8 with no length prefix, and the reader takes the
			// whole file as one object.
			out.write(json.toString().getBytes("UTF-8"));
		} catch (JSONException e) {
			throw new IOException(e.getMessage());
		}
	}

	/** Reads the file; a missing file throws FileNotFoundException, a damaged one ends in ERROR. */
	void readFromFile(Context context, String fileName) throws IOException {
		state = PlaylistDataState.RUNNING;
		InputStream in = context.openFileInput(fileName);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try {
			byte[] buffer = new byte[8192];
			// Cancellation is checked between 8192-byte chunks, so a cancel stops the read after
			// at most one more chunk.
			for (int count; (count = in.read(buffer)) != -1 && !isCancelled();) {
				bytes.write(buffer, 0, count);
			}
		} finally {
			in.close();
		}
		// A cancelled read returns with the state left at CANCELLED and the playlist field
		// unchanged.
		if (isCancelled()) {
			return;
		}
		try {
			JSONObject json = new JSONObject(bytes.toString("UTF-8"));
			JSONArray array = json.getJSONArray("tracks");
			List<AudioItem> tracks = new ArrayList<AudioItem>();
			for (int i = 0; i < array.length(); i++) {
				JSONObject item = array.getJSONObject(i);
				tracks.add(new AudioItem(item.getString("name"), item.getString("title"), item.getString("artist"),
						item.getString("album"), item.getString("year"), item.getString("description"),
						AudioItemType.valueOf(item.getString("type"))));
			}
			timestamp = json.getLong("timestamp");
			playlist = new Playlist(json.getString("id"), json.getString("title"), json.getString("description"),
					json.getString("tags"), json.getString("image"), json.getString("folder"), tracks);
			playlist.setIndex(json.getInt("index"));
			// DONE is set only after every field has parsed; a missing key or an unknown type name
			// falls through to ERROR instead.
			state = PlaylistDataState.DONE;
		} catch (JSONException | IllegalArgumentException e) {
			state = PlaylistDataState.ERROR;
		}
	}
}
