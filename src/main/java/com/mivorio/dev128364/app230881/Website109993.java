/*
 * Hosts a WebView showing either the main URL from resources or, when the launching intent names a
 * page path, a file under the app's Website109993 asset folder. onCreate enables JavaScript, DOM
 * and database storage, plugins, zoom and download handling, and installs the chrome and view
 * clients. The back key steps back through the WebView history before leaving the activity.
 * Lifecycle methods pause and resume the WebView by reflection, stop and start cookie syncing, and
 * save and restore the page through the WebView's own bundle methods.
 */
package com.mivorio.dev128364.app230881;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class Website109993 extends SherlockActivity {
	WebView webView;
	private static PageLoader pageLoader = new PageLoader();
	private MenuItem refreshItem;

	int themeId = -1;
	private int defaultTheme = -1;

    // HTML5 features.
	boolean pluginsEnabled = false;
	/**
	 * Fixed here; when true, onCreateOptionsMenu shows the spinner on the refresh item as soon as
	 * it exists.
	 */
	boolean showProgressOnMenu = false;
	/**
	 * Geolocation is switched on in onCreate only when this flag is true.
	 */
	boolean geolocationEnabled = false;
    
    // Configuration
    private boolean zoomEnabled = true;
    
    //////////////////////////////////////
    // Helper functions 

    private static boolean isAssetPagePath(final String aPagePath) {
        // Returns false when any parsed path segment is .. or contains a backslash, and true
        // otherwise; /pages/a.html gives true and /pages/../a.html gives false.
        final Uri uri = Uri.parse("file:///android_asset/" + "Website109993" + aPagePath);
        for (final String segment : uri.getPathSegments()) {
            if (segment.equals("..") || segment.contains("\\")) {
                return false;
            }
        }
        return true;
    }

    private void invokeWebViewMethod( final String aMethodName) {
        if( null != webView) {
            try {
                // Looks up a public no-argument WebView method by name and calls it; lookup and
                // call failures are swallowed, so the call simply has no effect when the method is
                // absent.
                final Method method = WebView.class.getMethod( aMethodName);
                method.invoke( webView);
            }
            catch ( final NoSuchMethodException e) {
                // No such method.
            }
            catch ( final IllegalAccessException e) {
                // Illegal Access.
            }
            catch ( final InvocationTargetException e) {
                // Invocation Target Exception.
            }
        }
    }

    protected final void showProgress() {
    	if (refreshItem != null) {
    		refreshItem.setActionView(R.layout.actionbar_indeterminate_progress);
    	}
    }

    protected final void hideProgress() {
    	if (refreshItem != null) {
    		refreshItem.setActionView(null);
    	}
    }

    @Override
    public void onBackPressed() {
        LifecycleHelper.onActivityBackPressed(this);
        super.onBackPressed();
    }
    
    @Override
    public void onCreate( final Bundle savedInstanceState) {
		// Creating The View Using XML File.
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.website109993);
        
        // Get the current Theme ID
        if (themeId == -1) {
            // Read only while still at its initial -1, so the theme is looked up once per
            // instance.
            themeId = ActionBarUtil.getThemeId(this);
        }

        // Initialize the action bar
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
        	ActionBarUtil.applyActionBar(actionBar, false, pageLoader.shouldLoad(Website109993.this, "list"));
            ActionBarUtil.applyActionBarTheme(actionBar, themeId);
        }
		
		// Create the cookie sync manager.
        CookieSyncManager.createInstance(this);
		
        webView = (WebView) findViewById(R.id.webView1);
        webView.setWebChromeClient(new WebChromeHandler(this));
        
        if (geolocationEnabled) {
            webView.getSettings().setGeolocationEnabled(true);
        }
        webView.setWebViewClient(new WebViewHandler(this));

        // Enable JavaScript.
        webView.getSettings().setJavaScriptEnabled( true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically( true);
        webView.getSettings().setLightTouchEnabled( true);
        
        // Allow for HTML5 storage
        webView.getSettings().setDatabaseEnabled(true);  
        // The database files go in the app's own databases directory, built from the package name.
        webView.getSettings().setDatabasePath("/data/data/" + getPackageName() + "/databases/");
        webView.getSettings().setDomStorageEnabled(true);  

        // Enable plug-ins
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
	        // Plugin state is only set on platform versions above ECLAIR_MR1.
	        webView.getSettings().setPluginState(WebSettings.PluginState.ON);  
        } 

        // Enable zoom
        webView.getSettings().setBuiltInZoomControls(zoomEnabled);
        // The same zoomEnabled flag also drives overview mode and wide viewport, so turning zoom
        // off also changes page layout.
        webView.getSettings().setSupportZoom(zoomEnabled);
        webView.getSettings().setLoadWithOverviewMode(zoomEnabled);
        webView.getSettings().setUseWideViewPort(zoomEnabled);
        
        // Allow for download handling
        webView.setDownloadListener(new DownloadHandler(this));
        	
    	// Check the page to load
        String pagePath = "";
        Intent intent = getIntent();
        if (intent != null) { 
	        // The extra key is the package prefix plus ".NAVIGATION_PAGE".
	        pagePath = intent.getStringExtra("com.mivorio.dev128364.app230881" + ".NAVIGATION_PAGE");
        }
        // Falls back to the main page when no path is given or the path check fails; restoreState
        // replaces that load only when a saved bundle exists.
        if ((pagePath == null) || (pagePath.equals("")) || (!isAssetPagePath(pagePath))) {
    		if (savedInstanceState == null) {
        		// Load the main page
            	webView.loadUrl(getString(R.string.Website109993_webview_content));
    		} else {
				// Restore the state when the saved instance is not null
				webView.restoreState(savedInstanceState);
    		}
        } else {
			//Load the specified page
            String filePath = "file:///android_asset/" + "Website109993" + pagePath;
        	// A requested asset page is loaded even when a saved state exists, so its history is
        	// not restored.
        	webView.loadUrl(filePath);
        }

        LinearLayout adMobLayout = (LinearLayout)findViewById(R.id.contentLayout);
        LifecycleHelper.attachBanner(this, adMobLayout, BannerPosition.NONE, false);
        
        AudioManagerHelper.applyVolumeControl(this);
    }
    
    @Override
    protected Dialog onCreateDialog( final int id) {
        Dialog dialog;
        switch ( id) {
	        case 0: {
	        	dialog = DialogFactory.createDialog(Website109993.this);
	        } break;
	        default: {
	        	dialog = super.onCreateDialog( id);
	        }
        }
        return dialog;
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getSupportMenuInflater();
		inflater.inflate(R.menu.webview_options_menu, menu);
	    inflater.inflate(R.menu.default_options_menu, menu);
		refreshItem = menu.findItem(R.id.refresh);
		
		if( showProgressOnMenu) {
            showProgress();
		}
		
        return super.onCreateOptionsMenu(menu);
    }

	@Override
    protected void onDestroy() {
    	LifecycleHelper.onActivityDestroyed( this);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown( final int keyCode, final KeyEvent event) {
    	boolean result = true;
        // Back navigates inside the page history first and only leaves the activity when there is
        // nothing to go back to.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
        } else {
            result = super.onKeyDown( keyCode, event);
        }
        return result;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	boolean result = true;
    	
        switch (item.getItemId()) {
	        case R.id.refresh: {
		        if (webView != null) {
		        	webView.reload();
		        }
	        } break;
	        default: {
	            if (!ActionBarUtil.handleMenuItem(Website109993.this, item)) {
	                if (!super.onOptionsItemSelected(item)) {
	                	result = false;
	                }
	            }
	        }
	    }
	    
	    return result;
    }
    
	@Override
	protected void onPause() {
		LifecycleHelper.pauseSession();
        LifecycleHelper.onActivityPaused(this);
		super.onPause();

		// Pause web view
        invokeWebViewMethod( "onPause");
		
		// Stop the cookie sync manager.
		CookieSyncManager.getInstance().stopSync();
	}

    @Override
    protected void onPrepareDialog( final int id, final Dialog dialog) {
        super.onPrepareDialog( id, dialog);
    }
    
	@Override
	protected void onResume() {
		// The cookie sync manager used here is the one created in onCreate, which runs before any
		// resume.
		super.onResume();

        // Resume web view
        invokeWebViewMethod( "onResume");
		
		// Start the cookie sync manager.
		CookieSyncManager.getInstance().startSync();
        
        LifecycleHelper.onActivityResumed(this);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Pairs with restoreState in onCreate, which uses this bundle only when no asset page was
		// requested.
		webView.saveState(outState);
	}
    
    @Override
    protected void onStart() {
        super.onStart();
        LifecycleHelper.onActivityStarted(this);
        ActionBarUtil.applyThemeId(getSupportActionBar(), themeId);
    }
    
    @Override
    protected void onStop() {
        super.onStop();
        LifecycleHelper.onActivityStopped();
    }
}
