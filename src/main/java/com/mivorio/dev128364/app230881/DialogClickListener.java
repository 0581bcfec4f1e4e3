/*
 * Clears the owner's showingTrackInfo flag when any dialog button is clicked; the value of which
 * is ignored.
 */
package com.mivorio.dev128364.app230881;

import android.content.DialogInterface;

final class DialogClickListener implements DialogInterface.OnClickListener {
    final Radio15566 owner;

    DialogClickListener(Radio15566 owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.owner.showingTrackInfo = false;
    }
}
