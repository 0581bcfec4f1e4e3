/*
 * On run, calls loadData on the target's owner and then notifyDataChanged, in that order.
 */
package com.mivorio.dev128364.app230881;

final class RefreshRunnable implements Runnable {
    final ChooserModel target;

    RefreshRunnable(ChooserModel target) {
        this.target = target;
    }
    @Override
    public final void run() {
        target.owner.loadData();

        target.owner.notifyDataChanged();
    }
}
