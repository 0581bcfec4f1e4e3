/*
 * An AsyncTask: doInBackground runs on a worker thread and onPostExecute on the main thread, where
 * DeleteCallback updates the cache.
 */
package com.mivorio.dev128364.app230881;

import android.os.AsyncTask;

import java.io.File;

/** Deletes a file off the main thread, then tells its callback. */
final class DeleteFileTask extends AsyncTask<String, Void, Void> {
    private final DeleteCallback callback;

    DeleteFileTask(DeleteCallback callback) {
        this.callback = callback;
    }

    @Override
    protected Void doInBackground(String... fileNames) {
        // Only the first argument is deleted.
        new File(fileNames[0]).delete();
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        // Runs on the main thread once the delete has run.
        callback.onDeleted();
    }
}
