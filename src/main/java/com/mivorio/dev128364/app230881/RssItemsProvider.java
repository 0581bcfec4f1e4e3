/*
 * Serves feed items from one SQLite table through the ContentProvider interface, with
 * SQLiteOpenHelper creating the database on first use. Every URI maps to that table. Queries
 * register for change notices on their URI, and each insert, update or delete notifies that URI,
 * so open cursors learn to requery.
 */
package com.mivorio.dev128364.app230881;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/** Stores ItemsContract's items in SQLite. */
public class RssItemsProvider extends ContentProvider {
	private static final String TABLE = "items";

	private SQLiteOpenHelper helper;

	@Override
	public boolean onCreate() {
		// The database is at version 1 and onUpgrade does nothing, so a raised version leaves the
		// old table as it is.
		helper = new SQLiteOpenHelper(getContext(), "rss_items.db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				// DATE is an INTEGER column, so the newest-first sort is numeric; the other fields
				// are TEXT.
				db.execSQL("CREATE TABLE " + TABLE + " (" + ItemsContract._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
						+ ItemsContract.CHANNEL_ID + " INTEGER, " + ItemsContract.TITLE + " TEXT, "
						+ ItemsContract.LINK + " TEXT, " + ItemsContract.GUID + " TEXT, "
						+ ItemsContract.DESCRIPTION + " TEXT, " + ItemsContract.PUBDATE + " TEXT, "
						+ ItemsContract.ENCODED + " TEXT, " + ItemsContract.MEDIA_LINK + " TEXT, "
						+ ItemsContract.CHANNEL_IMAGE + " TEXT, " + ItemsContract.UPDATED + " TEXT, "
						+ ItemsContract.THUMB + " TEXT, " + ItemsContract.DATE + " INTEGER, "
						+ ItemsContract.LAST_UPDATE + " TEXT)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		Cursor cursor = helper.getReadableDatabase().query(TABLE, projection, selection, selectionArgs, null, null, sortOrder);
		// Setting the notification URI lets notifyChange on the same URI below reach this cursor.
		cursor.setNotificationUri(getContext().getContentResolver(), uri);
		return cursor;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// insert returns -1 on failure, and that value is appended to the URI as it is.
		long id = helper.getWritableDatabase().insert(TABLE, null, values);
		getContext().getContentResolver().notifyChange(uri, null);
		return ContentUris.withAppendedId(uri, id);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		int count = helper.getWritableDatabase().update(TABLE, values, selection, selectionArgs);
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int count = helper.getWritableDatabase().delete(TABLE, selection, selectionArgs);
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public String getType(Uri uri) {
		// Every URI reports the same directory type, even for a single item.
		return "vnd.android.cursor.dir/vnd.mivorio.rss.item";
	}
}
