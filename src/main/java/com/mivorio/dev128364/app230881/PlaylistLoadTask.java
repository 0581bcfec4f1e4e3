package com.mivorio.dev128364.app230881;

import android.os.AsyncTask;

/** A playlist load that runs off the main thread and can be cancelled when the screen stops. */
abstract class PlaylistLoadTask extends AsyncTask<Void, Void, Playlist> {
}
