package com.mivorio.dev128364.app230881;

import android.database.DataSetObserver;

/**
 * Observes data changes of the model entity and redirects them to the adapter entity.
 */
final class ChooserAdapterObserver extends DataSetObserver {
    final ActivityChooserView chooserView;

    ChooserAdapterObserver(ActivityChooserView chooserView) {
        this.chooserView = chooserView;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void onChanged() {
        super.onChanged();
        // Model changes are forwarded to the adapter held in chooserView.b, so the popup list
        // rebuilds.
        chooserView.b.notifyDataSetChanged();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void onInvalidated() {
        super.onInvalidated();
        // Invalidation of the model is likewise passed on to chooserView.b.
        chooserView.b.notifyDataSetInvalidated();
    }
}
