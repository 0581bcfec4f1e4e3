package com.mivorio.dev128364.app230881;

/**
 * Toggles the time view on each run. It does not re-post itself, so the caller schedules each
 * blink.
 */
final class BlinkRunnable implements Runnable {
    final Radio15566 owner;

    BlinkRunnable(Radio15566 owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        boolean z = false;
        if (this.owner.timeCurrentView != null) {
            if (this.owner.progressHider.blinkVisible) {
                this.owner.timeCurrentView.setVisibility(0);
            } else {
                // 4 is View.INVISIBLE, which keeps the view's space so the layout does not shift.
                this.owner.timeCurrentView.setVisibility(4);
            }
            Radio15566 radio15566 = this.owner;
            if (!this.owner.progressHider.blinkVisible) {
                z = true;
            }
            radio15566.progressHider.blinkVisible = z;
        }
    }
}
