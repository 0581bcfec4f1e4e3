/*
 * Downloads one URL per queued intent on the IntentService worker thread and reports each stage
 * through broadcasts: DOWNLOADING before the connection opens, ERROR when an IOException occurs,
 * then CANCELLED or DOWNLOADED once downloadFile returns. onHandleIntent reads the request extras
 * and hands them to downloadFile. downloadFile resolves the target file and holds a Wi-Fi lock
 * while ConnectionChecker opens and downloads the connection, then returns the file or null.
 * Cancel requests arrive through onStartCommand on the main thread, so the cancelled flag,
 * currentUri and the task's finished flag are shared between the two threads.
 */
package com.mivorio.dev128364.app230881;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.webkit.URLUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Collection;

public class FileDownloader extends IntentService {
    static final String BROADCAST_ERROR = "com.mivorio.dev128364.app230881.FileDownloader.broadcast.ERROR";
    static final String EXTRA_ERROR_MESSAGE = "com.mivorio.dev128364.app230881.extra.ERROR_MESSAGE";

    static final String BROADCAST_DOWNLOADING = "com.mivorio.dev128364.app230881.FileDownloader.broadcast.DOWNLOADING";
    static final String BROADCAST_PROGRESS = "com.mivorio.dev128364.app230881.FileDownloader.broadcast.PROGRESS";
    static final String EXTRA_TOTAL_BYTES = "com.mivorio.dev128364.app230881.extra.TOTAL_BYTES";
    static final String EXTRA_PROGRESS_BYTES = "com.mivorio.dev128364.app230881.extra.PROGRESS_BYTES";

    static final String BROADCAST_DOWNLOADED = "com.mivorio.dev128364.app230881.FileDownloader.broadcast.DOWNLOADED";
    /**
     * Both are private; a cancel request is a start intent with ACTION_CANCEL and optionally
     * EXTRA_FROM_URI, handled in onStartCommand.
     */
    private static final String BROADCAST_CANCELLED = "com.mivorio.dev128364.app230881.FileDownloader.broadcast.CANCELLED";
    private static final String ACTION_CANCEL = "com.mivorio.dev128364.app230881.FileDownloader.action.CANCEL";

    static final String EXTRA_FROM_URI = "com.mivorio.dev128364.app230881.extra.FROM_URI";
    static final String EXTRA_TO_PATH = "com.mivorio.dev128364.app230881.extra.TO_PATH";
    static final String EXTRA_ACCEPT_HEADER = "com.mivorio.dev128364.app230881.extra.ACCEPT_HEADER";
    static final String EXTRA_UNACCEPTABLE_MIME_TYPES = "com.mivorio.dev128364.app230881.extra.UNACCEPTABLE_MIME_TYPES";
    static final String EXTRA_OVERWRITE = "com.mivorio.dev128364.app230881.extra.OVERWRITE";
    static final String EXTRA_AUTOPLAY = "com.mivorio.dev128364.app230881.extra.AUTOPLAY";

    /**
     * Set by onStartCommand and onDestroy on the main thread and read by onHandleIntent on the
     * worker thread, hence volatile.
     */
    private volatile boolean cancelled;
    /**
     * URI of the request onHandleIntent is handling; cancel requests are matched against it.
     */
    private volatile String currentUri;

    /**
     * Listener for the current download, replaced at the start of each one; its finished flag is
     * set on cancel or destroy.
     */
    FileDownloadListener task;
	
    public FileDownloader()
    {
        super("FileDownloader");
    }
    
