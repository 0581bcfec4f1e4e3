/*
 * Fills each reused row of an RSS item list from the current cursor row, reading the ItemsContract
 * columns by name, so a missing column throws. The description and thumbnail views are optional in
 * the row layout. The thumbnail is fetched through a shared ImageLoader and tied to the row by its
 * view tag, so a late load never lands on a row that now shows another item.
 */
package com.mivorio.dev128364.app230881;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.ResourceCursorAdapter;
import android.widget.TextView;

import java.util.Date;

/**
 * Binds RSS item rows: title, date as time ago, description as plain text and, where the row
 * has one, the thumbnail.
 */
public class RssListAdapter extends ResourceCursorAdapter {
	private final ImageLoader imageLoader = ImageLoader.create();
	/**
	 * Chosen once per adapter. When it is false, a row's description view is hidden, but its text
	 * is still set.
	 */
	private final boolean showContent;

	public RssListAdapter(Context context, int rowLayout, Cursor cursor, boolean showContent) {
		super(context, rowLayout, cursor, 0);
		this.showContent = showContent;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		((TextView) view.findViewById(R.id.entry_title)).setText(
				Html.fromHtml(cursor.getString(cursor.getColumnIndexOrThrow(ItemsContract.TITLE))).toString());
		// The DATE column holds milliseconds since the epoch, which is the form the Date
		// constructor takes.
		Date date = new Date(cursor.getLong(cursor.getColumnIndexOrThrow(ItemsContract.DATE)));
		((TextView) view.findViewById(R.id.entry_date)).setText(FeedDateUtils.getTimeAgo(date, new Date()));
		TextView description = (TextView) view.findViewById(R.id.entry_description);
		if (description != null) {
			description.setVisibility(showContent ? View.VISIBLE : View.GONE);
			// Images in the text (object replacement characters once converted) are left out.
			description.setText(Html.fromHtml(cursor.getString(cursor.getColumnIndexOrThrow(
					ItemsContract.DESCRIPTION))).toString().replace("\uFFFC", "").trim());
		}
		final ImageView thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
		if (thumbnail != null) {
			final String thumb = cursor.getString(cursor.getColumnIndexOrThrow(ItemsContract.THUMB));
			// The tag records which URL this row now wants; the load callback below compares
			// against it.
			thumbnail.setTag(thumb);
			// Clears the image that a recycled row still shows from its previous item.
			thumbnail.setImageDrawable(null);
			// An empty THUMB string hides the thumbnail. The column is expected to be non-null,
			// since length() is called on it.
			thumbnail.setVisibility(thumb.length() > 0 ? View.VISIBLE : View.GONE);
			if (thumb.length() > 0) {
				Drawable cached = imageLoader.loadDrawable(thumb, new DrawableCallback() {
					@Override
					public void onDrawableLoaded(Drawable drawable) {
						// A recycled row may show another item by now.
						if (thumb.equals(thumbnail.getTag())) {
							thumbnail.setImageDrawable(drawable);
						}
					}
				});
				// A drawable returned straight away is shown now; otherwise the callback sets it
				// once it has loaded.
				if (cached != null) {
					thumbnail.setImageDrawable(cached);
				}
			}
		}
	}
}
