package com.mivorio.dev128364.app230881;

import android.view.ViewTreeObserver;

/**
 * Observes the view tree changes and relayout popup in case the anchor view is moved.
 */
final class ChooserGlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final ActivityChooserView chooserView;

    ChooserGlobalLayoutListener(ActivityChooserView chooserView) {
        this.chooserView = chooserView;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void onGlobalLayout() {
        // Acts only while the popup shows. A hidden anchor dismisses the popup; a visible one shows it
        // again at its new place on every layout pass.
        if (chooserView.isShowingPopup()) {
            if (!chooserView.isShown()) {
                chooserView.getListPopupWindow().dismiss();
            } else {
                chooserView.getListPopupWindow().show();
                // The provider is told of the sub-UI visibility only when it is set.
                if (chooserView.provider != null) {
                    chooserView.provider.subUiVisibilityChanged(true);
                }
            }
        }
    }
}
