/*
 * Keeps three matrices. baseMatrix fits the image whenever a drawable or a layout arrives,
 * suppMatrix holds the user's zoom and pan, and displayMatrix is their product, which is set on
 * the view. zoomTo animates the scale and panBy moves the image; both go through zoomAndPan. That
 * method rebuilds suppMatrix from the scale and the total pan and clamps the pan at the image's
 * edges. A new drawable or layout resets both zoom and pan.
 */
package com.mivorio.dev128364.app230881;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView whose image is fitted into the view, can be zoomed around the view's centre and
 * moved while it is larger than the view. The display matrix is the fit (base) followed by the
 * zoom and the move (supp).
 */
public abstract class ImageViewTouchBase extends ImageView
{
	private static final float MAX_ZOOM = 4f;

	private final Matrix baseMatrix = new Matrix();
	private final Matrix suppMatrix = new Matrix();
	private final Matrix displayMatrix = new Matrix();
	private final float[] values = new float[9];
	/**
	 * The total move of the zoomed image from its centred place, kept so that each zoom step can
	 * apply it again.
	 */
	private final PointF pan = new PointF();

	public ImageViewTouchBase(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}

	protected void init()
	{
		// setImageMatrix takes effect only with the MATRIX scale type.
		setScaleType(ScaleType.MATRIX);
	}

	/** Called after the zoom changes. */
	protected void onScaleChanged(float scale)
	{
	}

	public float getScale()
	{
		// Reads only the supp matrix, so 1 means fitted and 2 means twice the fitted size. The pan
		// translation does not change MSCALE_X.
		suppMatrix.getValues(values);
		return values[Matrix.MSCALE_X];
	}

	public float getMaxZoom()
	{
		return MAX_ZOOM;
	}

	/** Zooms to scale around the view's centre over durationMs milliseconds. */
	public void zoomTo(float scale, float durationMs)
	{
		// Each frame calls setScale with the current pan, so the image stays clamped within the
		// view while it zooms.
		ValueAnimator animator = ValueAnimator.ofFloat(getScale(), scale);
		animator.setDuration((long) durationMs);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
		{
			@Override
			public void onAnimationUpdate(ValueAnimator animation)
			{
				setScale((Float) animation.getAnimatedValue());
			}
		});
		animator.start();
	}

	private void setScale(float scale)
	{
		zoomAndPan(scale, pan.x, pan.y);
		onScaleChanged(scale);
	}

	/** Moves the image by dx and dy pixels, as far as its edges allow. */
	public void panBy(float dx, float dy)
	{
		zoomAndPan(getScale(), pan.x + dx, pan.y + dy);
	}

	/** Zooms around the view's centre, then moves the image by the pan, cut at its edges. */
	private void zoomAndPan(float scale, float panX, float panY)
	{
		// setScale replaces the whole matrix and drops the old translation. The rect measured next
		// is therefore the zoomed image before any pan, and the clamp applies to the total pan.
		suppMatrix.setScale(scale, scale, getWidth() / 2f, getHeight() / 2f);
		applyMatrix();
		// Only left and top are used, as the horizontal and vertical move.
		RectF delta = new RectF(panX, panY, 0f, 0f);
		computeEdgeOffsets(getBitmapRect(), delta);
		pan.set(delta.left, delta.top);
		suppMatrix.postTranslate(pan.x, pan.y);
		applyMatrix();
	}

	/** The image's bounds in view coordinates, or an empty rect without an image. */
	public RectF getBitmapRect()
	{
		Drawable drawable = getDrawable();
		RectF rect = new RectF();
		if (drawable != null)
		{
			rect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
			displayMatrix.mapRect(rect);
		}
		return rect;
	}

	/**
	 * Cuts the move in delta (left: horizontal, top: vertical, in pixels) so that an image larger
	 * than the view keeps covering it; an image smaller than the view does not move.
	 */
	protected void computeEdgeOffsets(RectF rect, RectF delta)
	{
		delta.left = clamp(delta.left, rect.left, rect.right, getWidth());
		delta.top = clamp(delta.top, rect.top, rect.bottom, getHeight());
	}

	private static float clamp(float move, float start, float end, float size)
	{
		if (end - start <= size)
		{
			return 0f;
		}
		// Example: a view 1000 wide and a centred image from -300 to 1300. A move of 500 is cut to
		// 300, which puts the left edge at 0. A move of -800 is cut to -300, which puts the right
		// edge at 1000.
		return Math.max(size - end, Math.min(-start, move));
	}

	@Override
	public void setImageDrawable(Drawable drawable)
	{
		super.setImageDrawable(drawable);
		fitImage();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom)
	{
		super.onLayout(changed, left, top, right, bottom);
		// Every layout refits the image and so drops any zoom and pan.
		fitImage();
	}

	/** Fits the image inside the view, centred, and resets the zoom. */
	private void fitImage()
	{
		Drawable drawable = getDrawable();
		baseMatrix.reset();
		suppMatrix.reset();
		pan.set(0f, 0f);
		// A drawable with no intrinsic width, or a view that is not laid out yet, keeps the
		// identity base matrix.
		if (drawable != null && getWidth() > 0 && drawable.getIntrinsicWidth() > 0)
		{
			// Example: a 2000x500 image in a 1000x500 view gets a fit of 0.5. It shows at 1000x250
			// and moves down 125 to be centred.
			float fit = Math.min(getWidth() / (float) drawable.getIntrinsicWidth(),
					getHeight() / (float) drawable.getIntrinsicHeight());
			baseMatrix.postScale(fit, fit);
			baseMatrix.postTranslate((getWidth() - drawable.getIntrinsicWidth() * fit) / 2f,
					(getHeight() - drawable.getIntrinsicHeight() * fit) / 2f);
		}
		applyMatrix();
	}

	private void applyMatrix()
	{
		displayMatrix.set(baseMatrix);
		// postConcat applies supp after base, so the zoom and pan work in view pixels around the
		// view's centre.
		displayMatrix.postConcat(suppMatrix);
		setImageMatrix(displayMatrix);
	}
}
