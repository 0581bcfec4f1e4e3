/*
 * Declares the provider content URIs for single entries and for the entry list, with the _ID
 * column inherited from BaseColumns.
 */
package com.mivorio.dev128364.app230881;

import android.net.Uri;
import android.provider.BaseColumns;

public final class EntryColumns implements BaseColumns {
    public static final Uri CONTENT_URI = Uri.parse("content://com.mivorio.dev128364.app230881.provider.YouTubeFeed/entries");
    public static final Uri LIST_CONTENT_URI = Uri.parse("content://com.mivorio.dev128364.app230881.provider.YouTubeFeed/entrieslist");
}
