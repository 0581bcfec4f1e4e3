package com.mivorio.dev128364.app230881;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public final class ViewReplacer {
    /**
     * Replace a view in a hierarchy with a new layout
     *
     * @param view the view to replace
     * @param layoutResId Id of the new layout to use
     *
     * @return the new view of the layout, or null if no replacement happened
     */
    public static View replaceWithLayout(View view, int layoutResId) {
        // No view to replace so just return null
        if (view == null) {
            return null;
        }

        // Inflate a new layout to be reinserted into the activity layout
        final LayoutInflater inflater = (LayoutInflater) view.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater == null) {
            return null;
        }

        // Get its parent view group
        final ViewGroup viewParent = (ViewGroup) view.getParent();

        // Get the index of the old view
        final int oldViewIndex = viewParent.indexOfChild(view);

        // Now remove the old view
        viewParent.removeView(view);

        //Now inflate a new layout at the same position as our chosen item
        final View newInflatedLayout = inflater.inflate(layoutResId, viewParent, false);
        // Inserted at the old index; later siblings keep their order.
        viewParent.addView(newInflatedLayout, oldViewIndex);

        return newInflatedLayout;
    }
}
