/*
 * Maps every URI onto one of two tables by its path and passes the query arguments straight to
 * SQLite. Each cursor is registered for change notices on its own URI, and every write sends a
 * notice, so open lists requery after a fetch.
 */
package com.mivorio.dev128364.app230881;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;

/**
 * The video feeds' channels and entries (ChannelColumns, EntryColumns), in FeedDatabaseHelper's
 * tables. "entrieslist" is the entries as a screen lists them, newest first; a change to the
 * entries is told to both entry URIs.
 */
public class YouTubeFeedProvider extends ContentProvider {
	private FeedDatabaseHelper helper;

	@Override
	public boolean onCreate() {
		helper = new FeedDatabaseHelper(getContext());
		return true;
	}

	private static String table(Uri uri) {
		// Only the path "/channels" selects the channel table; any other path, whether the list
		// URI or not, selects the entry table.
		return uri.getPath().equals("/channels") ? "youtubefeed_channel" : "youtubefeed_entry";
	}

	private void notifyChange(Uri uri) {
		getContext().getContentResolver().notifyChange(uri, null);
		// An entry change is also sent to the other entry URI, so a list on either URI sees it; a
		// channel change notifies only its own URI.
		if (!uri.equals(ChannelColumns.CONTENT_URI)) {
			getContext().getContentResolver().notifyChange(
					uri.equals(EntryColumns.CONTENT_URI) ? EntryColumns.LIST_CONTENT_URI : EntryColumns.CONTENT_URI, null);
		}
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		if (sortOrder == null && uri.equals(EntryColumns.LIST_CONTENT_URI)) {
			// The caller's order wins; only the list URI gets this default.
			sortOrder = "pubdate DESC";
		}
		Cursor cursor = helper.getReadableDatabase().query(table(uri), projection, selection, selectionArgs, null,
				null, sortOrder);
		cursor.setNotificationUri(getContext().getContentResolver(), uri);
		return cursor;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long id = helper.getWritableDatabase().insert(table(uri), null, values);
		notifyChange(uri);
		// A failed insert yields id -1, which is appended as it is.
		return ContentUris.withAppendedId(uri, id);
	}

	/** An update that breaks a UNIQUE column changes nothing. */
	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		try {
			int count = helper.getWritableDatabase().update(table(uri), values, selection, selectionArgs);
			notifyChange(uri);
			return count;
		} catch (SQLException e) {
			// No change notice is sent when the update fails.
			return 0;
		}
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int count = helper.getWritableDatabase().delete(table(uri), selection, selectionArgs);
		notifyChange(uri);
		return count;
	}

	@Override
	public String getType(Uri uri) {
		// Slashes in the path become dots; for example, "/channels" gives a type ending in
		// "youtubefeed.channels".
		return "vnd.android.cursor.dir/vnd.mivorio.youtubefeed" + uri.getPath().replace('/', '.');
	}
}
