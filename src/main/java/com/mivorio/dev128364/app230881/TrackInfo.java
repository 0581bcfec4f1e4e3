/*
 * An immutable holder for a track's artist, album and year, kept as the strings passed in.
 */
package com.mivorio.dev128364.app230881;

/** The tags of a track's file. */
final class TrackInfo {
	private final String artist;
	private final String album;
	private final String year;

	TrackInfo(String artist, String album, String year) {
		this.artist = artist;
		this.album = album;
		this.year = year;
	}

	String getArtist() {
		return artist;
	}

	String getAlbum() {
		return album;
	}

	String getYear() {
		return year;
	}
}
