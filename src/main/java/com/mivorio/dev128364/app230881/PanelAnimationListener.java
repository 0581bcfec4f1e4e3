/*
 * Implements the three animation callbacks with empty bodies, so the panel's fade starts, repeats
 * and ends with no further action.
 */
package com.mivorio.dev128364.app230881;

import android.view.animation.Animation;

/** Listens to a SlidingPanel's fade; the panel needs nothing done at its steps. */
final class PanelAnimationListener implements Animation.AnimationListener {
    final SlidingPanel panel;

    PanelAnimationListener(SlidingPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
