/*
 * Receives a drawable once an image requested by URL has been loaded.
 */
package com.mivorio.dev128364.app230881;

import android.graphics.drawable.Drawable;

public interface DrawableCallback
{
void onDrawableLoaded(Drawable drawable);
}
