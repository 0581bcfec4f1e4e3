/*
 * Routes item clicks, button clicks, long presses and popup dismissal of an ActivityChooserView
 * back into that view and its adapter's data model. It shares the view's
 * isSelectingDefaultActivity flag. A long press on the default button sets it, and a click on the
 * expand button clears it. Item clicks read it to choose between changing the default and
 * launching. Launch intents come from the data model's chooseActivity and are started through the
 * view's context only when they are non-null.
 */
package com.mivorio.dev128364.app230881;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;

/**
 * Implementation of various click listeners.
 */
final class ChooserClickListener implements AdapterView.OnItemClickListener,
        View.OnClickListener, View.OnLongClickListener, PopupWindow.OnDismissListener {
    final ActivityChooserView chooserView;

    ChooserClickListener(ActivityChooserView chooserView) {
        this.chooserView = chooserView;
    }

    // AdapterView#OnItemClickListener
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        final int itemViewType = ((ChooserListAdapter) parent.getAdapter())
                .getItemViewType(position);
        switch (itemViewType) {
            case ChooserListAdapter.ITEM_VIEW_TYPE_FOOTER:
                // The footer row reopens the popup with Integer.MAX_VALUE, the same value
                // ChooserListAdapter uses as its unlimited activity count.
                chooserView.showPopup(Integer.MAX_VALUE);
                break;
            case ChooserListAdapter.ITEM_VIEW_TYPE_ACTIVITY:
                chooserView.dismissPopup();
                // While isSelectingDefaultActivity is set, which a long press on the default button
                // does, a click changes the default instead of launching. Position 0 is left
                // unchanged.
                if (chooserView.isSelectingDefaultActivity) {
                    if (position > 0) {
                        chooserView.adapter.getDataModel().setDefaultActivity(position);
                    }
                } else {
                    // If the default action is not visible we want to start the same intent
                    // as the one associated with the item.
                    if (!chooserView.adapter.isShowDefaultAction()) {
                        // When the adapter hides the default action, row 0 stands for model
                        // activity 1, so the row position is shifted by one. For example, tapping
                        // row 2 chooses model index 3.
                        position++;
                    }
                    Intent launchIntent = chooserView.adapter.getDataModel().chooseActivity(position);
                    if (launchIntent != null) {
                        chooserView.context.startActivity(launchIntent);
                    }
                }
                break;
            default:
                throw new IllegalArgumentException();
        }
    }

    // View.OnClickListener
    @Override
    public void onClick(View view) {
        if (view == chooserView.defaultActivityButton) {
            chooserView.dismissPopup();
            ResolveInfo defaultActivity = chooserView.adapter.getDefaultActivity();
            // The default activity is mapped back to its model index, so chooseActivity handles it
            // the same way as a pick from the list.
            int index = chooserView.adapter.getDataModel().getActivityIndex(defaultActivity);
            Intent launchIntent = chooserView.adapter.getDataModel().chooseActivity(index);
            if (launchIntent != null) {
                chooserView.context.startActivity(launchIntent);
            }
        } else if (view == chooserView.expandActivitiesButton) {
            chooserView.isSelectingDefaultActivity = false;
            chooserView.showPopup(chooserView.initialActivityCount);
        } else {
            throw new IllegalArgumentException();
        }
    }

    // View.OnLongClickListener
    @Override
    public boolean onLongClick(View v) {
        if (v == chooserView.defaultActivityButton) {
            // Selection mode is entered only when the adapter has rows. With zero rows nothing
            // opens, but the long press is still consumed by the return value below.
            if (chooserView.adapter.getCount() > 0) {
                chooserView.isSelectingDefaultActivity = true;
                chooserView.showPopup(chooserView.initialActivityCount);
            }
        } else {
            // Only the default button is expected to be long-clickable here; any other view throws.
            throw new IllegalArgumentException();
        }
        return true;
    }

    // PopUpWindow.OnDismissListener
    @Override
    public void onDismiss() {
        // The view's own dismiss listener and the provider are both optional, so each is
        // null-checked before being told the popup closed.
        if (chooserView.onDismissListener != null) {
            chooserView.onDismissListener.onDismiss();
        }
        if (chooserView.provider != null) {
            chooserView.provider.subUiVisibilityChanged(false);
        }
    }
}
