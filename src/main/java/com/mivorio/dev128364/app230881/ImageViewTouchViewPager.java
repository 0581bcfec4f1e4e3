/*
 * Reports horizontal scrollability only while the image is zoomed past 1, at least as wide as the
 * view, and not resting at the edge in the requested direction.
 */
package com.mivorio.dev128364.app230881;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;

public class ImageViewTouchViewPager extends ImageViewTouch
{
	public ImageViewTouchViewPager(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	public boolean canScrollHorizontally(int direction)
	{
        if(scale <= 1d)
        	return false;
        
		int width = getWidth();
		RectF rect = getBitmapRect();

		if(rect.width() < width)
			return false;

		RectF delta = new RectF(direction, 0f, 0f, 0f);
        Edge edge = Edge.NONE;
        if(direction < 0)
        	edge = Edge.RIGHT;
        else if(direction > 0)
        	edge = Edge.LEFT;

        computeEdgeOffsets(rect, delta);

        // A zero left offset for a nonzero direction counts as the image being at that edge, so
        // false is returned.
        if(delta.left == 0f && edge != Edge.NONE)
        {
        	return false;
        }
        return true;
	}
}
