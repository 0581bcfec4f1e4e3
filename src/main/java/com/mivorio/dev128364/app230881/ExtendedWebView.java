/*
 * Lets a WebViewPager ask whether the WebView can still scroll sideways before it takes the swipe
 * for itself.
 */
package com.mivorio.dev128364.app230881;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/** A WebView that tells a WebViewPager whether its page can scroll sideways. */
public class ExtendedWebView extends WebView {
    public ExtendedWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Whether the page can scroll in the direction (negative: towards its left edge). */
    public boolean canScrollHorizontal(int direction) {
        int offset = computeHorizontalScrollOffset();
        // The range is the content width minus the visible width: offset 0 shows the left edge,
        // and offset equal to the range shows the right edge.
        int range = computeHorizontalScrollRange() - computeHorizontalScrollExtent();
        return (direction < 0) ? offset > 0 : offset < range;
    }
}
