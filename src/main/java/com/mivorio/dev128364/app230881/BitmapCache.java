/*
 * Maps image URLs to cached bitmaps for lookup, membership checks and storing.
 */
package com.mivorio.dev128364.app230881;

import android.graphics.Bitmap;

public interface BitmapCache
{
Bitmap get(String url);

boolean contains(String url);

void put(String url, Bitmap bmp);
}
