/*
 * Shows a pull-to-refresh list of tweets, loaded page by page through TweetLoader tasks that query
 * with the screen name read from resources. loadNewer and loadOlder build a twitter4j Paging from
 * the first or last tweet in the adapter, set isLoading and show progress, then start a loader.
 * The loader calls back into onTweetsLoaded, onRateLimited or onError. The first two insert or
 * append tweets, merge paging entries, hide progress and clear isLoading, while onError only shows
 * a toast. Reaching the list end triggers one older load until the list grows again, and taps or
 * the context menu open a tweet or profile, or share its text.
 */
package com.mivorio.dev128364.app230881;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockListActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

import twitter4j.Paging;

public class Twitter13601 extends SherlockListActivity implements 
	View.OnClickListener, AbsListView.OnScrollListener, TwitterCallbacks {
     
    // Fields filled in by the configuration.
    private static String screenName = "";
    /**
     * Static, so the values read in onCreate are shared by every instance; only screenName is
     * handed to the loader, in loadTweets.
     */
    private static String listName = "";
    private static String searchString = "";

	private final int startIndex = 0;

    // Twitter API credentials
	private String consumerKey = "YOUR_TWITTER_CONSUMER_KEY";
	private String consumerSecret = "YOUR_TWITTER_CONSUMER_SECRET";
	/**
	 * All four credential fields are passed unchanged to every TweetLoader built in loadTweets.
	 */
	private String accessToken = "";
	private String accessTokenSecret = "";
	
    // Footer view
    private View footerView;

    // Track the current progress status
    private boolean isPaused = false;
    /**
     * Set by onScroll when it asks for an older page and cleared by onTweetsLoaded when a
     * non-empty batch arrives, so the list end triggers at most one older load per growth.
     */
    private boolean isFinished = false;
    /**
     * True from loadNewer or loadOlder until onTweetsLoaded or onRateLimited runs; while set,
     * further load requests are ignored and onCreateOptionsMenu shows the spinner.
     */
    private boolean isLoading = false;
    /**
     * The running loader; hideProgress cancels it and sets this back to null.
     */
    private TweetLoader loadTask = null;
	
	private int currentPage = 0;
	/**
	 * Handed to every TweetLoader; onTweetsLoaded adds only keys not yet present, so a stored
	 * value is never overwritten.
	 */
	private final ConcurrentHashMap<String, String> pagingCache = new ConcurrentHashMap<String, String>(20);
	
	private Toast toast = null;
	
	/**
	 * Assigned in onCreateOptionsMenu; until then showProgress and hideProgress leave the action
	 * bar alone.
	 */
	private MenuItem refreshItem;
    /**
     * Holds the list state from onRestoreInstanceState until onResume applies it once and clears
     * it.
     */
    private Parcelable listState;
    
    // ActionBar theme
    int themeId = -1;
    /**
     * Shared by all instances; onCreate asks it whether the "list" entry should load when setting
     * up the action bar.
     */
    private static PageLoader pageLoader = new PageLoader();
    
	PullToRefreshListView pullRefreshList;    
    
    
    /**
     * Converts a list-view position into the adapter index used by openTweet and the menus by
     * subtracting one and clamping at zero: 3 gives 2, while both 1 and 0 give 0.
     */
    private static int previousPosition(int position) {
        // Step back one position
        int newPosition = position - 1;

        // Ensure that position is not negative
        if (newPosition < 0) {
            newPosition = 0;
        }

        return newPosition;
    }
    
	private static String buildTweetUrl(Tweet tweet, int type, boolean atLeastICS) {
		String tweetUrl = null;
		
		// Ensure the tweet is valid
		if (tweet != null) {
		    switch (type) {
            case 1: {
                tweetUrl = "";
                if (tweet.isValid()) {
                    if (atLeastICS) {
                        tweetUrl = "twitter://user?screen_name=" + tweet.getScreenName();
                    } else { 
                        tweetUrl = "https://mobile.twitter.com/" + tweet.getScreenName();
                    }
                }
            } break;
            default:
                tweetUrl = "";
                if (tweet.isValid()) {
                    final String userName = tweet.getScreenName();
                    final long statusId = tweet.getId();
                    if (atLeastICS) {
                        tweetUrl = "twitter://tweet?status_id=" + statusId; 
                    } else {
		                tweetUrl = "https://mobile.twitter.com/" + userName + "/status/" + statusId;
                    }
                }
                break;
		    }
		}

		return tweetUrl;
	}
	
	/**
	 * Method attempts to open the tweet or the user's screen name using the
	 * Twitter app first and the URL handlers after that.
	 */
	private void openTweet(int position, int type) {
		// Ensure that the given position is valid
		if (position >= 0) {
		    final TweetAdapter adapter = (TweetAdapter)getListAdapter();
            if (adapter.getCount() != 0) {
                if (adapter != null) {
                    Tweet tweet = null;
    		        try {
    		            // getItem may throw for a position past the end; tweet then stays null and
    		            // nothing is opened.
    		            tweet = adapter.getItem(position);
    		        } catch (IndexOutOfBoundsException ex) {
    		            // Position is outside the list
    		        }
    		        
    		        if (tweet != null) {
            	    	String tweetUrl = buildTweetUrl(tweet, type, true);
                    	if ((tweetUrl != null) && (!tweetUrl.equals(""))) {
	                    	try {
	                    		// First tries the app scheme, limited by setPackage to the Twitter
	                    		// client package. If no activity handles it, the URL is rebuilt in
	                    		// web form and tried with IntentLauncher.openUrl, then
	                    		// openUrlInBrowser, and an error toast is shown only when all
	                    		// three fail.
	                    		Intent twitterClientIntent = new Intent(Intent.ACTION_VIEW);
	                    		twitterClientIntent.setData(Uri.parse(tweetUrl));
	                    		twitterClientIntent.addCategory(Intent.CATEGORY_BROWSABLE);
	                    		twitterClientIntent.setPackage("com.twitter.android");
	                    		startActivity(twitterClientIntent);
	                    	} catch (ActivityNotFoundException ex) {
	                    		tweetUrl = buildTweetUrl(tweet, type, false);
	        					try {
	        						IntentLauncher.openUrl(this, tweetUrl);
	        					} catch (ActivityNotFoundException ex2) {
	        						try {
	        							IntentLauncher.openUrlInBrowser(this, tweetUrl);
	        						} catch (ActivityNotFoundException ex3) {
	            		    			Toast.makeText(this, R.string.error_loading_twitter_url, Toast.LENGTH_SHORT).show();
	        		    	        }
								}
        	                }
                		}
				    }
    		    }
            }
		}
	}

	/**
	 * Method calls the twitter query and uses the callback function to add the
	 * new Tweets to the adapter.
	 */
	private void loadTweets(Paging paging, boolean toTop) {
		// Create the loading task
		TweetLoader loader = new TweetLoader(pagingCache, Twitter13601.this, 
				consumerKey,
				consumerSecret,
				accessToken,
				accessTokenSecret,
				paging, toTop);
		// Kept so hideProgress can cancel it; toTop tells onTweetsLoaded whether to insert at the
		// head or append at the tail.
		loadTask = loader;
		loader.execute(screenName);
	}
	
	//////////////////////////////////////////////////////////////////////
	// Helper methods
	
    /**
     * Method builds the chooser intent to share Tweet details using the installed tools.
     * @param position
     *            Specific Tweet position to use.
     * @return The chooser intent, or null if there is nothing to share.
     */
    private Intent createShareIntent(int position) {
    	String body = "";
    	
    	if (position >= 0) {
		    final TweetAdapter adapter = (TweetAdapter)getListAdapter();
		    if (adapter.getCount() != 0) {
			    if (adapter != null) {
					Intent intent = new Intent(Intent.ACTION_SEND);
					
	    	    	// Get the Tweet at this position
    		    	Tweet tweet = null;
    		        try {
    		            tweet = adapter.getItem(position);
    		        } catch (IndexOutOfBoundsException ex) {
    		            // Position is outside the list
    		        }
    		        if (tweet != null) {
		            	if (tweet.isValid()) {
	    		    		// The shared text is the tweet text followed by the user name and
	    		    		// @screen name; an invalid tweet leaves body empty, and the method
	    		    		// then returns null.
	    		    		body = tweet.getText() + " -- " + 
	    		    				tweet.getUserName() + " (@" + tweet.getScreenName() + ")";
		            	}
    		    		
    			    	if (body != null && (!body.equals(""))) {
    			        	intent.setType("text/plain");
    			        	intent.putExtra(android.content.Intent.EXTRA_TEXT, body);

		        		    // Wrapped in a chooser titled with share_using so the user picks the
		        		    // target app.
		        		    return Intent.createChooser(intent, getString(R.string.share_using));
	    			    }
    		        }
			    }
		    }
		}
			
		// Default return
		return null;
	}
    
    private void showProgress() {
		// Update ActionBar
    	if (refreshItem != null) {
    		refreshItem.setActionView(R.layout.actionbar_indeterminate_progress);
    	}
    }

    private void hideProgress() {
		// Update ActionBar
    	if (refreshItem != null) {
    		refreshItem.setActionView(null);
    	}
    	
    	if (pullRefreshList != null) {
    		// Stops the pull-to-refresh indicator, covering loads started by a pull as well as by
    		// the menu.
    		pullRefreshList.onRefreshComplete();
    	}
    	
    	// Remove the footer view
        if (footerView != null) {
            // Removes the footer from the inner list and clears the field, so a later call skips
            // this step.
            ListView listView = pullRefreshList.getRefreshableView();
            listView.removeFooterView(footerView);
            footerView = null;
        }

        // Clean up the task
        if (loadTask != null) {
            // Cancels any still-running loader; onPause relies on this to stop a load when the
            // screen leaves the foreground.
            loadTask.cancel(true);
            loadTask = null;
        }
    }
    
    /**
     * Returns a Paging whose max id is one below the last tweet's id, so the last tweet is not
     * fetched again; a last id of 1000 gives maxId 999. Returns null for an empty adapter or an
     * invalid last tweet, and loadTweets passes that null on to the loader.
     */
    private Paging getOlderPaging() {
    	Paging paging = null;

	    final TweetAdapter adapter = (TweetAdapter)getListAdapter();
	    if (adapter != null) {
		    // Get the end position of the list
		    final int pos = adapter.getCount() - 1;
		    if (pos >= 0) {
				Tweet tweet = null;
				try {
					// Ensure the position is not beyond the list end
					if (pos < adapter.getCount()) {
						tweet = adapter.getItem(pos);
					    if ((tweet != null) && (tweet.isValid())) {
					    	// Step back one position to not get the last Tweet returned again
							paging = new Paging();
							paging.setMaxId(tweet.getId() - 1);
						}
					}
				} catch (ArrayIndexOutOfBoundsException ex) {
					ex.printStackTrace();
				}
			}
		}
	    return paging;
    }
    
    /**
     * Always returns a Paging; sinceId is set to the first tweet's id only when the list has a
     * valid first tweet, otherwise it is left unset.
     */
    private Paging getNewerPaging() {
		Paging paging = new Paging();
		final TweetAdapter adapter = (TweetAdapter)getListAdapter();
    	if (adapter != null) {
			try {
				if (adapter.getCount() > 0) {
					Tweet tweet = adapter.getItem(0);
					if ((tweet != null) && (tweet.isValid())) {
						paging.setSinceId(tweet.getId());
					}
				}
			} catch (ArrayIndexOutOfBoundsException ex) {
				ex.printStackTrace();
			} 
		} 
		return paging;
    }
    
    /**
     * Loads the Tweets newer than the first one in the list.
     */
    final void loadNewer() {
        // isLoading is set before the task starts and cleared only by the load callbacks, so
        // repeated refresh requests during a load do nothing.
        if (!isLoading) {
            // Mark as loading
        	isLoading = true;
            showProgress();

            // Get Tweets
            loadTweets(getNewerPaging(), true);
        }
    }

    /**
     * Loads the Tweets older than the last one in the list.
     */
    final void loadOlder() {
        if(!isLoading) {
            // Mark as loading
        	isLoading = true;
            showProgress();

            // Get Tweets
            loadTweets(getOlderPaging(), false);
        }
    }

    
	//////////////////////////////////////////////////////////////////////
	// Callback methods

    @Override
    public final String getRetryTime() {
    	String time = "";

    	// Returns "" when no retry time has been stored.
    	SharedPreferences twitterPreferences = getSharedPreferences("TWITTER_PREFS", MODE_PRIVATE);
		if (twitterPreferences != null) {
			// Same preferences file and key that setRetryTime writes.
			time = twitterPreferences.getString("RETRY_TIME", "");
		}
		
		return time;
    }
    
    @Override
    public final void setRetryTime(String newTime) {
    	// A null time is ignored; commit writes the value synchronously before returning.
    	if (newTime != null) {
    		SharedPreferences twitterPreferences = getSharedPreferences("TWITTER_PREFS", MODE_PRIVATE);
    		if (twitterPreferences != null) {
				SharedPreferences.Editor editor = twitterPreferences.edit();
				if (editor != null) {
					editor.putString("RETRY_TIME", newTime);
					editor.commit();
				}
    		}
    	}
    }

    @Override
    public final void onRateLimited(Date date) {
		String message;
    	
        // Calculate the relative time
        long newTime = date.getTime();
        // diffTime is the number of milliseconds until the reset date. Any non-zero difference is
        // shown in whole minutes, rounded down and raised to at least 1, so 150000 ms shows 2 and
        // a date already past shows 1. Only an exact zero difference shows the clock time instead.
        long diffTime = newTime - System.currentTimeMillis();
        if (diffTime != 0) {
        	long diffMinutes = diffTime / 60000;
        	if (diffMinutes <= 0) {
        		diffMinutes = 1;
        	}
            message = getString(R.string.twitter_rate_limit_exceeded_minutes, diffMinutes);
        } else {
	        // Twelve-hour clock with an AM/PM marker, in the device's default time zone.
	        SimpleDateFormat sdf = new SimpleDateFormat("hh:mm:ss aa");
	        sdf.setTimeZone(TimeZone.getDefault());
            message = getString(R.string.twitter_rate_limit_exceeded_time, sdf.format(date));
        }
		
		Toast toast = Toast.makeText(Twitter13601.this, message, Toast.LENGTH_LONG);
		if (toast != null) {
			toast.show();
		}

		// Ends the load the same way onTweetsLoaded does, so refresh and scroll loads can start
		// again.
		hideProgress();
        isLoading = false;
    }
    
    @Override
	public final void onTweetsLoaded(List<Tweet> tweets, 
		HashMap<String, String> paging, boolean toTop, Paging aPagingData) {
        // Get the adapter
	    final TweetAdapter adapter = (TweetAdapter)getListAdapter();
	    if (adapter != null) {
	    	if (tweets != null) {
	    		// Add the new Tweets
	    		if (toTop) {
		    	    // For loads toward the top, walks the batch from last to first and inserts
		    	    // each tweet at index 0, so the batch keeps its order above the old tweets: a
		    	    // batch c, b, a ends as c, b, a followed by the old list. A tweet whose id
		    	    // equals the request's sinceId is skipped, and nothing is inserted when
		    	    // aPagingData is null.
		    	    ListIterator<Tweet> listIterator = tweets.listIterator(tweets.size());
		    	    Tweet tweet = null;
		    	    while (listIterator.hasPrevious()) {
		        	    tweet = listIterator.previous();
	                    if (tweet != null) {
		        	    	if (tweet.isValid()) {
		        	    		// Only add newer entries
		        	    		if ((aPagingData != null) && (tweet.getId() != aPagingData.getSinceId())) {
		                	    	adapter.insert(tweet, 0);
		        	    		}
		        	    	}
		    	    	} 
		    	    }
				} else {
			    	// Older pages are appended in the order received, without the validity and
			    	// sinceId checks used for the top.
			    	for (Tweet tweet : tweets) {
	        	    	adapter.add(tweet);
			    	}
				}
	    		// A non-empty batch re-arms the end-of-list trigger in onScroll; an empty one
	    		// leaves isFinished set, so reaching the end stops requesting older pages.
	    		if (!tweets.isEmpty()) {
	    			isFinished = false;
	    		}
	    	}
	    }
	    
	    // Add the new paging entries
	    if (paging != null) {
	    	// Merges the loader's paging entries into pagingCache, keeping any value already
	    	// stored for a key.
	    	for (Map.Entry<String, String> pagingEntry : paging.entrySet()) {
		    	String currentEntry = pagingCache.get(pagingEntry.getKey());
		    	if (currentEntry == null) {
		    		pagingCache.put(pagingEntry.getKey(), pagingEntry.getValue());
		    	}
	    	}
	    }

		// Cleared before hideProgress so the finished task is not sent a cancel.
		loadTask = null;
        hideProgress();
        isLoading = false;
	}

	@Override
	public final void onError(String message) {
		// Only reports the message; isLoading and the progress display stay as they are.
		Toast toast = Toast.makeText(Twitter13601.this, message, Toast.LENGTH_LONG);
		if (toast != null) {
			toast.show();
		}
	}
    
	//////////////////////////////////////////////////////////////////////
	// Override methods

    @Override
    public void onBackPressed() {
        LifecycleHelper.onActivityBackPressed(this);
        super.onBackPressed();
    }
    
    @Override
    public void onClick(View v) {
    }

    @Override
    public boolean onContextItemSelected(android.view.MenuItem item) {
        // Get the calling menu info
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)item.getMenuInfo();

        // Get position
        int position = previousPosition(info.position);
        
        // Handle the menu event
        switch(item.getItemId()) {
            // Type 1 makes openTweet open the author's profile instead of the status.
            case R.id.follow_user: {
				openTweet(position, 1);
                return true;
            }
            case R.id.share: {
	            // Ensure that the given position is valid
				if (position < 0) {
					return super.onContextItemSelected(item);
				}
				Intent intent = createShareIntent(position);
				if (intent != null) {
					try {
						startActivity(intent);
					} catch (ActivityNotFoundException ex) {
						// Couldn't start one of the apps -- ignore for now
					}
				}
                // Returns true even when nothing could be shared or started, so the event counts
                // as handled.
                return true;
            }
            default:
                return super.onContextItemSelected(item);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set View content
        setContentView(R.layout.twitter_list);
        
        pullRefreshList = (PullToRefreshListView)findViewById(R.id.pull_refresh_list);
        ListView listView;
        
     	if (pullRefreshList != null) {
     		listView = pullRefreshList.getRefreshableView();
     		// The divider is set on the inner ListView of the pull-to-refresh widget, two pixels
     		// high.
     		listView.setDivider(new ColorDrawable(getResources().getColor(R.color.list_divider_color)));
    		listView.setDividerHeight(2);
    	}

        // Get the current Theme ID
        if (themeId == -1) {
            // Read only while still at its initial -1, so the theme is looked up once per
            // instance.
            themeId = ActionBarUtil.getThemeId(this);
        }
        
        // Initialize the action bar
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
        	ActionBarUtil.applyActionBar(actionBar, false, pageLoader.shouldLoad(Twitter13601.this, "list"));
            ActionBarUtil.applyActionBarTheme(actionBar, themeId);
        }

        // Load values from the resources, which should have been filled in by the configuration
        final Resources resources = getApplicationContext().getResources();
        if (resources != null) {
            // Overwrites the static query fields on every create, so each new instance picks up
            // the current resource values.
            screenName = resources.getString(R.string.Twitter13601_screen_name);
            listName = resources.getString(R.string.Twitter13601_list_name);
            searchString = resources.getString(R.string.Twitter13601_search_string);
        }

        // Initialize the list
        setListAdapter(new TweetAdapter(this, new ArrayList<Tweet>(), getListView()));
        
        pullRefreshList = (PullToRefreshListView)findViewById(R.id.pull_refresh_list);
        if (pullRefreshList != null) {
            pullRefreshList.setOnScrollListener(this);
            // Long presses on the list open the menu built in onCreateContextMenu.
            registerForContextMenu(pullRefreshList);
            pullRefreshList.setOnRefreshListener(
        		// Handles pull-to-refresh events
        		new Twitter13601RefreshListener(this)
        	);
        }
        
        if (pullRefreshList != null) {
        	// Shows the pull indicator before the first load. The adapter is still empty here, so
        	// getOlderPaging returns null and the first request carries no paging bounds.
        	pullRefreshList.setRefreshing();
        }

        loadOlder();
        
	    SharedPreferences prefs = getPreferences(MODE_PRIVATE);
		if (prefs != null) {
		    // Restores the row and pixel offset saved by onPause, defaulting to the top of the
		    // list.
		    int position = prefs.getInt("listIndex", 0);
		    int yPos = prefs.getInt("listTop", 0);
		    pullRefreshList.getRefreshableView().setSelectionFromTop(position, yPos);
		}

        LinearLayout adMobLayout = (LinearLayout)findViewById(R.id.contentLayout);
        LifecycleHelper.attachBanner(this, adMobLayout, BannerPosition.NONE, false);

        AudioManagerHelper.applyVolumeControl(this);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {    	
        super.onCreateContextMenu(menu, view, menuInfo);

        if (menu != null) {
	        // Get position
	        int position = previousPosition(((AdapterView.AdapterContextMenuInfo)menuInfo).position);
	     
	        if (position >= 0) {
		        final TweetAdapter adapter = (TweetAdapter)getListAdapter();
		        if (adapter != null) {
			        // getItem is only called for an index below getCount, so a stale position
			        // gives no menu.
			        Tweet tweet = (position < adapter.getCount()) ? adapter.getItem(position) : null;
			        if (tweet != null) {
	        	        // Pick the menu title
				        String title = tweet.getUserName();
			        	String usersName = tweet.getScreenName();
			        	if (title == null || title.equals("")) {
			        		title = usersName;
			        	}
			        	if (title == null || title.equals("")) {
			        		title = "Twitter";
			        	}
    
			        	// Without a screen name the follow item keeps the generic label; otherwise
			        	// the label is formatted with @screenName.
			        	if ((usersName == null) || (usersName.equals(""))) {
					        menu.setHeaderTitle(title);
				            menu.add(0, R.id.share, 0, R.string.twitter_menu_share);
			        	    menu.add(0, R.id.follow_user, 0, R.string.twitter_menu_follow_user);
			        	} else {
		            		menu.setHeaderTitle(title);
					        menu.add(0, R.id.share, 0, R.string.twitter_menu_share);
			        	    menu.add(0, R.id.follow_user, 0, getString(R.string.twitter_menu_follow_username, "@" + usersName));
				        }
			        }
	        	}
	        }
        }
    }
    
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        switch (id) {
	        // Dialog id 0 is built by DialogFactory; other ids go to the default handling.
	        case 0: {
	        	dialog = DialogFactory.createDialog(Twitter13601.this);
	        } break;
	        default: {
	        	dialog = super.onCreateDialog(id);
	        }
        }
        return dialog;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getSupportMenuInflater();
 	    inflater.inflate(R.menu.twitter_list_options_menu, menu);
	    inflater.inflate(R.menu.default_options_menu, menu);
 	    refreshItem = menu.findItem(R.id.refresh);
 	    // onCreate starts a load before the menu exists, so the spinner is applied here once
 	    // refreshItem is available.
 	    if (isLoading) {
 	    	showProgress();
 	    }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        LifecycleHelper.onActivityDestroyed(this);
        super.onDestroy();
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        // Open the Tweet page
		openTweet(previousPosition(position), 0);
    	
		super.onListItemClick(l, v, position, id);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	boolean result = true;
    	
        switch (item.getItemId()) {
	        case R.id.refresh: {
	        	if (pullRefreshList != null) {
	        		pullRefreshList.setRefreshing();
		        }
	            // The refresh item fetches tweets newer than the first one shown and shows the
	            // pull indicator as well.
	            loadNewer();
	        } break;
	        default: {
	            // Other items go first to ActionBarUtil, then to the superclass; false is returned
	            // only when neither handles them.
	            if (!ActionBarUtil.handleMenuItem(Twitter13601.this, item)) {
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

	    // Saves the first visible row and its top offset in pixels for onCreate to restore; with
	    // no child view the offset is 0.
	    int position = pullRefreshList.getRefreshableView().getFirstVisiblePosition();
	    View v = getListView().getChildAt(0);
	    int yPos = (v == null) ? 0 : v.getTop();
	    SharedPreferences prefs = getPreferences(MODE_PRIVATE);
		if (prefs != null) {
			SharedPreferences.Editor editor = prefs.edit();
			if (editor != null) {
			    editor.putInt("listIndex", position);
			    editor.putInt("listTop", yPos);
				editor.commit();
			}
		}

        hideProgress();
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        super.onPrepareDialog(id, dialog);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        listState = savedInstanceState.getParcelable("listState");
    }
    
    @Override
    protected void onResume() {
        super.onResume();

        LifecycleHelper.onActivityResumed(this);

        if (listState != null) {
	        // Applies the instance state saved on rotation, then drops it so a later resume does
	        // not scroll back again.
	        pullRefreshList.getRefreshableView().onRestoreInstanceState(listState);
	        listState = null;
        }
    }

    // Is here to save the instance's current state.
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        
        // The inner ListView's own state is saved so scroll position survives recreation.
        listState = pullRefreshList.getRefreshableView().onSaveInstanceState();

        savedInstanceState.putParcelable("listState", listState);
    }
    
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, 
            int visibleItemCount, int totalItemCount) {
        // Check whether the end of the list has been reached
        TweetAdapter adapter = (TweetAdapter)getListAdapter();
        if (adapter != null) {
        	// The end is reached when the last visible row is the last item, e.g. 15 + 5 visible
        	// rows of 20 total.
        	int lastInScreen = firstVisibleItem + visibleItemCount;		
        	if((lastInScreen >= totalItemCount) && (totalItemCount > 0)) {
        		// The older page is asked for once until the list grows; an empty list waits for
        		// its first load.
        		if (!adapter.isEmpty() && !isFinished && !isLoading) {
        			// Set before loading, so further scroll events at the end do not start another
        			// request until a non-empty batch clears it.
        			isFinished = true;
        			loadOlder();
        		}
        	}
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    protected void onStart() {
        super.onStart();
        LifecycleHelper.onActivityStarted(this);
        // Reapplies the theme read in onCreate each time the activity becomes visible.
        ActionBarUtil.applyThemeId(getSupportActionBar(), themeId);
    }

    @Override
    protected void onStop() {
        super.onStop();
        LifecycleHelper.onActivityStopped();
    }
}
