/*
 * Caches a row's child views and its bound entry id; binding skips any view left null.
 */
package com.mivorio.dev128364.app230881;

import android.widget.ImageView;
import android.widget.TextView;

public final class EntryViewHolder {
    TextView titleView = null;
    TextView descriptionView = null;
    TextView dateView = null;
    ImageView thumbView = null;

    int entryId = 0;

    protected EntryViewHolder() {
    }
}
