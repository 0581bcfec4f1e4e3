/*
 * Builds one row per Tweet, reusing convertView when one is given, and loads each avatar through a
 * shared ImageLoader. The row's view tag holds the avatar URL, so the load callback sets the image
 * only if the row still shows the same tweet.
 */
package com.mivorio.dev128364.app230881;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Date;
import java.util.List;

/** Rows of tweets: the user's avatar, name and screen name, the text and how long ago it was. */
public class TweetAdapter extends ArrayAdapter<Tweet> {
	private final ImageLoader imageLoader = ImageLoader.create();
	/** The rows go in listView. */
	public TweetAdapter(Context context, List<Tweet> tweets, ListView listView) {
		super(context, R.layout.twitter_row, tweets);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflating against the parent without attaching keeps the row's layout params; the list
		// adds the row itself.
		View row = (convertView != null) ? convertView
				: LayoutInflater.from(getContext()).inflate(R.layout.twitter_row, parent, false);
		Tweet tweet = getItem(position);
		((TextView) row.findViewById(R.id.title_text)).setText(tweet.getUserName() + " @" + tweet.getScreenName());
		((TextView) row.findViewById(R.id.entry_description)).setText(tweet.getText());
		((TextView) row.findViewById(R.id.entry_date)).setText(
				FeedDateUtils.getTimeAgo(tweet.getCreatedAt(), new Date()));
		final ImageView avatar = (ImageView) row.findViewById(R.id.thumbnail);
		final String url = tweet.getProfileImageUrl();
		// A null URL also sets a null tag, so any pending callback for the row's earlier tweet no
		// longer matches.
		avatar.setTag(url);
		// The loader's return value is shown at once: a cached drawable, or null, which blanks a
		// recycled row until the callback arrives.
		avatar.setImageDrawable((url != null) ? imageLoader.loadDrawable(url, new DrawableCallback() {
			@Override
			public void onDrawableLoaded(Drawable drawable) {
				// A recycled row may show another tweet by now.
				if (url.equals(avatar.getTag())) {
					avatar.setImageDrawable(drawable);
				}
			}
		}) : null);
		return row;
	}
}
