/*
 * An immutable track description that travels between components as a Parcelable. Its type decides
 * whether it is an asset, whether it can be downloaded, and whether two items match.
 */
package com.mivorio.dev128364.app230881;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One track: its name (a URL, or a file name in the playlist's asset folder), what it is called,
 * and where it comes from.
 */
public class AudioItem implements Parcelable {
	/**
	 * The track's name, which isSameItem compares together with the type.
	 */
	private final String name;
	private final String title;
	private final String artist;
	private final String album;
	private final String year;
	private final String description;
	private final AudioItemType type;

	public AudioItem(String name, String title, String artist, String album, String year, String description,
			AudioItemType type) {
		this.name = name;
		this.title = title;
		this.artist = artist;
		this.album = album;
		this.year = year;
		this.description = description;
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public String getTitle() {
		return title;
	}

	public String getArtist() {
		return artist;
	}

	public String getAlbum() {
		return album;
	}

	public String getYear() {
		return year;
	}

	public String getDescription() {
		return description;
	}

	public AudioItemType getType() {
		return type;
	}

	public boolean isAsset() {
		return type == AudioItemType.ASSET;
	}

	/** Only a file on a server can be downloaded into the audio cache. */
	public boolean isDownloadable() {
		return type == AudioItemType.FILE;
	}

	/** Whether texts about the track add its name (URL); the titles say enough. */
	public boolean isNameVisible() {
		// Always false, so callers never append the name.
		return false;
	}

	/** Two items are the same track when both exist and have the same name and type. */
	public static boolean isSameItem(AudioItem first, AudioItem second) {
		// The name and the type both have to match: a file and an asset with the same name are
		// different tracks.
		return first != null && second != null && first.name.equals(second.name) && first.type == second.type;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(name);
		out.writeString(title);
		out.writeString(artist);
		out.writeString(album);
		out.writeString(year);
		out.writeString(description);
		// The type travels as its constant name and is restored with valueOf, so the sender and
		// the receiver must share the same constant names.
		out.writeString(type.name());
	}

	public static final Parcelable.Creator<AudioItem> CREATOR = new Parcelable.Creator<AudioItem>() {
		@Override
		public AudioItem createFromParcel(Parcel in) {
			return new AudioItem(in.readString(), in.readString(), in.readString(), in.readString(),
					in.readString(), in.readString(), AudioItemType.valueOf(in.readString()));
		}

		@Override
		public AudioItem[] newArray(int size) {
			return new AudioItem[size];
		}
	};
}
