/*
 * Clears the owner's showingTrackInfo flag when the dialog it is attached to is cancelled, and
 * changes nothing else.
 */
package com.mivorio.dev128364.app230881;

import android.content.DialogInterface;

final class DialogCancelListener implements DialogInterface.OnCancelListener {
    final Radio15566 owner;

    DialogCancelListener(Radio15566 owner) {
        this.owner = owner;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        this.owner.showingTrackInfo = false;
    }
}