    /**
     * Downloads a file.
     * @return resulting File or null if unsuccessful.
     */
    private File downloadFile(final String fromUri, final String toPath,
			final String acceptHeader, final Collection<String> unacceptableMimeTypes,
    		final boolean overwrite)
    {
        // A null URI or path returns null here without any ERROR broadcast.
        if(fromUri == null || toPath == null)
            return null;

        File toFile = new File(toPath);
        // When toPath is an existing directory, a file name guessed from the URL is appended and the
        // file goes inside it.
        if(toFile.isDirectory())
        {
        	// Passing null for content disposition and MIME type makes the guessed name depend on
        	// the URL alone.
        	String fn = URLUtil.guessFileName(fromUri, null, null);

            if(fn == null)
	        	throw new IllegalArgumentException(getString(R.string.unable_to_determine_filename));

	        toFile = new File(toFile, fn);
        }
        
        // With overwrite false an existing file is returned untouched, with no DOWNLOADING
        // broadcast, yet onHandleIntent still sends DOWNLOADED for it.
        if(!overwrite && toFile.exists())
        {
        	return toFile;
        }

        // Acquire and hold a lock so downloading works when screen is off
    	final WifiManager wm = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        // A fresh lock is made on each call and released in the finally block below.
        final WifiManager.WifiLock wl = wm.createWifiLock(WifiManager.WIFI_MODE_FULL, "Acme-FileDownloader");

    	HttpURLConnection urlConnection = null;
        try
        {
	    	if(wl != null)
	        {
	    		wl.setReferenceCounted(false); //We don't want or need reference counting
	    		try
	    		{
	    			// A failed acquire is only logged; the download goes on without the lock.
	    			wl.acquire();
	    		}
	    		catch(UnsupportedOperationException e1)
	    		{
	    			e1.printStackTrace();
	    		}
	        }
        	
        	// Receivers get the absolute path in EXTRA_TO_PATH, here and in the DOWNLOADED
        	// broadcast.
        	final String toPathAbs = toFile.getAbsolutePath();
            //Sends a broadcast to indicate we are downloading.
            final Intent downloadingIntent = new Intent();
            downloadingIntent.setAction(BROADCAST_DOWNLOADING);
            downloadingIntent.addCategory(Intent.CATEGORY_DEFAULT);
            downloadingIntent.putExtra(EXTRA_FROM_URI, fromUri);
            downloadingIntent.putExtra(EXTRA_TO_PATH, toPathAbs);
            sendBroadcast(downloadingIntent);

            // Kept in the field as well as a local so onStartCommand and onDestroy can reach the
            // running listener from the main thread.
            task = new FileDownloadListener(this, fromUri);
            FileDownloadListener listener = task;

            if(fromUri == null)
            	throw new IllegalArgumentException("spec cannot be null");

        	urlConnection = ConnectionChecker.openConnection(fromUri, acceptHeader, null, 30000, 60000);

            if(urlConnection != null)
        	{
	        	if(unacceptableMimeTypes != null)
	        	{
	    			if(ConnectionChecker.hasUnacceptableType(urlConnection, unacceptableMimeTypes))
	    			{
	    				// FileNotFoundException is an IOException, so a rejected content type
	    				// takes the same path as a network failure: logged, ERROR broadcast with
	    				// this message, null returned.
	    				throw new FileNotFoundException("Unacceptable content-type.");
	    			}
	        	}

	        	// Writes to toFile, the resolved path, not to toPath as given.
	        	ConnectionChecker.download(urlConnection, toFile, listener);
        	}
        }
        catch(IOException ex)
        {
        	ex.printStackTrace();
        	// The message may be null when the exception carries none.
        	broadcastError(fromUri, ex.getMessage());
        	return null;
        }
        finally
        {
        	// Runs on success, on IOException and on runtime exceptions alike, so the lock is
        	// never left held and the connection is always closed.
        	if(wl != null && wl.isHeld())
        	{
        		wl.release();
        	}
        	if(urlConnection != null)
        		urlConnection.disconnect();
        }

        // The resolved file is returned, so a directory toPath yields the file inside it.
        return toFile;
    }

    /**
     * uri may be null here when no request has been read yet, since currentUri starts null.
     */
    private void broadcastCancelled(String uri)
    {
        final Intent cancelledIntent = new Intent();
        cancelledIntent.setAction(BROADCAST_CANCELLED);
        cancelledIntent.putExtra(EXTRA_FROM_URI, uri);
        cancelledIntent.addCategory(Intent.CATEGORY_DEFAULT);
        sendBroadcast(cancelledIntent);
    }

    private void broadcastError(String uri, String errorMsg)
    {
        final Intent errorIntent = new Intent();
        errorIntent.setAction(BROADCAST_ERROR);
        errorIntent.addCategory(Intent.CATEGORY_DEFAULT);
        errorIntent.putExtra(EXTRA_FROM_URI, uri);
        errorIntent.putExtra(EXTRA_ERROR_MESSAGE, errorMsg);
        sendBroadcast(errorIntent);
    }

