/*
 * Hands the action bar a chooser view for sharing. The view and setShareIntent share one
 * ActivityDataModel, built lazily from the context and the history file name on first use, so the
 * name must be set before either is called.
 */
package com.mivorio.dev128364.app230881;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.actionbarsherlock.view.ActionProvider;

/**
 * The share item's action provider: its view is an ActivityChooserView over the targets of the
 * share intent, ranked by the choices kept in the history file.
 */
public class ShareActionProvider extends ActionProvider {
    private final Context context;
    private String historyFileName = "share_history.xml";
    private ActivityDataModel model;

    public ShareActionProvider(Context context) {
        super(context);
        this.context = context;
    }

    /** Names the file that keeps the choices; call it before the others. */
    public void setShareHistoryFileName(String historyFileName) {
        this.historyFileName = historyFileName;
    }

    /**
     * Built only once; a later change to historyFileName has no effect on it.
     */
    private ActivityDataModel getModel() {
        if (model == null) {
            model = new ActivityDataModel(context, historyFileName);
        }
        return model;
    }

    /** Sets the intent to share. */
    public void setShareIntent(Intent shareIntent) {
        getModel().setIntent(shareIntent);
    }

    @Override
    public View onCreateActionView() {
        ActivityChooserView view = new ActivityChooserView(context);
        // Gives the view a way back to this provider.
        view.provider = this;
        view.setActivityChooserModel(getModel());
        return view;
    }
}
