package com.mivorio.dev128364.app230881;

import android.view.View;

/**
 * Callbacks for item selection and refresh requests
 */
public interface ChooserCallback {
    /**
     * Called when an item view is selected
     * @param view the selected item view
     */
    void onItemSelected(View view);

    /**
     * Called when a refresh is requested
     */
    void onRefresh();
}