    /**
     * Package-private, unlike the other broadcast helpers, so other classes in the package can
     * report progress for a URI.
     */
    final void broadcastProgress(String uri, long progressBytes, long totalBytes)
    {
        final Intent progressIntent = new Intent();
        progressIntent.setAction(BROADCAST_PROGRESS);
        progressIntent.addCategory(Intent.CATEGORY_DEFAULT);
        progressIntent.putExtra(EXTRA_FROM_URI, uri);
        progressIntent.putExtra(EXTRA_PROGRESS_BYTES, progressBytes);
        progressIntent.putExtra(EXTRA_TOTAL_BYTES, totalBytes);
        sendBroadcast(progressIntent);
    }

    @Override
    public void onDestroy()
    {
        // Flags are set before super.onDestroy so a download still running on the worker thread
        // can see the stop.
        cancelled = true;
        if(task != null)
        	task.finished = true;
        super.onDestroy();
    }
    
    @Override
    protected void onHandleIntent(Intent intent)
    {
        // Stored before validation so a cancel request arriving during the download can match it.
        currentUri = intent.getStringExtra(EXTRA_FROM_URI);
        String toPath = intent.getStringExtra(EXTRA_TO_PATH);
        String acceptHeader = intent.getStringExtra(EXTRA_ACCEPT_HEADER);
        ArrayList<String> unacceptableMimeTypes = intent.getStringArrayListExtra(EXTRA_UNACCEPTABLE_MIME_TYPES);

        // Defaults to true, so an existing file is replaced unless the sender passes false.
        boolean overwrite = intent.getBooleanExtra(EXTRA_OVERWRITE, true);
        
        // A missing URI or path ends the request with an ERROR broadcast, whose URI extra may
        // itself be null.
        if(currentUri == null || toPath == null)
        {
            broadcastError(currentUri, getString(R.string.error_invalid_parameters));
            return;
        }
        
        File downLoaded = downloadFile(currentUri, toPath, acceptHeader, unacceptableMimeTypes, overwrite);

        // Checked before the null test, so a cancelled request reports CANCELLED whether
        // downloadFile returned a file or null.
        if(cancelled)
        {
            broadcastCancelled(currentUri);
            return;
        }

        if(downLoaded == null)
        	return; // errors already handled in downloadFile

        // Only relayed to receivers in the DOWNLOADED broadcast; defaults to false.
        boolean autoplay = intent.getBooleanExtra(EXTRA_AUTOPLAY, false);

        //Sends a broadcast to indicate the download is finished.
        final String toPathAbs = downLoaded.getAbsolutePath();
        final Intent downloadedIntent = new Intent();
        downloadedIntent.setAction(BROADCAST_DOWNLOADED);
        downloadedIntent.addCategory(Intent.CATEGORY_DEFAULT);
        downloadedIntent.putExtra(FileDownloader.EXTRA_FROM_URI, currentUri);
        downloadedIntent.putExtra(FileDownloader.EXTRA_TO_PATH, toPathAbs);
        downloadedIntent.putExtra(FileDownloader.EXTRA_AUTOPLAY, autoplay);
        sendBroadcast(downloadedIntent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        if(intent != null)
        {
            String action = intent.getAction();
            // Runs on the main thread, so a cancel takes effect without waiting behind the
            // download in the worker queue.
            if(action != null && action.equals(ACTION_CANCEL))
            {
                String cancelUri = intent.getStringExtra(EXTRA_FROM_URI);
                // A cancel without a URI stops whatever is running; one with a URI acts only if it
                // is non-empty and equals the current request, so an empty string never matches.
                if(cancelUri == null || (cancelUri.length() > 0 && cancelUri.equals(currentUri)))
                {
                    cancelled = true;
                    if(task != null)
                    	task.finished = true;
                    broadcastCancelled(currentUri);
                    stopSelf();
                }
            }
        }
    	// Cancel intents go to super as well, so IntentService queues them for onHandleIntent like
    	// any other start request.
    	return super.onStartCommand(intent, flags, startId);
    }
}
