package com.mivorio.dev128364.app230881;

import android.content.DialogInterface;

final class TaskCancelListener implements DialogInterface.OnCancelListener {
    final Radio15566 owner;

    TaskCancelListener(Radio15566 owner) {
        this.owner = owner;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        // With no task, nothing happens. Otherwise the task is cancelled with interruption
        // allowed, and the progress dialog is removed.
        if (this.owner.infoLoadTask != null) {
            this.owner.infoLoadTask.cancel(true);
            this.owner.removeDialog(Radio15566.DIALOG_GETTING_TRACK_INFO);
        }
    }
}
