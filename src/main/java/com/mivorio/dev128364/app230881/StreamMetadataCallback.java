/*
 * Builds the title and a multi-line listener summary from the result, then shows the dialog the
 * same way the other track info paths do. Metadata is used only when non-null and not the exact
 * object StreamMetadata.empty() returns; that test is by reference, not equals.
 */
package com.mivorio.dev128364.app230881;

/**
 * Fills the owner's info fields from stream metadata, then shows the track info dialog.
 */
final class StreamMetadataCallback implements StreamMetadataListener {
    final Radio15566 owner;
    final AudioItem track;

    StreamMetadataCallback(Radio15566 owner, AudioItem audioItem) {
        this.owner = owner;
        this.track = audioItem;
    }

    @Override
    public final void onMetadataLoaded(StreamMetadata metadata) {
        this.owner.removeDialog(Radio15566.DIALOG_GETTING_TRACK_INFO);
        this.owner.infoLoadTask = null;
        boolean hasMetadata = metadata != null && metadata != StreamMetadata.empty();
        String lineSep = System.getProperty("line.separator");
        if (hasMetadata) {
            if (metadata.getSongTitle().length() > 0) {
                // Example: track title T with song S gives T, a blank line, then S.
                this.owner.trackInfoTitle = this.track.getTitle() + lineSep + lineSep + metadata.getSongTitle();
            } else {
                this.owner.trackInfoTitle = this.track.getTitle();
            }
            // Five lines joined by the system line separator: online or offline by whether status
            // is non-zero, then current and unique listeners, peak, max and bitrate, each from a
            // string resource.
            this.owner.trackInfoShoutcast = (metadata.getStatus() != 0 ? this.owner.getString(R.string.metadata_status_online) : this.owner.getString(R.string.metadata_status_offline)) + lineSep + this.owner.getString(R.string.metadata_current_listeners, metadata.getCurrentListeners(), metadata.getUniqueListeners()) + lineSep + this.owner.getString(R.string.metadata_peak_listeners, metadata.getPeakListeners()) + lineSep + this.owner.getString(R.string.metadata_max_listeners, metadata.getMaxListeners()) + lineSep + this.owner.getString(R.string.metadata_bitrate, metadata.getBitrate());
        } else {
            this.owner.trackInfoTitle = this.track.getTitle();
            this.owner.trackInfoShoutcast = "";
        }
        // Stream metadata carries no artist, album or year. These are cleared so values from an
        // earlier dialog are not shown.
        this.owner.trackInfoArtist = "";
        this.owner.trackInfoAlbum = "";
        this.owner.trackInfoYear = "";
        this.owner.trackInfoDescription = this.track.getDescription();
        this.owner.showingTrackInfo = true;
        // trackInfoItem is cleared as in the other info callbacks.
        this.owner.trackInfoItem = null;
        this.owner.showDialog(Radio15566.DIALOG_TRACK_INFO);
    }
}
