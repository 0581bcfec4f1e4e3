/*
 * Creates and versions the SQLite database of channels and their video entries, and trims
 * oversized channels whenever the helper is constructed. Construction opens the writable database
 * at once, so onCreate or onUpgrade runs before pruning starts. Pruning keeps only the newest
 * entries of each large channel, after evicting the deleted entries' thumbnail URLs from Picasso.
 * An upgrade from a version other than 1 drops both tables, clears Picasso's cache and recreates
 * the schema.
 */
package com.mivorio.dev128364.app230881;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.PicassoTools;

final class FeedDatabaseHelper extends SQLiteOpenHelper {
    Context context;

    FeedDatabaseHelper(Context context) {
        super(context, "youtubefeed.db", null, 1);

        // Prune any old entries on startup
        pruneOldEntries(context);
        this.context = context;
    }

    private void pruneOldEntries(Context context) {
        // Channels with more entries than this get pruned
        final long PRUNE_THRESHOLD = 200;
        // Number of most recent entries kept for a pruned channel
        final int MAX_ENTRIES_LIMIT = 100;

        Cursor entriesCursor = null;

        final SQLiteDatabase db = getWritableDatabase();

        // Loop over all the channels
        Cursor channelCursor = db.rawQuery("SELECT * FROM youtubefeed_channel", null);
        if (channelCursor != null && channelCursor.moveToFirst()) {
            do {
                // Column 0 of SELECT * is _id, the first column declared in onCreate.
                long channelId = channelCursor.getLong(0);
                SQLiteStatement stmt = db.compileStatement(
                        "SELECT COUNT(*) FROM youtubefeed_entry WHERE channel_id=" + channelId);
                long entryCount = stmt.simpleQueryForLong();
                stmt.close();

                // Only channels with more than 200 entries are pruned. A channel with 250 keeps
                // its newest 100 and loses 150, while one with 150 is left intact.
                if (entryCount > PRUNE_THRESHOLD) {
                    // The cursor from the previous pruned channel is closed before the variable is
                    // reused, and the last one is closed after the loop.
                    if (entriesCursor != null) {
                        entriesCursor.close();
                    }

                    // Invalidate the cached thumbnails of the entries about to be deleted
                    entriesCursor = db.rawQuery(
                            "SELECT * FROM youtubefeed_entry WHERE "
                                    + EntryColumns._ID + " in( SELECT " + EntryColumns._ID + " FROM youtubefeed_entry WHERE "
                            		+ "channel_id=" + channelId
                            		+ " ORDER BY pubdate DESC"
                            		+ " LIMIT -1 OFFSET " + MAX_ENTRIES_LIMIT + ")", null);

                    // The subquery sorts the channel's entries by pubdate, newest first, and LIMIT
                    // -1 OFFSET 100 selects every row after the first hundred. pubdate is TEXT, so
                    // the order follows string comparison.
                    if (entriesCursor.moveToFirst()) {
                        do {
                            // Thumbnails are invalidated before the delete, because the URLs are
                            // lost once the rows are gone. Rows with no thumb value are skipped.
                            int thumbColumn = entriesCursor.getColumnIndex("thumb");
                            if (thumbColumn != -1 && !entriesCursor.isNull(thumbColumn)) {
                                String thumbUrl = entriesCursor.getString(thumbColumn);
                                Picasso.with(context).invalidate(thumbUrl);
                            }
                        }
                        while (entriesCursor.moveToNext());
                    }

                    // Delete all but the most recent entries of the channel
                    db.execSQL("DELETE FROM youtubefeed_entry WHERE "
                            + EntryColumns._ID + " in( SELECT " + EntryColumns._ID + " FROM youtubefeed_entry WHERE "
                            + "channel_id=" + channelId
                            + " ORDER BY pubdate DESC"
                            + " LIMIT -1 OFFSET " + MAX_ENTRIES_LIMIT + ")");
                }
            }
            while (channelCursor.moveToNext());
        }

        if (channelCursor != null) {
            channelCursor.close();
        }

        if (entriesCursor != null) {
            entriesCursor.close();
        }
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        // Channel title and link are UNIQUE, so inserting a duplicate of either fails under
        // SQLite's default conflict handling.
        String query = "CREATE TABLE youtubefeed_channel (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT UNIQUE,link TEXT UNIQUE,last_update TEXT);";
        db.execSQL(query);

        // Entries link to channels only through channel_id, and no foreign key constraint is
        // declared.
        query = "CREATE TABLE youtubefeed_entry (_id INTEGER PRIMARY KEY AUTOINCREMENT, channel_id INTEGER,title TEXT,video_id TEXT,description TEXT,pubdate TEXT,thumb TEXT,has_been_read boolean,last_update TEXT);";

        db.execSQL(query);
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        assert newVersion == 1;

		// A stored version of 1 needs no migration.
		if (newVersion == 1 && oldVersion > 0 && oldVersion <= 1) {
			// Do nothing, these are all the same version
			return;
		}

        Log.w("YouTubeFeedProvider", "Upgrading database from version " + oldVersion + " to " + newVersion + "which will destroy all old data");

        db.execSQL("DROP TABLE IF EXISTS youtubefeed_channel");
        db.execSQL("DROP TABLE IF EXISTS youtubefeed_entry");

        // Cached thumbnails are cleared because the entries that referred to them have just been
        // dropped.
        Picasso picasso = Picasso.with(context);
        PicassoTools.clearCache(picasso);

        // onCreate rebuilds both tables empty.
        onCreate(db);
    }
}
