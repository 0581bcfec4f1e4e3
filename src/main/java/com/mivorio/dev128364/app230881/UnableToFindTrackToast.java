package com.mivorio.dev128364.app230881;

import android.widget.Toast;

final class UnableToFindTrackToast implements Runnable {
    final Radio15566 owner;

    UnableToFindTrackToast(Radio15566 owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        this.owner.removeDialog(3);
        // Dialog 3 is removed first. Duration 1 is Toast.LENGTH_LONG.
        Toast.makeText(this.owner, R.string.unable_to_get_track_info, 1).show();
    }
}
