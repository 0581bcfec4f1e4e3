/*
 * Checks the zoomable image views, their pager variants and two small widgets. It feeds synthetic
 * MotionEvents straight into onTouchEvent, then advances the main looper so animated zooms and
 * scrolls finish. show gives every view a fixed 400 by 400 layout so scales and bitmap rectangles
 * are predictable. touch builds single- or multi-pointer events from x,y pairs, and doubleTap and
 * settle add the waits the gesture detection and animations need.
 */
package com.mivorio.dev128364.app230881;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class TouchViewsTest {
	/**
	 * A field initializer, so JUnit's new instance per test gives each test its own host activity.
	 */
	private final Activity host = Robolectric.buildActivity(Activity.class).setup().get();

	private <T extends ImageViewTouch> T show(T view, int bitmapWidth) {
		// The bitmap is always 400 tall. The width lets a test make an image that stays narrower
		// than the view even when zoomed.
		view.setImageBitmap(Bitmap.createBitmap(bitmapWidth, 400, Bitmap.Config.ARGB_8888));
		host.setContentView(view);
		view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 400, 400);
		return view;
	}

	private static void settle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	private static void touch(View view, int action, float... xy) {
		// The coordinates come in x,y pairs, so four floats give two pointers with ids 0 and 1.
		int count = xy.length / 2;
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
		for (int i = 0; i < count; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		long now = SystemClock.uptimeMillis();
		// Events go straight to onTouchEvent, bypassing parent dispatch, so only the view's own
		// handling is exercised.
		view.onTouchEvent(MotionEvent.obtain(now, now, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
	}

	private static void doubleTap(View view) {
		for (int i = 0; i < 2; i++) {
			touch(view, MotionEvent.ACTION_DOWN, 200, 200);
			touch(view, MotionEvent.ACTION_UP, 200, 200);
			// The 50 ms gap keeps the two taps close enough to count as a double tap.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
		// Lets the zoom animation finish before getScale is read.
		settle();
	}

	@Test
	public void doubleTapsStepZoomToMaximumThenBackAndPinchBelowOneSnapsBack() {
		ImageViewTouch image = show(new ImageViewTouch(host, null), 400);
		// Each double tap steps the zoom up by one until 4, and the next one returns to 1.
		float[] expected = { 2f, 3f, 4f, 1f };
		for (float scale : expected) {
			doubleTap(image);
			assertEquals(scale, image.getScale(), 0.01f);
		}

		// Encodes pointer index 1 into the action, so the event reads as a second finger landing.
		int pointerDown = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
		touch(image, MotionEvent.ACTION_DOWN, 0, 200);
		// The fingers start 800 pixels apart. Five moves of 40 pixels each bring them to 200 and
		// 600, halving the span, which pinches the image below scale 1.
		touch(image, pointerDown, 0, 200, 800, 200);
		for (int step = 1; step <= 5; step++) {
			touch(image, MotionEvent.ACTION_MOVE, 40 * step, 200, 800 - 40 * step, 200);
		}
		assertTrue(image.getScale() < 1f);
		touch(image, MotionEvent.ACTION_UP, 150, 200);
		settle();
		// Lifting the fingers and settling snaps a below-one zoom back to 1.
		assertEquals(1f, image.getScale(), 0.01f);
	}

	@Test
	public void dragMovesZoomedImageUpToItsEdges() {
		ImageViewTouch image = show(new ImageViewTouch(host, null), 400);
		doubleTap(image);
		// At scale 2 the bitmap is 800 wide in a 400 view, so its left edge is off screen and
		// leaves room to drag.
		float left = image.getBitmapRect().left;
		touch(image, MotionEvent.ACTION_DOWN, 200, 200);
		touch(image, MotionEvent.ACTION_MOVE, 150, 200);
		touch(image, MotionEvent.ACTION_MOVE, 50, 200);
		touch(image, MotionEvent.ACTION_UP, 50, 200);
		// The finger moved 150 pixels left in total, from 200 to 50, and the bitmap followed by
		// the same amount.
		assertEquals(left - 150f, image.getBitmapRect().left, 0.5f);
		settle();
		touch(image, MotionEvent.ACTION_DOWN, 0, 200);
		touch(image, MotionEvent.ACTION_MOVE, 400, 200);
		touch(image, MotionEvent.ACTION_UP, 400, 200);
		// A 400-pixel rightward drag is more than the remaining room, so the left edge stops at
		// the view edge.
		assertEquals(0f, image.getBitmapRect().left, 0.5f);
	}

	@Test
	public void viewPagerImageScrollsSidewaysOnlyWhenZoomedWithRoom() {
		ImageViewTouchViewPager image = show(new ImageViewTouchViewPager(host, null), 400);
		// At scale 1 the image fits the view, so the pager may take the swipe.
		assertFalse(image.canScrollHorizontally(1));
		doubleTap(image);
		assertTrue(image.canScrollHorizontally(1));
		assertTrue(image.canScrollHorizontally(-1));

		// A pinch that ends inside the zoom range leaves the image zoomed, so it keeps the swipe.
		ImageViewTouchViewPager pinched = show(new ImageViewTouchViewPager(host, null), 400);
		settle();
		int shift = MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		touch(pinched, MotionEvent.ACTION_DOWN, 100, 200);
		// The span starts at 200 and grows by 28 per move, reaching 340 at 30 and 370. That zooms
		// by about 1.7, between the 1.2 and 4 bounds asserted below.
		touch(pinched, MotionEvent.ACTION_POINTER_DOWN | (1 << shift), 100, 200, 300, 200);
		for (int step = 1; step <= 5; step++) {
			touch(pinched, MotionEvent.ACTION_MOVE, 100 - 14 * step, 200, 300 + 14 * step, 200);
		}
		touch(pinched, MotionEvent.ACTION_POINTER_UP | (1 << shift), 30, 200, 370, 200);
		touch(pinched, MotionEvent.ACTION_UP, 30, 200);
		assertTrue(pinched.getScale() > 1.2f && pinched.getScale() < 4f);
		assertTrue(pinched.canScrollHorizontally(1));

		// Even at scale 2 a 40-pixel-wide bitmap stays far narrower than the view, so there is no
		// horizontal room to scroll.
		ImageViewTouchViewPager narrow = show(new ImageViewTouchViewPager(host, null), 40);
		doubleTap(narrow);
		assertFalse(narrow.canScrollHorizontally(1));

		final int[] asked = new int[1];
		ExtendedWebView web = new ExtendedWebView(host, null) {
			@Override
			public boolean canScrollHorizontal(int direction) {
				asked[0] = direction;
				return true;
			}
		};
		WebViewPager pager = new WebViewPager(host, null);
		// Calls the pager's private canScroll with a dx of 5 on an ExtendedWebView whose override
		// records the direction it is asked about.
		assertTrue((Boolean) ReflectionHelpers.callInstanceMethod(pager, "canScroll",
				ReflectionHelpers.ClassParameter.from(View.class, web),
				ReflectionHelpers.ClassParameter.from(boolean.class, false),
				ReflectionHelpers.ClassParameter.from(int.class, 5),
				ReflectionHelpers.ClassParameter.from(int.class, 0),
				ReflectionHelpers.ClassParameter.from(int.class, 0)));
		// The pager asks the web view about -5, the negated dx.
		assertEquals(-5, asked[0]);
	}

	@Test
	public void slidingPanelTakesDurationFromItsAttribute() {
		// An explicit duration attribute of 500 overrides the 300 that the bare attribute set
		// below leaves in place.
		SlidingPanel panel = new SlidingPanel(host, Robolectric.buildAttributeSet()
				.addAttribute(R.attr.duration, "500").build());
		assertEquals(500, (int) ReflectionHelpers.getField(panel, "duration"));
		panel = new SlidingPanel(host, Robolectric.buildAttributeSet().build());
		assertEquals(300, (int) ReflectionHelpers.getField(panel, "duration"));
	}
}
