package com.mivorio.dev128364.app230881;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

public class WebViewPager extends ViewPager {

    /**
     * The constructor is a standard ViewPager constructor.
     */
    public WebViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Lets an ExtendedWebView decide whether it can scroll horizontally
     * before the pager takes the gesture.
     */
    @Override
    protected final boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        if (v instanceof ExtendedWebView) {
            // A non-ExtendedWebView falls through to the default check. For an ExtendedWebView, dx
            // is negated, so a positive drag is asked about as a negative horizontal scroll.
            return ((ExtendedWebView) v).canScrollHorizontal(-dx);
        } else {
            // The default implementation inspects the view
            return super.canScroll(v, checkV, dx, x, y);
        }
    }
}
