/*
 * Switches the owner's current-time view between shown and hidden each time it runs, driven by
 * progressHider.blinkVisible; it does not repost itself.
 */
package com.mivorio.dev128364.app230881;

import android.view.View;

final class BlinkRunnable implements Runnable {
    final Radio15566 owner;

    BlinkRunnable(Radio15566 owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        if (this.owner.timeCurrentView != null) {
            if (this.owner.progressHider.blinkVisible) {
                this.owner.timeCurrentView.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE keeps the view's space so the layout does not shift.
                this.owner.timeCurrentView.setVisibility(View.INVISIBLE);
            }
            // Flipping after the view is set means true shows the view now and hides it on the
            // next run. Nothing flips while the view is null.
            this.owner.progressHider.blinkVisible = !this.owner.progressHider.blinkVisible;
        }
    }
}
