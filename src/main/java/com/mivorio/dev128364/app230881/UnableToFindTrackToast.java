/*
 * Closes the progress dialog and shows a long toast that track info could not be fetched, leaving
 * the owner's fields untouched.
 */
package com.mivorio.dev128364.app230881;

import android.widget.Toast;

final class UnableToFindTrackToast implements Runnable {
    final Radio15566 owner;

    UnableToFindTrackToast(Radio15566 owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        this.owner.removeDialog(Radio15566.DIALOG_GETTING_TRACK_INFO);
        Toast.makeText(this.owner, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }
}
