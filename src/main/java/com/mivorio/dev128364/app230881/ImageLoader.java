/*
 * Returns cached images at once and otherwise queues a request for a QueueWorker running on its
 * own thread, which loads and caches the bitmap and posts the callback through a Handler created
 * on the constructing thread.
 */
package com.mivorio.dev128364.app230881;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;

import java.util.ArrayList;

// Loads images on a background thread and keeps them in a cache
public class ImageLoader
{
	private final QueueWorker loaderTask;
	final BitmapCache cache;
	final ArrayList<LoadRequest> queue;
	final Handler handler;
	private Thread thread;

	private static final String TAG = ImageLoader.class.getName();

	public static ImageLoader create()
	{
		return new ImageLoader(new SoftBitmapCache());
	}

	private ImageLoader(BitmapCache cache)
	{
		this.handler = new Handler();
		this.loaderTask = new QueueWorker(this);
		this.thread = new Thread(this.loaderTask);
		this.cache = cache;
		queue = new ArrayList<LoadRequest>();
	}
	
	@SuppressWarnings("deprecation")
	public final Drawable loadDrawable(String imageUrl, DrawableCallback cb)
	{
		// contains may be true while get returns null, so a collected bitmap falls through to a
		// new load request and the method returns null.
		if (cache.contains(imageUrl))
		{
			Bitmap cached = cache.get(imageUrl);

			if (cached != null)
			{
				return new BitmapDrawable(cached);
			}
		}

		LoadRequest loadRequest = new LoadRequest(this);
		loadRequest.url = imageUrl;
		loadRequest.callback = cb;
		queue.add(loadRequest);

		if (thread.getState() == Thread.State.NEW)
		{
			thread.start();
		}
		else if (thread.getState() == Thread.State.TERMINATED)
		{
			thread = new Thread(loaderTask);
			thread.start();
		}

		return null;
	}
}
