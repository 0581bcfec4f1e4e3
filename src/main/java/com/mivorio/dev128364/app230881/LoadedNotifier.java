/*
 * Runs on the loader's handler thread after a bitmap was freshly loaded, wrapping that bitmap in a
 * drawable for the request's callback without a second cache lookup; a null callback is skipped.
 */
package com.mivorio.dev128364.app230881;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

final class LoadedNotifier implements Runnable
{
	final QueueWorker worker;
	final LoadRequest request;
	final Bitmap bitmap;

	LoadedNotifier(QueueWorker worker, LoadRequest request, Bitmap bitmap)
	{
		this.worker = worker;
		this.request = request;
		this.bitmap = bitmap;
	}

	@Override
	public final void run()
	{
		if (request.callback != null)
		{
			// Successfully loaded, hand the drawable to the callback
			request.callback.onDrawableLoaded(new BitmapDrawable(bitmap));
		}
	}
}
