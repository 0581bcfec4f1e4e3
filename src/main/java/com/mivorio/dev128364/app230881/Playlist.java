/*
 * Holds a copied track list with a current index, which is -1 only when the list is empty. advance
 * and previous move that index according to the order and the repeat mode. setIndex ignores
 * indexes out of range and getItem returns null for them, so neither throws. Playlists compare by
 * id through matches, and contains also checks each track with AudioItem.isSameItem. Whether the
 * bundled playlist asset exists is looked up once and cached statically for all instances.
 */
package com.mivorio.dev128364.app230881;

import android.content.Context;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * The tracks of one playlist with a current track, an order (sequential or shuffled), a repeat
 * mode and the player's state. Playlists with the same id are the same playlist.
 */
public class Playlist {
	/** The bundled playlist that expandPlaylist starts from. */
	static final String BUNDLED_PATH = "Radio15566/radio_playlist_230881_128364_15566";

	/**
	 * Stays null until exists first runs, and is shared by every Context. clearCache must be
	 * called to check again.
	 */
	private static Boolean bundledExists;
	/**
	 * A single generator serves the shuffles of all playlists.
	 */
	private static final Random RANDOM = new Random();

	final String id;
	final String title;
	final String description;
	final String tags;
	final String image;
	final String folder;
	final List<AudioItem> tracks;
	private int currentIndex = -1;
	private PlaylistOrder order = PlaylistOrder.SEQUENTIAL;
	private RepeatMode repeatMode = RepeatMode.OFF;
	private PlayerState state = PlayerState.Stopped;

	Playlist(String id, String title, String description, String tags, String image, String folder,
			List<AudioItem> tracks) {
		this.id = id;
		this.title = title;
		this.description = description;
		this.tags = tags;
		this.image = image;
		this.folder = folder;
		// A copy, so later changes to the caller's list do not reach the playlist.
		this.tracks = new ArrayList<AudioItem>(tracks);
		this.currentIndex = tracks.isEmpty() ? -1 : 0;
	}

	/** The playlist that PlaylistData has read from a file. */
	Playlist(PlaylistData data, Context context) {
		this(data.playlist.id, data.playlist.title, data.playlist.description, data.playlist.tags,
				data.playlist.image, data.playlist.folder, data.playlist.tracks);
		// A saved index out of range is ignored, which leaves the first track current.
		setIndex(data.playlist.currentIndex);
	}

	/**
	 * Whether the app bundles the playlist that the track arrays expand: then the playlist is
	 * loaded from its saved file or expanded, and can be refreshed. The answer is kept until
	 * clearCache.
	 */
	static boolean exists(Context context) {
		if (bundledExists == null) {
			try {
				// Opening and closing the asset only tests that it is there; any IOException
				// counts as missing.
				context.getAssets().open(BUNDLED_PATH).close();
				bundledExists = Boolean.TRUE;
			} catch (IOException e) {
				bundledExists = Boolean.FALSE;
			}
		}
		return bundledExists;
	}

	static void clearCache() {
		bundledExists = null;
	}

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public String getTags() {
		return tags;
	}

	public String getImage() {
		return image;
	}

	/** The asset folder of the playlist's bundled tracks. */
	public String getFolder() {
		return folder;
	}

	public List<AudioItem> getTracks() {
		// Returns the live list, so changes made through it change the playlist.
		return tracks;
	}

	public int size() {
		return tracks.size();
	}

	public boolean isValidIndex(int index) {
		return index >= 0 && index < tracks.size();
	}

	public AudioItem getItem(int index) {
		return isValidIndex(index) ? tracks.get(index) : null;
	}

	/** The key the audio cache knows the track by: its name. */
	public String getItemKey(int index) {
		// An index out of range gives "".
		return isValidIndex(index) ? tracks.get(index).getName() : "";
	}

	public int indexOf(AudioItem item) {
		for (int i = 0; i < tracks.size(); i++) {
			if (AudioItem.isSameItem(tracks.get(i), item)) {
				return i;
			}
		}
		return -1;
	}

	public int indexOfKey(String key) {
		for (int i = 0; i < tracks.size(); i++) {
			if (tracks.get(i).getName().equals(key)) {
				return i;
			}
		}
		return -1;
	}

	public int getCurrentIndex() {
		return currentIndex;
	}

	public AudioItem getCurrentItem() {
		return getItem(currentIndex);
	}

	public boolean isCurrent(int index) {
		return index == currentIndex;
	}

	public void setIndex(int index) {
		if (isValidIndex(index)) {
			currentIndex = index;
		}
	}

	/** The same playlist: the same id. */
	public boolean matches(Playlist other) {
		// id must be non-null; a null other gives false.
		return other != null && id.equals(other.id);
	}

	/** Whether this playlist is the other one, with every one of its tracks. */
	public boolean contains(Playlist other) {
		if (!matches(other)) {
			return false;
		}
		// Only the other playlist's tracks are checked, so this one may hold more.
		for (AudioItem item : other.tracks) {
			if (indexOf(item) == -1) {
				return false;
			}
		}
		return true;
	}

	public PlaylistOrder getOrder() {
		return order;
	}

	public void setOrder(PlaylistOrder order) {
		this.order = order;
	}

	public RepeatMode getRepeatMode() {
		return repeatMode;
	}

	public void setRepeatMode(RepeatMode repeatMode) {
		this.repeatMode = repeatMode;
	}

	public PlayerState getState() {
		return state;
	}

	public void setState(PlayerState state) {
		this.state = state;
	}

	/**
	 * Moves to the next track and tells whether there is one. A track that ends stays current
	 * with repeat one; shuffle draws from the other tracks; after the last track comes the first
	 * when the user asks or with repeat all, and else nothing.
	 */
	public boolean advance(AdvanceMode mode) {
		if (tracks.isEmpty()) {
			return false;
		}
		// Only an AUTOMATIC advance keeps the track with repeat one; a MANUAL advance moves on.
		if (mode == AdvanceMode.AUTOMATIC && repeatMode == RepeatMode.ONE_TRACK) {
			return true;
		}
		if (order == PlaylistOrder.SHUFFLE && tracks.size() > 1) {
			int next = RANDOM.nextInt(tracks.size() - 1);
			// Example: with 5 tracks and current 2, nextInt(4) gives 0 to 3, and 2 or 3 shift to 3
			// or 4. Every other track is equally likely and the current one never repeats. A
			// shuffle with more than one track never ends the playlist.
			currentIndex = (next >= currentIndex) ? next + 1 : next;
			return true;
		}
		if (currentIndex + 1 < tracks.size()) {
			currentIndex++;
			return true;
		}
		// Example: 3 tracks at index 2, an automatic advance and repeat off give false, and the
		// index stays at 2.
		if (mode == AdvanceMode.MANUAL || repeatMode == RepeatMode.ALL_TRACKS) {
			currentIndex = 0;
			return true;
		}
		return false;
	}

	/** Moves to the track before; before the first comes the last. */
	public void previous() {
		if (!tracks.isEmpty()) {
			// Ignores order and repeat mode: from index 0 it goes to the last track, for example
			// to 4 with 5 tracks.
			currentIndex = (currentIndex > 0) ? currentIndex - 1 : tracks.size() - 1;
		}
	}
}
