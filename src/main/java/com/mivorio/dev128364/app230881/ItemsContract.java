/*
 * Names the items table's columns and the content URI that FeedSink queries, inserts and updates
 * through a ContentResolver. _ID comes from BaseColumns.
 */
package com.mivorio.dev128364.app230881;

import android.net.Uri;
import android.provider.BaseColumns;

/** The RSS items that RssService stores, one table row per item of a channel. */
public final class ItemsContract implements BaseColumns {
	/**
	 * A content provider must be registered under this authority for CONTENT_URI to resolve.
	 */
	public static final String AUTHORITY = "com.mivorio.dev128364.app230881.provider.RssItems";
	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/items");

	public static final String CHANNEL_ID = "channel_id";
	public static final String TITLE = "title";
	public static final String LINK = "link";
	/**
	 * Holds the key that FeedSink chose: the guid, else the link, else the title. Together with
	 * CHANNEL_ID it finds an item's row.
	 */
	public static final String GUID = "guid";
	public static final String DESCRIPTION = "description";
	public static final String PUBDATE = "pubdate";
	public static final String ENCODED = "encoded";
	public static final String MEDIA_LINK = "media_link";
	public static final String CHANNEL_IMAGE = "channel_image";
	public static final String UPDATED = "updated";
	public static final String THUMB = "thumb";
	/** The item's date in milliseconds, for sorting newest first. */
	public static final String DATE = "date";
	/** When the item was last stored, in DateFormatter's format. */
	public static final String LAST_UPDATE = "last_update";

	private ItemsContract() {
	}
}
