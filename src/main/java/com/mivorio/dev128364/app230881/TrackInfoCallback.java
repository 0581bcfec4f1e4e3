/*
 * Closes the progress dialog, drops the load task, and fills the owner's info fields from the
 * looked-up artist, album and year before showing the track info dialog. Title and description
 * always come from the track itself.
 */
package com.mivorio.dev128364.app230881;

/**
 * Shows looked-up track info. A null result clears artist, album and year instead of keeping
 * values from an earlier dialog.
 */
final class TrackInfoCallback implements TrackInfoListener {
    final Radio15566 owner;
    final AudioItem track;

    TrackInfoCallback(Radio15566 owner, AudioItem audioItem) {
        this.owner = owner;
        this.track = audioItem;
    }

    @Override
    public final void onTrackInfoLoaded(TrackInfo info) {
        this.owner.removeDialog(Radio15566.DIALOG_GETTING_TRACK_INFO);
        this.owner.infoLoadTask = null;
        this.owner.trackInfoTitle = this.track.getTitle();
        if (info != null) {
            this.owner.trackInfoArtist = info.getArtist();
            this.owner.trackInfoAlbum = info.getAlbum();
            this.owner.trackInfoYear = info.getYear();
        } else {
            this.owner.trackInfoArtist = "";
            this.owner.trackInfoAlbum = "";
            this.owner.trackInfoYear = "";
        }
        // This path has no stream statistics, so that text is blanked.
        this.owner.trackInfoShoutcast = "";
        this.owner.trackInfoDescription = this.track.getDescription();
        this.owner.showingTrackInfo = true;
        // showingTrackInfo is set before showDialog, matching the other info paths.
        this.owner.trackInfoItem = null;
        this.owner.showDialog(Radio15566.DIALOG_TRACK_INFO);
    }
}
