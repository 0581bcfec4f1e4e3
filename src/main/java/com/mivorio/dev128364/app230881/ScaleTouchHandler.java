/*
 * An abstract touch hook: subclasses feed motion events to pinch detection and report scale
 * changes to the listener held here.
 */
package com.mivorio.dev128364.app230881;

import android.view.MotionEvent;

/** Turns touches into pinch scaling for its listener. */
abstract class ScaleTouchHandler
{
	ScaleListener listener;

	abstract boolean onTouchEvent(MotionEvent event);

	/** Whether a pinch is going on. */
	abstract boolean isInProgress();
}
