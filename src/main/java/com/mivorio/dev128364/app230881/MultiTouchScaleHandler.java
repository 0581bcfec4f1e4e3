/*
 * Hands touch events to a ScaleGestureDetector, which is built on the first event with the
 * inherited listener and then reused for every later event.
 */
package com.mivorio.dev128364.app230881;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/** Pinch scaling through the platform's ScaleGestureDetector (Froyo and later). */
final class MultiTouchScaleHandler extends ScaleTouchHandler
{
	private final Context context;
	private ScaleGestureDetector detector;

	MultiTouchScaleHandler(Context context)
	{
		this.context = context;
	}

	@Override
	boolean onTouchEvent(MotionEvent event)
	{
		// Made on first use: the listener is set after construction.
		if (detector == null)
		{
			detector = new ScaleGestureDetector(context, listener);
		}
		return detector.onTouchEvent(event);
	}

	@Override
	boolean isInProgress()
	{
		// Returns false before the first touch event, while no detector exists yet.
		return detector != null && detector.isInProgress();
	}
}
