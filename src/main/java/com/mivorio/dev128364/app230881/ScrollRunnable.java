/*
 * Scrolls the given view to x 0 and the owner's trackInfoScrollY, read when run executes, not when
 * it is built.
 */
package com.mivorio.dev128364.app230881;

import android.widget.ScrollView;

final class ScrollRunnable implements Runnable {
    final Radio15566 owner;
    final ScrollView view;

    ScrollRunnable(Radio15566 owner, ScrollView scrollView) {
        this.owner = owner;
        this.view = scrollView;
    }

    @Override
    public final void run() {
        this.view.scrollTo(0, this.owner.trackInfoScrollY);
    }
}
