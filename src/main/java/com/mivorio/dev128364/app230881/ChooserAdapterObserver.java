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
        // Model changes are forwarded to the adapter held in chooserView.adapter, so the popup list
        // rebuilds.
        chooserView.adapter.notifyDataSetChanged();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void onInvalidated() {
        super.onInvalidated();
        // Invalidation of the model is likewise passed on to chooserView.adapter.
        chooserView.adapter.notifyDataSetInvalidated();
    }
}
