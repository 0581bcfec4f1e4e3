/*
 * Shows the track info dialog with only the track's title and description, closing the progress
 * dialog and dropping the load task first. Artist, album, year and stream text are blanked so
 * earlier values do not reappear.
 */
package com.mivorio.dev128364.app230881;

final class ShowTrackInfoRunnable implements Runnable {
    final Radio15566 owner;
    final AudioItem track;

    ShowTrackInfoRunnable(Radio15566 owner, AudioItem audioItem) {
        this.owner = owner;
        this.track = audioItem;
    }

    @Override
    public final void run() {
        this.owner.removeDialog(Radio15566.DIALOG_GETTING_TRACK_INFO);
        this.owner.infoLoadTask = null;
        this.owner.trackInfoItem = null;
        this.owner.trackInfoTitle = this.track.getTitle();
        this.owner.trackInfoArtist = "";
        this.owner.trackInfoAlbum = "";
        this.owner.trackInfoYear = "";
        this.owner.trackInfoShoutcast = "";
        this.owner.trackInfoDescription = this.track.getDescription();
        this.owner.showingTrackInfo = true;
        this.owner.showDialog(Radio15566.DIALOG_TRACK_INFO);
    }
}
