/*
 * Downloads the feed URL passed in each intent's extras on the worker thread, parses it with rules
 * into a FeedSink built on the content resolver, and broadcasts FEED_STARTING before and
 * FEED_PROCESSED after the work. Before downloading it saves the refresh start time under the
 * channel id in shared preferences, and that same string is the cutoff when old items are
 * optionally deleted afterwards. The static counter and the static parser are shared across
 * instances, and onDestroy stops whichever parser is still running. Errors reach the user as
 * toasts through a Handler created in onCreate.
 */
package com.mivorio.dev128364.app230881;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;

import com.b.a.XmlParseException;
import com.b.a.XmlRuleParser;
import com.b.a.a.Rule;

import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;
import java.lang.ref.WeakReference;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpParams;

public class RssService extends IntentService {
	public RssService() {
		super("RssService");
	}

	/**
	 * Stays -1 only until the first intent that has extras; Bundle.getLong returns 0 when
	 * CHANNEL_ID is absent.
	 */
	private long channelId = -1L;
	private String url = "";
	private WeakReference<Handler> handlerRef = null;
	private FeedSink feedSink = null;
	private FeedBuilder feedBuilder = new FeedBuilder();

	/**
	 * Raised before a fetch and lowered after it, so FEED_PROCESSED is only broadcast when no
	 * fetch is counted as in progress.
	 */
	private static int mServiceCount = 0;	
	/**
	 * Holds the parser currently running so that onDestroy can stop it; it is cleared again at the
	 * end of each intent.
	 */
	private static XmlRuleParser<FeedSink> mParser = null;

	@Override
	public void onCreate() {
		super.onCreate();
		// get access to the UI thread handler
		this.handlerRef = new WeakReference<Handler>(new Handler());
	}
	
	@Override
	public void onDestroy() {
		// Stops a parse that is still running when the service is torn down, so it does not keep
		// feeding the sink.
		if (mParser != null) {
			mParser.stop();
			mParser = null;
		}
		super.onDestroy();
	}
		
