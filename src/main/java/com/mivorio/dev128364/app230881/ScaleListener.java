/*
 * Receives scale events from a ScaleGestureDetector and writes each result back into its owner,
 * both while the pinch runs and when it ends.
 */
package com.mivorio.dev128364.app230881;

import android.view.ScaleGestureDetector;

/** A pinch scales an ImageViewTouch, down to half its size and up to twice its maximum zoom. */
final class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener
{
	private final ImageViewTouch owner;

	ScaleListener(ImageViewTouch owner)
	{
		this.owner = owner;
	}

	@Override
	public boolean onScale(ScaleGestureDetector detector)
	{
		float scale = owner.getScale() * detector.getScaleFactor();
		// Clamped to the range 0.5 to twice the max zoom. With max zoom 3, a scale of 4 pinched by
		// 2 gives 8, which is cut to 6; a scale of 1 pinched by 0.4 gives 0.4, which is raised to
		// 0.5.
		owner.zoomTo(Math.max(0.5f, Math.min(scale, owner.getMaxZoom() * 2f)), 0f);
		return true;
	}

	/** When the pinch ends, the stored scale takes the image's scale. */
	@Override
	public void onScaleEnd(ScaleGestureDetector detector)
	{
		owner.scale = owner.getScale();
	}
}
