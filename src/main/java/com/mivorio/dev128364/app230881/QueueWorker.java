package com.mivorio.dev128364.app230881;

import android.graphics.Bitmap;

final class QueueWorker implements Runnable
{
	final ImageLoader loader;

	QueueWorker(ImageLoader loader)
	{
		this.loader = loader;
	}

	@Override
	public final void run()
	{
		synchronized (this)
		{
			// Remove 1st item from queue
			while (loader.queue.size() > 0)
			{
				LoadRequest loadRequest = loader.queue.remove(0);

				// If in cache, return cached drawable
				if (loader.cache.contains(loadRequest.url) && loader.cache.get(loadRequest.url) != null)
				{
					loader.handler.post(new CachedNotifier(this, loadRequest));
				}
				else
				{
					// Not in cache, so load drawable and cache if exists
					Bitmap bitmap = BitmapLoader.loadBitmap(loadRequest.url);

					// A failed load posts nothing, so its callback is never called.
					if (bitmap != null)
					{
						loader.cache.put(loadRequest.url, bitmap);
						loader.handler.post(new LoadedNotifier(this, loadRequest, bitmap));
					}
				}
			}
		}
	}
}