	@Override
	protected void onHandleIntent(Intent intent) {
		Bundle extras = intent.getExtras();
		// Reset so that an intent without extras does not reuse the previous intent's URL; such an
		// intent then does nothing.
		this.url = "";
		if (extras != null) {
			this.channelId = extras.getLong("CHANNEL_ID");
			this.url = extras.getString("URL");
			boolean isMediaFeed = extras.getBoolean("MEDIA_SUPPORT");
			boolean isFlickrFeed = extras.getBoolean("FLICKR_ACTIVITY", false);
			boolean isMediaRssFeed = extras.getBoolean("YOU_TUBE_FEED", false);
			if (isMediaRssFeed) {
				isMediaFeed = false;
			}
			// broadcast that we are starting to process this content
			Intent i = new Intent();
			i.setAction("com.mivorio.dev128364.app230881.intent.action.FEED_STARTING");
			i.addCategory(Intent.CATEGORY_DEFAULT);
			i.putExtra("URL", url);
			i.putExtra("STARTING", true);
			sendBroadcast(i);

			mServiceCount++;
			// set the date string the feed is actually refreshed
			String strDateBeforeRefresh = DateFormatter.getCurrentDateString();
	
			String strChannelId = String.valueOf(this.channelId);
	
			SharedPreferences prefs = this.getSharedPreferences("com.mivorio.dev128364.app230881.RssRefreshDates", MODE_PRIVATE);
			if (prefs != null)  {
				SharedPreferences.Editor prefsEditor = prefs.edit();
		   		if (prefsEditor != null) {
		   			prefsEditor.putString(strChannelId, strDateBeforeRefresh);
		   			prefsEditor.commit();
		   		}
	   		}
	
			HttpClient client = null;
			HttpParams params = null;
			HttpGet httpGet = null;
			HttpResponse response = null;
			InputStream stream = null;
			boolean parsed = false;
			// read the feed here
			// regular feed: the format is detected from its first bytes
			if (!isFlickrFeed) {
				feedSink = new FeedSink(getContentResolver(), channelId, isMediaFeed || isMediaRssFeed, url != null && !url.equals("") && url.contains("www.pinterest.com")); 

	            System.setProperty("httpclient.useragent","Mozilla/5.0 (com.mivorio.dev128364.app230881)");
				client = new DefaultHttpClient();
				params = client.getParams();
				try {
					httpGet = new HttpGet(url);
					params.setParameter(CoreConnectionPNames.SO_TIMEOUT, new Integer(10000));
		            params.setParameter(CoreProtocolPNames.USER_AGENT, "Mozilla/5.0 (com.mivorio.dev128364.app230881)");
		            
					// Redirects are not followed, so the body of a 3xx response is what gets
					// parsed.
					HttpClientParams.setRedirecting(params, false);
					response = client.execute(httpGet);
					stream = response.getEntity().getContent();
					Header header = response.getFirstHeader("Content-Encoding");
					// The body is gunzipped only when the server declares gzip; otherwise the raw
					// entity stream is read.
					if (header != null && header.getValue().equalsIgnoreCase("gzip")) {
						stream = new GZIPInputStream(stream);
					}

					PushbackInputStream inputStream = null;
					try {
						// The pushback capacity of 1024 equals the peek buffer, so every peeked
						// byte can be pushed back.
						inputStream = new PushbackInputStream(new WrappedStream(stream), 1024);
						// peek at the start of the feed to detect its format
						int cBytesRead = 0;
						byte buffer[] = new byte[1024]; // arbitrary buffer
														// size
						cBytesRead = inputStream.read(buffer);
						String firstBit = new String(buffer);

						boolean bRDF = firstBit.contains("<rdf:RDF");
						boolean bAtom = firstBit.contains("<feed");
						boolean bRSS = firstBit.contains("<rss");

						// read returns -1 on an empty stream, so nothing is unread and the parser
						// starts at end of stream.
						if (cBytesRead > 0) {
							inputStream.unread(buffer, 0, cBytesRead);
						}

						// check if we couldn't determine feed type
						if (!bRDF && !bAtom && !bRSS) {
							bRSS = true;
							bAtom = true;
						}

						// Rule sets add up: a document that matches both <rdf:RDF and <rss gets
						// RDF and RSS 2.0 rules.
						ArrayList<Rule> rules = new ArrayList<Rule>();
						if (bRDF) {
							feedBuilder.addRules(rules, new RdfChannelRules(), isMediaFeed, isMediaRssFeed, true);
							feedBuilder.addRules(rules, new RdfItemRules(), isMediaFeed, isMediaRssFeed, true);
						}
						if (bRSS) {
							feedBuilder.addRules(rules, new Rss20Rules(isMediaFeed), isMediaFeed, isMediaRssFeed, true);
						}
						if (bAtom) {
							feedBuilder.addRules(rules, new AtomRules(), isMediaFeed, isMediaRssFeed, true);
						}
						XmlRuleParser<FeedSink> parser = new XmlRuleParser<FeedSink>(rules.toArray(new Rule[rules.size()]));

						mParser = parser;
						parser.parse(inputStream, feedSink);
						parsed = true;
					} catch (XmlParseException ex) {
					  showMessage(getString(R.string.error_parsing_xml));
					} catch (Exception ex) {
					  showMessage(getString(R.string.error_parsing_xml));
					} finally {
						if (inputStream != null) {
							inputStream.close();
						}
						// Closes the decoded or raw entity stream directly, in addition to the
						// wrapper chain.
						stream.close();
					}
				} catch (UnknownHostException ex) {
					showMessage(getString(R.string.unable_to_resolve_host));
				} catch (IOException ex) {
					showMessage(ex.getMessage());
				} catch (IllegalArgumentException ex) {
					showMessage(ex.getMessage());
				} catch (IllegalStateException ex) {
					showMessage(getString(R.string.invalid_url_unable_to_process_data));
				} finally {
					// Each intent builds its own client, so it is shut down here to release its
					// connections.
					client.getConnectionManager().shutdown();
				}
			} else {
				// The Flickr path forces media support on and the Pinterest flag off, skips format
				// detection, uses only RSS 2.0 rules with false as the last argument, and reads
				// the stream without WrappedStream.
				feedSink = new FeedSink(getContentResolver(), channelId, true, false); 

	            System.setProperty("httpclient.useragent","com.mivorio.dev128364.app230881");
				client = new DefaultHttpClient();
				params = client.getParams();
				try {
					httpGet = new HttpGet(url);
					params.setParameter(CoreConnectionPNames.SO_TIMEOUT, new Integer(10000));
					
					HttpClientParams.setRedirecting(params, false);
					response = client.execute(httpGet);
					stream = response.getEntity().getContent();
					Header header = response.getFirstHeader("Content-Encoding");
					if (header != null && header.getValue().equalsIgnoreCase("gzip")) {
						stream = new GZIPInputStream(stream);
					}

					PushbackInputStream inputStream = null;
					try {
						inputStream = new PushbackInputStream(stream, 1024);

						ArrayList<Rule> rules = new ArrayList<Rule>();
						feedBuilder.addRules(rules, new Rss20Rules(true), true, false, false);
						XmlRuleParser<FeedSink> parser = new XmlRuleParser<FeedSink>(rules.toArray(new Rule[rules.size()]));

						mParser = parser;
						parser.parse(inputStream, feedSink);
						parsed = true;
					} catch (XmlParseException ex) {
					  showMessage(getString(R.string.error_parsing_xml));
					} catch (Exception ex) {
					  showMessage(getString(R.string.error_parsing_xml));
					} finally {
						if (inputStream != null) {
							inputStream.close();
						}
						stream.close();
					}
				} catch (UnknownHostException ex) {
					showMessage(getString(R.string.unable_to_resolve_host));
				} catch (IOException ex) {
					showMessage(ex.getMessage());
				} catch (IllegalArgumentException ex) {
					showMessage(ex.getMessage());
				} catch (IllegalStateException ex) {
					showMessage(getString(R.string.invalid_url_unable_to_process_data));
				} finally {
					client.getConnectionManager().shutdown();
				}
			}

			// Lowered whether or not the fetch succeeded, so one failure cannot block the finished
			// broadcast.
			mServiceCount--;
			// Deletes this channel's items whose last_update is older than the refresh start, once the
			// feed was read. If it held nothing, all of the channel's older items match.
			if (parsed && extras.getBoolean("REMOVE_ITEMS_NOT_IN_FEED", false)) {
				int count = getContentResolver().delete(ItemsContract.CONTENT_URI,
						"channel_id= ? AND last_update < ?", new String[] { String.valueOf(channelId), strDateBeforeRefresh });
				String strDeletedCount = "unrefreshed items deleted: " + count;
			}

			// Sent only when the counter is back at zero.
			if (mServiceCount == 0) {
				// broadcast that we are finished processing this content
				i = new Intent();
				i.setAction("com.mivorio.dev128364.app230881.intent.action.FEED_PROCESSED");
				i.addCategory(Intent.CATEGORY_DEFAULT);
				i.putExtra("URL", url);
				i.putExtra("STARTING", false);
				sendBroadcast(i);
			}

			if (mParser != null) {
				mParser = null;
			}
		}
	}

	/**
	 * Posts a ToastRunnable to the main-thread Handler created in onCreate; if that Handler has
	 * been collected, the message is dropped.
	 */
	private void showMessage(String message) {
		// get access to the handler associated with the UI thread
		if (this.handlerRef != null) {
			Handler handler = this.handlerRef.get();
			if (handler != null) {
				handler.post(new ToastRunnable(message, this));
			}
		}
	}
}
