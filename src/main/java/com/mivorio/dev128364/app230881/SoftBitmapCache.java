package com.mivorio.dev128364.app230881;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.HashMap;

public final class SoftBitmapCache implements BitmapCache
{
/**
 * Entries stay after their bitmap is collected, so contains can be true while get gives null.
 */
private final HashMap<String, SoftReference<Bitmap>> cache;

public SoftBitmapCache()
{
	cache = new HashMap<String, SoftReference<Bitmap>>();
}

@Override
public final Bitmap get(String url)
{
// Call only after contains is true.
return cache.get(url).get();
}

@Override
public final void put(String url, Bitmap bmp)
{
cache.put(url, new SoftReference<Bitmap>(bmp));
}

@Override
public final boolean contains(String url)
{
return cache.containsKey(url);
}
}
