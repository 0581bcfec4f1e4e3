/*
 * A TextView that always reports itself as focused and passes only focus-gain events to the
 * superclass, so it behaves as focused even after another view or window takes focus.
 */
package com.mivorio.dev128364.app230881;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.TextView;

public class ScrollingTextView extends TextView {
	public ScrollingTextView(Context context) {
		super(context);
	}

	public ScrollingTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public ScrollingTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Always true, so the superclass treats the view as focused whatever the real focus state is.
	 */
	@Override
	public boolean isFocused() {
		return true;
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		// ignore focus loss so the text keeps scrolling
		if (focused) {
			super.onFocusChanged(focused, direction, previouslyFocusedRect);
		}
	}

	@Override
	public void onWindowFocusChanged(boolean focused) {
		// ignore focus loss so the text keeps scrolling
		if (focused) {
			super.onWindowFocusChanged(focused);
		}
	}
}
