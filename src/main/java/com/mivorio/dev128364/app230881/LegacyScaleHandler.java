/*
 * Implements the scale handler for devices without multi-touch, so it reports no scaling at all.
 */
package com.mivorio.dev128364.app230881;

import android.content.Context;
import android.view.MotionEvent;

/** Before Froyo there is no multi-touch: no pinch is ever in progress. */
final class LegacyScaleHandler extends ScaleTouchHandler
{
	LegacyScaleHandler(Context context)
	{
	}

	@Override
	boolean onTouchEvent(MotionEvent event)
	{
		// Returns false, so the event is not consumed and no scale callback runs.
		return false;
	}

	@Override
	boolean isInProgress()
	{
		return false;
	}
}
