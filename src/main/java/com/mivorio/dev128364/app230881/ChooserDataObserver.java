/*
 * Listens to a data set and, on each change, asks the ActivityChooserView to update its appearance
 * after the base DataSetObserver handling.
 */
package com.mivorio.dev128364.app230881;

import android.database.DataSetObserver;

/**
 * Listener for data updates.
 */
final class ChooserDataObserver extends DataSetObserver {
    final ActivityChooserView chooserView;

    ChooserDataObserver(ActivityChooserView chooserView) {
        this.chooserView = chooserView;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void onChanged() {
        super.onChanged();
        chooserView.updateAppearance();
    }
}
