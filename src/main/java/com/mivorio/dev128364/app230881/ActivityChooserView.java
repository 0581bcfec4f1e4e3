/*
 * Builds the share widget's view and keeps it in step with an ActivityDataModel. The adapter reads
 * the model, and observers on the adapter and on the model react to changes. One
 * ChooserClickListener handles both buttons, the popup's rows and its dismissal. showPopup sizes
 * the list, and updateAppearance sets the buttons from the top target. Registration with the model
 * and the package receiver is made on attach and undone on detach.
 */
package com.mivorio.dev128364.app230881;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListPopupWindow;
import android.widget.PopupWindow;

import com.actionbarsherlock.view.ActionProvider;

/**
 * The share item's view: a button that starts the default target (defaultActivityButton) and one
 * that opens a popup list of all targets (expandActivitiesButton). A long press on the default
 * button opens the list to pick a new default. Its helpers (Chooser*) reach these fields directly.
 */
public class ActivityChooserView extends FrameLayout {
    /** Whether rows can show the activated state (API 11). */
    static final boolean IS_HONEYCOMB = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;

    /** The action provider told when the popup shows and hides; may be null. */
    ActionProvider provider;
    /**
     * Reads the data model and supplies the popup's rows; it is created in the constructor, so it
     * is never null.
     */
    final ChooserListAdapter adapter;
    final View expandActivitiesButton;
    final View defaultActivityButton;
    final ChooserAdapterObserver modelDataSetObserver = new ChooserAdapterObserver(this);
    /** Told when the popup is dismissed; may be null. */
    PopupWindow.OnDismissListener onDismissListener;
    /** Set while the popup picks a new default instead of starting a target. */
    boolean isSelectingDefaultActivity;
    /** How many targets the popup lists before its "see all" row. */
    int initialActivityCount = 4;
    final Context context;

    /**
     * One listener object serves clicks, long presses, popup item clicks and popup dismissal.
     */
    private final ChooserClickListener clickListener = new ChooserClickListener(this);
    private final ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ChooserGlobalLayoutListener(this);
    /**
     * Created lazily by getListPopupWindow; null until the popup is first needed.
     */
    private ListPopupWindow popup;
    /**
     * The package receiver. It is non-null exactly while it and modelDataSetObserver are
     * registered, which is how onDetachedFromWindow knows to undo them.
     */
    private ChooserModel packageMonitor;

    public ActivityChooserView(Context context) {
        super(context);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.abs__activity_chooser_view, this, true);
        defaultActivityButton = findViewById(R.id.abs__default_activity_button);
        defaultActivityButton.setOnClickListener(clickListener);
        defaultActivityButton.setOnLongClickListener(clickListener);
        expandActivitiesButton = findViewById(R.id.abs__expand_activities_button);
        expandActivitiesButton.setOnClickListener(clickListener);
        ((ImageView) expandActivitiesButton.findViewById(R.id.abs__image)).setImageResource(R.drawable.abs__ic_menu_share_holo_dark);
        adapter = new ChooserListAdapter(this);
        adapter.registerDataSetObserver(new ChooserDataObserver(this));
    }

    public void setActivityChooserModel(ActivityDataModel model) {
        adapter.setDataModel(model);
        // A shown popup is reopened so its rows and width come from the new model; it reopens with
        // initialActivityCount, not the count it was opened with.
        if (isShowingPopup()) {
            dismissPopup();
            showPopup(initialActivityCount);
        }
    }

    /** Shows the popup listing at most maxActivityCount targets. */
    void showPopup(int maxActivityCount) {
        if (adapter.getDataModel() == null) {
            return;
        }
        // The layout listener added here is removed again in dismissPopup.
        getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        boolean defaultShown = defaultActivityButton.getVisibility() == VISIBLE;
        // The default target has its own button, so while that button shows the default is not
        // counted. Example: six targets with the default shown give 5; with maxActivityCount 4 the
        // footer shows and the adapter gets 3, so 3 rows plus the footer fill 4 places.
        int activityCount = adapter.getActivityCount() - (defaultShown ? 1 : 0);
        // Integer.MAX_VALUE asks for every target, with no footer.
        if (maxActivityCount != Integer.MAX_VALUE && activityCount > maxActivityCount) {
            adapter.setShowFooter(true);
            adapter.setMaxActivityCount(maxActivityCount - 1);
        } else {
            adapter.setShowFooter(false);
            adapter.setMaxActivityCount(maxActivityCount);
        }
        // While a new default is being picked, the adapter gets true plus whether the default
        // button shows. Otherwise it gets true only when that button is hidden, and false.
        if (isSelectingDefaultActivity) {
            adapter.setDefaultAndHighlight(true, defaultShown);
        } else {
            adapter.setDefaultAndHighlight(!defaultShown, false);
        }
        ListPopupWindow window = getListPopupWindow();
        // The width is measured and the provider told only when the popup goes from hidden to
        // shown, so calling this on a shown popup only updates the adapter.
        if (!window.isShowing()) {
            window.setContentWidth(adapter.measureContentWidth());
            window.show();
            if (provider != null) {
                provider.subUiVisibilityChanged(true);
            }
        }
    }

    /** Dismisses the popup. */
    boolean dismissPopup() {
        if (isShowingPopup()) {
            getListPopupWindow().dismiss();
            getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
        }
        return true;
    }

    /** Whether the popup shows. */
    boolean isShowingPopup() {
        return popup != null && popup.isShowing();
    }

    /** The popup, made on first use. */
    ListPopupWindow getListPopupWindow() {
        if (popup == null) {
            popup = new ListPopupWindow(context);
            popup.setAdapter(adapter);
            popup.setAnchorView(this);
            popup.setModal(true);
            popup.setOnItemClickListener(clickListener);
            popup.setOnDismissListener(clickListener);
        }
        return popup;
    }

    /** The default button shows the top target's icon; with no target both buttons are off. */
    void updateAppearance() {
        expandActivitiesButton.setEnabled(adapter.getCount() > 0);
        ResolveInfo defaultActivity = (adapter.getActivityCount() > 0) ? adapter.getDefaultActivity() : null;
        if (defaultActivity != null) {
            defaultActivityButton.setVisibility(VISIBLE);
            ((ImageView) defaultActivityButton.findViewById(R.id.abs__image)).setImageDrawable(
                    defaultActivity.loadIcon(context.getPackageManager()));
        } else {
            defaultActivityButton.setVisibility(GONE);
        }
    }

    /** While shown, the targets follow model changes and apps being installed or removed. */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Only a model set before attach is registered. A model set later while attached gets
        // neither the observer nor the receiver until the view is attached again.
        if (adapter.getDataModel() != null) {
            adapter.getDataModel().registerObserver(modelDataSetObserver);
            packageMonitor = new ChooserModel(adapter.getDataModel());
            IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
            filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
            filter.addAction(Intent.ACTION_PACKAGE_CHANGED);
            // The package data scheme is needed because these broadcasts carry a package: URI, and
            // a filter without it would not match them.
            filter.addDataScheme("package");
            // The flagged registerReceiver form exists only from API 33; there the receiver is
            // registered as not exported.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.registerReceiver(packageMonitor, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                context.registerReceiver(packageMonitor, filter);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // packageMonitor marks that attach registered both, so detach undoes them only then and
        // clears the field for the next attach.
        if (packageMonitor != null) {
            adapter.getDataModel().unregisterObserver(modelDataSetObserver);
            context.unregisterReceiver(packageMonitor);
            packageMonitor = null;
        }
        dismissPopup();
    }
}
