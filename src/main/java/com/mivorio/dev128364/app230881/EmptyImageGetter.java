/*
 * Answers every HTML image request with the adapter's shared, fully transparent drawable.
 */
package com.mivorio.dev128364.app230881;

import android.graphics.drawable.Drawable;
import android.text.Html;

final class EmptyImageGetter implements Html.ImageGetter {
    @Override
    public final Drawable getDrawable(String source) {
        return EntryListAdapter.EMPTY_DRAWABLE;
    }
}
