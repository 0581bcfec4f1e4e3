/*
 * Adds touch zooming to the image view base. A scale handler chosen by API level receives every
 * touch event, while a GestureDetector sees events only when no scale gesture is in progress. When
 * a finger lifts, a zoom below 1 or above getMaxZoom is pulled back into that range.
 */
package com.mivorio.dev128364.app230881;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * Adds touch zooming to ImageViewTouchBase.
 * 
 * @see ImageViewTouchBase
 */
public class ImageViewTouch extends ImageViewTouchBase
{
    protected int touchSlop;
    protected float zoomStep;
    /**
     * Last scale reported while no pinch was in progress; ImageViewTouchViewPager reads it.
     */
    protected float scale;
    protected int zoomDirection;
    protected boolean zoomLocked;
    protected GestureListener gestureListener;
    protected ScaleListener scaleListener;
    protected GestureDetector gestureDetector;
    ScaleTouchHandler touchHandler;

    public ImageViewTouch(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    /**
     * Worked example with zoomStep 1, max 4 and direction 1: 1 gives 2, 2 gives 3, and 3 gives 4
     * because 3+2 exceeds 4, which also flips the direction; the next call returns 1 whatever zoom
     * is passed in.
     */
    protected final float cycleZoom(float zoom, final float max)
    {
        // Step up toward max; once max is reached, the next call
        // goes back to the original size.
        //
        if (zoomDirection == 1)
        {
            if (zoom + (zoomStep * 2) > max)
            {
                zoomDirection = -1;
                zoom = max;
            }
            else
            {
                zoom += zoomStep;
            }
        }
        else
        {
            zoomDirection = 1;
            zoom = 1.0f;
        }

        return zoom;
    }

    // //////////////////////////
    // GESTURE DETECTORS
    // //////////////////////////

    @Override
	protected final void init()
    {
        super.init();

        touchSlop = ViewConfiguration.getTouchSlop();
        gestureListener = new GestureListener(this);
        scaleListener = new ScaleListener(this);
        
        ScaleTouchHandler handler;
        Context context = getContext();
        // Build.VERSION.SDK is a string, so it is parsed before the comparison; releases older
        // than FROYO get the legacy handler.
        if(Integer.parseInt(Build.VERSION.SDK) < Build.VERSION_CODES.FROYO)
        	handler = new LegacyScaleHandler(context);
        else
        	handler = new MultiTouchScaleHandler(context);
        // The handler reports to the same scaleListener the view keeps in its field.
        handler.listener = scaleListener;
        touchHandler = handler;

        // The same API split: newer releases use the constructor whose last argument, true, is
        // ignoreMultitouch.
        if(Integer.parseInt(Build.VERSION.SDK) < Build.VERSION_CODES.FROYO)
        	gestureDetector = new GestureDetector(getContext(), gestureListener);
        else
        	gestureDetector = new GestureDetector(getContext(), gestureListener, null, true);

        // Start unscaled, with one step per cycleZoom call, zooming in first.
        scale = 1f;
        zoomStep = 1f;
        zoomDirection = 1;
    }

    @Override
    protected final void onScaleChanged(final float scale)
    {
    	super.onScaleChanged(scale);

    	// During a pinch the field keeps its value from before the gesture, so readers see a
    	// settled scale.
    	if(!touchHandler.isInProgress())
    		this.scale = scale;
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event)
    {
        touchHandler.onTouchEvent(event);
        // Taps and flings are not interpreted while a pinch is underway.
        if(!touchHandler.isInProgress())
        	gestureDetector.onTouchEvent(event);

        switch(event.getAction() & MotionEvent.ACTION_MASK)
        {
	        case MotionEvent.ACTION_DOWN:
	        	zoomLocked = false;
	        	break;
	        case MotionEvent.ACTION_POINTER_DOWN:
	        	zoomLocked = false;
	        	break;
	        case MotionEvent.ACTION_UP:
	        case MotionEvent.ACTION_POINTER_UP:
	    		// Both checks run on every lift: below 1 snaps back to 1, above getMaxZoom back to
	    		// the maximum.
	    		float minZoom = getScale();
	    		if(minZoom < 1f)
	    		{
	    			zoomTo(1f, 50f);
	    		}
	    		float maxZoom = getMaxZoom();
	    		if(getScale() > maxZoom)
	    		{
	    			zoomTo(maxZoom, 500f);
	    		}
	        	break;
            default:
            	break;
        }
        // Returning true consumes every event so the view keeps getting the rest of each gesture.
        return true;
    }
}
