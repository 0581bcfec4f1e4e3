package com.mivorio.dev128364.app230881;

/**
 * Refreshes the position and time text, then re-posts itself every 1000 ms while playing. Once
 * playback stops, it must be restarted elsewhere.
 */
final class ProgressUpdater implements Runnable {
    final Radio15566 owner;

    ProgressUpdater(Radio15566 owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        if (this.owner.audioService != null) {
            if (this.owner.progressBar != null) {
                int progress = this.owner.audioService.getCurrentPosition();
                // -1 means no position. The bar receives -1 and the time shows "0:00".
                if (progress != -1) {
                    this.owner.progressBar.setProgress(progress);
                    Radio15566.access$5600(this.owner, Radio15566.access$2800(progress));
                } else {
                    this.owner.progressBar.setProgress(progress);
                    Radio15566.access$5600(this.owner, "0:00");
                }
                if (this.owner.audioService.isPlaying()) {
                    this.owner.progressBar.postDelayed(this.owner.progressUpdater, 1000);
                    return;
                }
                return;
            }
            // Without a progress bar, only the time text is updated, and the repeat is posted on
            // timeView instead.
            Radio15566 radio15566 = this.owner;
            Radio15566.access$3700();
            int progress2 = this.owner.audioService.getCurrentPosition();
            if (progress2 != -1) {
                Radio15566.access$5600(this.owner, Radio15566.access$2800(progress2));
            } else {
                Radio15566.access$5600(this.owner, "0:00");
            }
            if (this.owner.audioService.isPlaying()) {
                this.owner.timeView.postDelayed(this.owner.progressUpdater, 1000);
            }
        }
    }
}
