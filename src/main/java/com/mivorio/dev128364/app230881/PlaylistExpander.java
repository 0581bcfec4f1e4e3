/*
 * Merges arrays of track data into a working track list and builds a playlist from it in the
 * bundled playlist's folder. setTracks seeds the list and addTracks merges into it. build()
 * returns null once cancel() has been called, which another thread may do because state is
 * volatile.
 */
package com.mivorio.dev128364.app230881;

import java.util.ArrayList;
import java.util.List;

/**
 * Expands a playlist with the tracks of the track arrays: files, titles, descriptions and types
 * ("live", "file" or "asset"), one track a position. A track the playlist has already is not
 * added twice: the arrays' values fill it.
 */
final class PlaylistExpander {
	private final String id;
	private final String title;
	private String description = "";
	private String tags = "";
	private String image = "";
	private final List<AudioItem> tracks = new ArrayList<AudioItem>();
	private volatile PlaylistDataState state = PlaylistDataState.PENDING;

	PlaylistExpander(String id, String title) {
		this.id = id;
		this.title = title;
	}

	PlaylistExpander setDescription(String description) {
		this.description = description;
		return this;
	}

	PlaylistExpander setTags(String tags) {
		this.tags = tags;
		return this;
	}

	PlaylistExpander setTracks(List<AudioItem> tracks) {
		// The list is copied in, so later merges don't alter the caller's list.
		this.tracks.clear();
		this.tracks.addAll(tracks);
		return this;
	}

	PlaylistExpander setImage(String image) {
		this.image = image;
		return this;
	}

	PlaylistExpander addTracks(String[] files, String[] titles, String[] descriptions, String[] types) {
		state = PlaylistDataState.RUNNING;
		// All four arrays are read at the same index, so each must be at least as long as files;
		// cancellation is checked before each entry.
		for (int i = 0; i < files.length && !isCancelled(); i++) {
			int known = -1;
			for (int j = 0; j < tracks.size(); j++) {
				if (tracks.get(j).getName().equals(files[i])) {
					// There is no break, so the last track with that name wins.
					known = j;
				}
			}
			// The type is upper-cased with a fixed locale, so "live" becomes LIVE; an unknown name
			// throws IllegalArgumentException.
			AudioItem track = new AudioItem(files[i], titles[i], "", "", "", descriptions[i],
					AudioItemType.valueOf(types[i].toUpperCase(java.util.Locale.US)));
			// Example: with tracks [a.mp3] and files [a.mp3, b.mp3], a.mp3 is replaced in place
			// and b.mp3 is appended.
			if (known == -1) {
				tracks.add(track);
			} else {
				tracks.set(known, track);
			}
		}
		return this;
	}

	/** The expanded playlist; its tracks go in the bundled playlist's folder. */
	Playlist build() {
		if (isCancelled()) {
			return null;
		}
		state = PlaylistDataState.DONE;
		return new Playlist(id, title, description, tags, image, Playlist.BUNDLED_PATH.substring(0,
				Playlist.BUNDLED_PATH.lastIndexOf('/')), tracks);
	}

	void cancel() {
		state = PlaylistDataState.CANCELLED;
	}

	boolean isCancelled() {
		return state == PlaylistDataState.CANCELLED;
	}

	boolean isPending() {
		return state == PlaylistDataState.PENDING;
	}

	boolean isRunning() {
		return state == PlaylistDataState.RUNNING;
	}
}
