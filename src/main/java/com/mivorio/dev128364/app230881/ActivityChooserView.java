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
 * The share item's view: a button that starts the default target (h) and one that opens a popup
 * list of all targets (f). A long press on the default button opens the list to pick a new
 * default. Its helpers (Chooser*) reach these fields directly.
 */
public class ActivityChooserView extends FrameLayout {
    /** Whether rows can show the activated state (API 11). */
    static final boolean t = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;

    /** The action provider told when the popup shows and hides; may be null. */
    ActionProvider a;
    final ChooserListAdapter b;
    final View f;
    final View h;
    final ChooserAdapterObserver k = new ChooserAdapterObserver(this);
    /** Told when the popup is dismissed; may be null. */
    PopupWindow.OnDismissListener n;
    /** Set while the popup picks a new default instead of starting a target. */
    boolean o;
    /** How many targets the popup lists before its "see all" row. */
    int p = 4;
    final Context s;

    private final ChooserClickListener clickListener = new ChooserClickListener(this);
    private final ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ChooserGlobalLayoutListener(this);
    private ListPopupWindow popup;
    private ChooserModel packageMonitor;

    public ActivityChooserView(Context context) {
        super(context);
        s = context;
        LayoutInflater.from(context).inflate(R.layout.abs__activity_chooser_view, this, true);
        h = findViewById(R.id.abs__default_activity_button);
        h.setOnClickListener(clickListener);
        h.setOnLongClickListener(clickListener);
        f = findViewById(R.id.abs__expand_activities_button);
        f.setOnClickListener(clickListener);
        ((ImageView) f.findViewById(R.id.abs__image)).setImageResource(R.drawable.abs__ic_menu_share_holo_dark);
        b = new ChooserListAdapter(this);
        b.registerDataSetObserver(new ChooserDataObserver(this));
    }

    public void setActivityChooserModel(ActivityDataModel model) {
        b.setDataModel(model);
        if (c()) {
            b();
            showPopup(p);
        }
    }

    /** Shows the popup listing at most maxActivityCount targets. */
    void showPopup(int maxActivityCount) {
        if (b.getDataModel() == null) {
            return;
        }
        getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        boolean defaultShown = h.getVisibility() == VISIBLE;
        int activityCount = b.getActivityCount() - (defaultShown ? 1 : 0);
        if (maxActivityCount != Integer.MAX_VALUE && activityCount > maxActivityCount) {
            b.setShowFooter(true);
            b.setMaxActivityCount(maxActivityCount - 1);
        } else {
            b.setShowFooter(false);
            b.setMaxActivityCount(maxActivityCount);
        }
        if (o) {
            b.setDefaultAndHighlight(true, defaultShown);
        } else {
            b.setDefaultAndHighlight(!defaultShown, false);
        }
        ListPopupWindow window = f();
        if (!window.isShowing()) {
            window.setContentWidth(b.measureContentWidth());
            window.show();
            if (a != null) {
                a.subUiVisibilityChanged(true);
            }
        }
    }

    /** Dismisses the popup. */
    boolean b() {
        if (c()) {
            f().dismiss();
            getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
        }
        return true;
    }

    /** Whether the popup shows. */
    boolean c() {
        return popup != null && popup.isShowing();
    }

    /** The popup, made on first use. */
    ListPopupWindow f() {
        if (popup == null) {
            popup = new ListPopupWindow(s);
            popup.setAdapter(b);
            popup.setAnchorView(this);
            popup.setModal(true);
            popup.setOnItemClickListener(clickListener);
            popup.setOnDismissListener(clickListener);
        }
        return popup;
    }

    /** The default button shows the top target's icon; with no target both buttons are off. */
    void updateAppearance() {
        f.setEnabled(b.getCount() > 0);
        ResolveInfo defaultActivity = (b.getActivityCount() > 0) ? b.getDefaultActivity() : null;
        if (defaultActivity != null) {
            h.setVisibility(VISIBLE);
            ((ImageView) h.findViewById(R.id.abs__image)).setImageDrawable(
                    defaultActivity.loadIcon(s.getPackageManager()));
        } else {
            h.setVisibility(GONE);
        }
    }

    /** While shown, the targets follow model changes and apps being installed or removed. */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (b.getDataModel() != null) {
            b.getDataModel().registerObserver(k);
            packageMonitor = new ChooserModel(b.getDataModel());
            IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
            filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
            filter.addAction(Intent.ACTION_PACKAGE_CHANGED);
            filter.addDataScheme("package");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                s.registerReceiver(packageMonitor, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                s.registerReceiver(packageMonitor, filter);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (packageMonitor != null) {
            b.getDataModel().unregisterObserver(k);
            s.unregisterReceiver(packageMonitor);
            packageMonitor = null;
        }
        b();
    }
}
