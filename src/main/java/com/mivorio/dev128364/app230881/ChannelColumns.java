/*
 * Exposes the provider content URI for channels, inheriting the _ID column name from BaseColumns.
 */
package com.mivorio.dev128364.app230881;

import android.net.Uri;
import android.provider.BaseColumns;

public final class ChannelColumns implements BaseColumns {
    public static final Uri CONTENT_URI = Uri.parse("content://com.mivorio.dev128364.app230881.provider.YouTubeFeed/channels");
}
