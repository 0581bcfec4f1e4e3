/*
 * An immutable snapshot of a stream server's numbers and current song title, handed to a
 * StreamMetadataListener once loaded.
 */
package com.mivorio.dev128364.app230881;

/** A live stream server's statistics and the song it plays. */
final class StreamMetadata {
	/**
	 * All counts are zero and the title is empty. Since empty() always returns this same object,
	 * callers can test for it with ==.
	 */
	private static final StreamMetadata EMPTY = new StreamMetadata(0, 0, 0, 0, 0, 0, "");

	/**
	 * The counts, status and bitrate are stored exactly as given, with no range check.
	 */
	private final int status;
	private final int currentListeners;
	private final int uniqueListeners;
	private final int peakListeners;
	private final int maxListeners;
	private final int bitrate;
	private final String songTitle;

	StreamMetadata(int status, int currentListeners, int uniqueListeners, int peakListeners, int maxListeners,
			int bitrate, String songTitle) {
		this.status = status;
		this.currentListeners = currentListeners;
		this.uniqueListeners = uniqueListeners;
		this.peakListeners = peakListeners;
		this.maxListeners = maxListeners;
		this.bitrate = bitrate;
		this.songTitle = songTitle;
	}

	/** The one instance that stands for "no statistics". */
	static StreamMetadata empty() {
		return EMPTY;
	}

	int getStatus() {
		return status;
	}

	int getCurrentListeners() {
		return currentListeners;
	}

	int getUniqueListeners() {
		return uniqueListeners;
	}

	int getPeakListeners() {
		return peakListeners;
	}

	int getMaxListeners() {
		return maxListeners;
	}

	int getBitrate() {
		return bitrate;
	}

	String getSongTitle() {
		return songTitle;
	}
}
