/*
 * Runs on the loader's handler thread for a request the worker found cached; it fetches the bitmap
 * again and calls the callback only if a callback was given and the bitmap is still there.
 */
package com.mivorio.dev128364.app230881;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

final class CachedNotifier implements Runnable
{
	final QueueWorker worker;
	final LoadRequest request;

	CachedNotifier(QueueWorker worker, LoadRequest request)
	{
		this.worker = worker;
		this.request = request;
	}

	@Override
	public final void run()
	{
		if (request.callback != null)
		{
			// Return from cache
			Bitmap bitmap = worker.loader.cache.get(request.url);

			if (bitmap != null)
			{
				request.callback.onDrawableLoaded(new BitmapDrawable(bitmap));
			}
		}
	}
}
