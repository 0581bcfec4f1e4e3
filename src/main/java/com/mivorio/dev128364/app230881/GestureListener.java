/*
 * Forwards an ImageViewTouch's double taps and drags to its zoom and pan methods.
 */
package com.mivorio.dev128364.app230881;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * A double tap steps an ImageViewTouch's zoom up to its maximum, then back to 1; a drag moves the
 * zoomed image.
 */
final class GestureListener extends GestureDetector.SimpleOnGestureListener
{
	private final ImageViewTouch owner;

	GestureListener(ImageViewTouch owner)
	{
		this.owner = owner;
	}

	@Override
	public boolean onDoubleTap(MotionEvent event)
	{
		// Animates to the next zoom step over 200 ms.
		owner.zoomTo(owner.cycleZoom(owner.getScale(), owner.getMaxZoom()), 200f);
		return true;
	}

	@Override
	public boolean onScroll(MotionEvent first, MotionEvent current, float distanceX, float distanceY)
	{
		// The distances are the old position minus the new one, so they are negated to move the
		// image with the finger. panBy clamps the move at the edges.
		owner.panBy(-distanceX, -distanceY);
		return true;
	}
}
