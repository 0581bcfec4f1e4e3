/*
 * Reads an M3U file from the app's assets line by line and turns it into a Playlist with the
 * configured order and repeat mode. The setters return the builder so calls chain, and build()
 * runs last. It opens the asset, collects one track per non-comment line using the #EXTINF line
 * before it, and returns null on any read or parse failure.
 */
package com.mivorio.dev128364.app230881;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds a playlist from an M3U file in the assets: "#PLAYLIST:" names it, "#EXTINF:seconds,title"
 * comes before each track, and a track is a URL or a file beside the list. A length of -1 marks
 * a live stream.
 */
final class PlaylistBuilder {
	private Context context;
	private String path = "";
	private ExpandMode expandMode = ExpandMode.AUTOMATIC;
	private PlaylistOrder order = PlaylistOrder.SEQUENTIAL;
	private RepeatMode repeatMode = RepeatMode.OFF;
	private String owner = "";

	PlaylistBuilder(Context context) {
		this.context = context;
	}

	PlaylistBuilder setPath(String path) {
		this.path = path;
		return this;
	}

	PlaylistBuilder setContext(Context context) {
		this.context = context;
		return this;
	}

	PlaylistBuilder setExpandMode(ExpandMode expandMode) {
		this.expandMode = expandMode;
		return this;
	}

	PlaylistBuilder setOrder(PlaylistOrder order) {
		this.order = order;
		return this;
	}

	PlaylistBuilder setRepeatMode(RepeatMode repeatMode) {
		this.repeatMode = repeatMode;
		return this;
	}

	/** The class that owns the playlist; with the path it makes the playlist's id. */
	PlaylistBuilder setOwner(String owner) {
		this.owner = owner;
		return this;
	}

	/** The playlist, or null when the file can't be read. */
	Playlist build() {
		// The folder is the path up to its last slash: "lists/radio.m3u" gives "lists", and a bare
		// "radio.m3u" gives "".
		String folder = path.contains("/") ? path.substring(0, path.lastIndexOf('/')) : "";
		String title = "";
		List<AudioItem> tracks = new ArrayList<AudioItem>();
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(path), "UTF-8"));
			try {
				String trackTitle = "";
				boolean live = false;
				for (String line; (line = reader.readLine()) != null;) {
					line = line.trim();
					if (line.startsWith("#PLAYLIST:")) {
						title = line.substring("#PLAYLIST:".length());
					} else if (line.startsWith("#EXTINF:")) {
						int comma = line.indexOf(',');
						// An #EXTINF line without a comma makes indexOf return -1 and substring
						// throw, and the catch below turns that into a null playlist.
						live = line.substring("#EXTINF:".length(), comma).trim().equals("-1");
						trackTitle = line.substring(comma + 1);
					} else if (line.length() > 0 && !line.startsWith("#")) {
						AudioItemType type = !line.contains("://") ? AudioItemType.ASSET : live ? AudioItemType.LIVE : AudioItemType.FILE;
						tracks.add(new AudioItem(line, trackTitle.length() > 0 ? trackTitle : line, "", "", "", "", type));
						// The title and live flag are cleared so they apply only to the next
						// track; a track with no #EXTINF line uses its own line as its title.
						trackTitle = "";
						live = false;
					}
				}
			} finally {
				reader.close();
			}
		} catch (IOException | RuntimeException e) {
			return null;
		}
		Playlist playlist = new Playlist(owner + ":" + path, title, "", "", "", folder, tracks);
		playlist.setOrder(order);
		playlist.setRepeatMode(repeatMode);
		return playlist;
	}
}
