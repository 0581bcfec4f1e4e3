package com.mivorio.dev128364.app230881;

import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * ListView adapter for the activities.
 */
final class ChooserListAdapter extends BaseAdapter {

    /**
     * Used only while measuring, so every activity is counted.
     */
    private static final int MAX_ACTIVITY_COUNT_UNLIMITED = Integer.MAX_VALUE;

    private static final int MAX_ACTIVITY_COUNT_DEFAULT = 4;

    static final int ITEM_VIEW_TYPE_ACTIVITY = 0;

    static final int ITEM_VIEW_TYPE_FOOTER = 1;

    /**
     * Only types 0 and 1 are returned, and both stay below this count as ListView requires.
     */
    private static final int ITEM_VIEW_TYPE_COUNT = 3;

    final ActivityChooserView chooserView;

    private ActivityDataModel dataModel;

    private int maxActivityCount = MAX_ACTIVITY_COUNT_DEFAULT;

    private boolean showDefaultAction = true;

    private boolean showFooter;

    private boolean highlightFirst;

    ChooserListAdapter(ActivityChooserView chooserView) {
        this.chooserView = chooserView;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getCount() {
        // For example, 6 activities with the default hidden give 5, capped at 4, plus a footer
        // gives 5 rows. dataModel must be set before this is called.
        int count = 0;
        int activityCount = dataModel.getActivityCount();
        if (!showDefaultAction && dataModel.getDefaultActivity() != null) {
            activityCount--;
        }
        count = Math.min(activityCount, maxActivityCount);
        if (showFooter) {
            count++;
        }
        return count;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Object getItem(int position) {
        final int itemViewType = getItemViewType(position);
        switch (itemViewType) {
            case ITEM_VIEW_TYPE_FOOTER:
                return null;
            case ITEM_VIEW_TYPE_ACTIVITY:
                // Skipping the hidden default by adding 1 assumes the default sits at model index
                // 0.
                if (!showDefaultAction && dataModel.getDefaultActivity() != null) {
                    position++;
                }
                return dataModel.getActivity(position);
            default:
                throw new IllegalArgumentException();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final int itemViewType = getItemViewType(position);
        switch (itemViewType) {
            case ITEM_VIEW_TYPE_FOOTER:
                // Both row types inflate the same layout. The footer is marked by setting its id
                // to 1, so a recycled footer is never taken for an activity row.
                if (convertView == null || convertView.getId() != ITEM_VIEW_TYPE_FOOTER) {
                    convertView = LayoutInflater.from(chooserView.getContext()).inflate(
                            R.layout.abs__activity_chooser_view_list_item, parent, false);
                    convertView.setId(ITEM_VIEW_TYPE_FOOTER);
                    TextView titleView = (TextView) convertView.findViewById(R.id.abs__title);
                    // The label is set only at inflation, since a reused footer already has it.
                    titleView.setText(chooserView.context.getString(R.string.activity_chooser_view_see_all));
                }
                return convertView;
            case ITEM_VIEW_TYPE_ACTIVITY:
                if (convertView == null
                        || convertView.getId() != R.id.abs__list_item) {
                    convertView = LayoutInflater.from(chooserView.getContext()).inflate(
                            R.layout.abs__activity_chooser_view_list_item, parent, false);
                }
                PackageManager packageManager = chooserView.context.getPackageManager();
                ImageView iconView = (ImageView) convertView.findViewById(R.id.abs__icon);
                // Icon and label are loaded from the PackageManager on every bind.
                ResolveInfo activity = (ResolveInfo) getItem(position);
                iconView.setImageDrawable(activity.loadIcon(packageManager));
                TextView titleView = (TextView) convertView.findViewById(R.id.abs__title);
                titleView.setText(activity.loadLabel(packageManager));
                if (ActivityChooserView.IS_HONEYCOMB) {
                    // Only row 0 is activated, and only when the default is shown and highlighting
                    // is on. Other rows are cleared because views are recycled.
                    if (showDefaultAction && position == 0 && highlightFirst) {
                        convertView.setActivated(true);
                    } else {
                        convertView.setActivated(false);
                    }
                }
                return convertView;
        }
        throw new IllegalArgumentException();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getViewTypeCount() {
        return ITEM_VIEW_TYPE_COUNT;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getItemViewType(int position) {
        // The footer is always the last row.
        if (showFooter && position == getCount() - 1) {
            return ITEM_VIEW_TYPE_FOOTER;
        } else {
            return ITEM_VIEW_TYPE_ACTIVITY;
        }
    }

    /**
     * Sets the maximal number of activities to display.
     *
     * @param maxActivityCount the maximal activity count.
     */
    public void setMaxActivityCount(int maxActivityCount) {
        // Notifies only on a real change, to avoid needless list rebuilds.
        if (this.maxActivityCount != maxActivityCount) {
            this.maxActivityCount = maxActivityCount;
            notifyDataSetChanged();
        }
    }

    /**
     * Sets whether to show and highlight a default activity.
     *
     * @param showDefaultAction True to show a default activity.
     * @param highlightDefaultAction True to highlight a default activity.
     */
    public void setDefaultAndHighlight(boolean showDefaultAction, boolean highlightDefaultAction) {
        if (this.showDefaultAction != showDefaultAction ||
                this.highlightFirst != highlightDefaultAction) {
            this.showDefaultAction = showDefaultAction;
            this.highlightFirst = highlightDefaultAction;
            notifyDataSetChanged();
        }
    }

    /**
     * Gets the default activity of the data model.
     *
     * @return The default activity, <code>null</code> if there are no activities.
     */
    public ResolveInfo getDefaultActivity() {
        return dataModel.getDefaultActivity();
    }

    /**
     * Gets the number of activities in the model.
     *
     * @return The activity count.
     */
    public int getActivityCount() {
        return dataModel.getActivityCount();
    }

    /**
     * Gets the maximal number of activities shown in the popup.
     *
     * @return The max activity count.
     */
    public int getMaxActivityCount() {
        return maxActivityCount;
    }

    /**
     * Gets the {@link ActivityDataModel} backing this adapter.
     *
     * @return The adapted data model.
     */
    public ActivityDataModel getDataModel() {
        return dataModel;
    }

    /**
     * Sets the model to adapt.
     *
     * @param dataModel The model to adapt.
     */
    public void setDataModel(ActivityDataModel dataModel) {
        // Unregistering happens only while shown, matching the registration below, which also
        // happens only while shown.
        final ActivityDataModel oldDataModel = chooserView.adapter.getDataModel();
        if (oldDataModel != null && chooserView.isShown()) {
            try {
                oldDataModel.unregisterObserver(chooserView.modelDataSetObserver);
            } catch (IllegalStateException e) {
                // The observer was not registered
            }
        }
        this.dataModel = dataModel;
        if (dataModel != null && chooserView.isShown()) {
            dataModel.registerObserver(chooserView.modelDataSetObserver);
        }
        // Notifies even when the same model is set again.
        notifyDataSetChanged();
    }

    /**
     * Sets whether to show the footer item.
     */
    public void setShowFooter(boolean showFooter) {
        if (this.showFooter != showFooter) {
            this.showFooter = showFooter;
            notifyDataSetChanged();
        }
    }

    /**
     * Gets whether to show the default activity.
     *
     * @return True if the default activity will be shown.
     */
    public boolean isShowDefaultAction() {
        return showDefaultAction;
    }

    /**
     * Measures and returns the width of the widest activity view item.
     *
     * @return The width of the widest activity view item.
     */
    public int measureContentWidth() {
        // The user may have specified some of the target not to be shown but we
        // want to measure all of them since after these are shown the width should
        // not change.
        final int oldMaxActivityCount = maxActivityCount;
        // Restored before returning. The footer is measured too when it is enabled.
        maxActivityCount = MAX_ACTIVITY_COUNT_UNLIMITED;
        int contentWidth = 0;
        View itemView = null;
        // UNSPECIFIED lets each row report its natural width; no rows gives 0.
        final int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        final int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        final int itemCount = getCount();
        for (int i = 0; i < itemCount; i++) {
            // A single view is reused across rows; getView inflates again when the view id does
            // not match the row type.
            itemView = getView(i, itemView, null);
            itemView.measure(widthMeasureSpec, heightMeasureSpec);
            contentWidth = Math.max(contentWidth, itemView.getMeasuredWidth());
        }
        maxActivityCount = oldMaxActivityCount;
        return contentWidth;
    }
}
