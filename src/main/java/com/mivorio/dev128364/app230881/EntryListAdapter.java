/*
 * Binds rows of an entry cursor to list rows inflated from a given layout. newView inflates a row
 * and caches its child views in an EntryViewHolder tag. bindView uses that holder to fill the
 * title as HTML, the description, a relative date and a Picasso-loaded thumbnail, and records the
 * row's entry id. onContentChanged reads the recorded id of the top row before a requery, then
 * scrolls so the same entry stays on top afterwards.
 */
package com.mivorio.dev128364.app230881;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.Date;

public final class EntryListAdapter extends CursorAdapter {
    protected final LayoutInflater inflater;
    protected int layoutResId;

    protected int idColumn;
    protected int titleColumn;
    protected int descriptionColumn;
    protected int dateColumn;
    protected int thumbColumn;

    protected boolean showThumbnails = false;

    /**
     * A zero in either dimension keeps the thumbnail size from the row layout; see newView.
     */
    protected int thumbWidth = 0;
    protected int thumbHeight = 0;
    protected int thumbGravity = Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL;

    protected int titleViewId;
    protected int descriptionViewId;
    protected int dateViewId;
    protected int thumbViewId;
    protected boolean hasHeader;
    protected boolean hideDate;

    protected Context context;
    /**
     * Shared transparent drawable that EmptyImageGetter hands out for every inline HTML image.
     */
    protected static ColorDrawable EMPTY_DRAWABLE = new ColorDrawable(0x00000000);

    static Html.ImageGetter IMAGE_GETTER = new EmptyImageGetter();

    protected ListView listView;

    public EntryListAdapter(Context context, Cursor cursor, ListView listView, int rowViewResId) {
        // Passing true makes CursorAdapter requery automatically on content changes, and that path
        // calls onContentChanged below.
        super(context, cursor, true);

        this.context = context;

        inflater = LayoutInflater.from(context);
        layoutResId = rowViewResId;

        // Column indexes are looked up once here, and a missing column throws
        // IllegalArgumentException. bindView reuses these indexes for every later cursor.
        idColumn = cursor.getColumnIndexOrThrow(EntryColumns._ID);
        titleColumn = cursor.getColumnIndexOrThrow("title");
        descriptionColumn = cursor.getColumnIndexOrThrow("description");
        dateColumn = cursor.getColumnIndexOrThrow("pubdate");
        thumbColumn = cursor.getColumnIndexOrThrow("thumb");

        titleViewId = R.id.entry_title;
        descriptionViewId = R.id.entry_description;
        dateViewId = R.id.entry_date;
        thumbViewId = R.id.thumbnail;
        showThumbnails = true;
        this.listView = listView;

        hasHeader = false;
        hideDate = false;
    }

    @Override
    public final void bindView(View cellView, Context context, Cursor cursor) {
        // A null cursor, or a row without a holder tag, is left untouched.
        if (cellView == null || cursor == null)
            return;

        final EntryViewHolder holder = (EntryViewHolder) cellView.getTag();
        if (holder == null)
            return;

        // The entry id is stored so that onContentChanged can recognise which entry the top row
        // shows.
        holder.entryId = cursor.getInt(idColumn);

        if (showThumbnails && holder.thumbView != null) {
            String thumbUrl = cursor.getString(thumbColumn);

            // No placeholder is shown while loading, and a failed load shows youtube_feed_default.
            Picasso.with(holder.thumbView.getContext()).load(thumbUrl)
                    .placeholder(null)
                    .error(R.drawable.youtube_feed_default)
                    .into(holder.thumbView);
        }

        if (holder.titleView != null) {
            String title = cursor.getString(titleColumn);
            if (title != null) {
                // Any img tag in the title becomes a transparent drawable. A null title clears the
                // text, so a recycled row keeps no stale title.
                holder.titleView.setText(Html.fromHtml(title, IMAGE_GETTER, null));
            }
            else {
                holder.titleView.setText("");
            }
        }

        if (holder.descriptionView != null) {
            String description = cursor.getString(descriptionColumn);
            if (description != null) {
                String headline = cursor.getString(titleColumn);

                // The description is hidden when it is empty or identical to the title, so only
                // the title shows in those cases.
                if (description.equals(headline) || description.equals("")) {
                    holder.descriptionView.setVisibility(View.GONE);
                }
                else {
                    // Remove leading whitespace from the description
                    description = description.replaceAll("^\\s+", "");

                    holder.descriptionView.setText(description);
                    // Visibility is restored here because a recycled row may have been hidden by
                    // an earlier bind.
                    if (holder.descriptionView.getVisibility() != View.VISIBLE) {
                        holder.descriptionView.setVisibility(View.VISIBLE);
                    }
                }
            }
            else {
                holder.descriptionView.setVisibility(View.GONE);
            }
        }

        if (holder.dateView != null) {
            String strDate = cursor.getString(dateColumn);
            // pubdate is parsed by FeedDateUtils and shown relative to the current time. A null,
            // empty or unparseable date blanks the text but leaves its visibility as it was.
            if (strDate != null && !strDate.equals("")) {
                Date date = FeedDateUtils.parseDate(strDate);
                Date now = new Date();

                if (date != null) {
                    String strTimeAgo = FeedDateUtils.getTimeAgo(date, now);

                    holder.dateView.setText(strTimeAgo);

                    if (holder.dateView.getVisibility() != View.VISIBLE) {
                        holder.dateView.setVisibility(View.VISIBLE);
                    }
                }
                else {
                    holder.dateView.setText("");
                }
            }
            else {
                holder.dateView.setText("");
            }
        }
    }

    @Override
    public final View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view = inflater.inflate(layoutResId, parent, false);

        if (view != null) {
            EntryViewHolder holder = new EntryViewHolder();

            holder.titleView = (TextView) view.findViewById(titleViewId);
            holder.descriptionView = (TextView) view.findViewById(descriptionViewId);
            holder.dateView = (TextView) view.findViewById(dateViewId);

            // With hideDate set, the date view is hidden and removed from the holder, so bindView
            // never writes a date.
            if (hideDate) {
                if (holder.dateView != null) {
                    holder.dateView.setVisibility(View.GONE);
                }

                holder.dateView = null;
            }

            if (showThumbnails) {
                holder.thumbView = (ImageView) view.findViewById(thumbViewId);
            }
            else {
                holder.thumbView = null;
            }

            // A custom size applies only when both dimensions are non-zero. The optional selector
            // overlay gets the same centred size.
            if (thumbWidth != 0 && thumbHeight != 0 && holder.thumbView != null) {
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(thumbWidth, thumbHeight, Gravity.CENTER);
                holder.thumbView.setLayoutParams(params);

                ImageView selectorView = (ImageView) view.findViewById(R.id.thumbnail_selector);
                if (selectorView != null) {
                    FrameLayout.LayoutParams selectorParams = new FrameLayout.LayoutParams(thumbWidth, thumbHeight, Gravity.CENTER);
                    selectorView.setLayoutParams(selectorParams);
                }
            }

            view.setTag(holder);
        }

        return view;
    }

    @Override
    protected final void onContentChanged() {
        int firstItemId = -1;
        int firstItemPos = 0;

        if (listView != null) {
            firstItemPos = listView.getFirstVisiblePosition();

            // Take into account the header. If it is present, subtract 1 from the index
            // to get the entry for beginning of list
            if (hasHeader)
                --firstItemPos;

            // A negative position means the header row is on top, so no entry is anchored and
            // firstItemId stays -1.
            if (firstItemPos >= 0) {
                View view = listView.getChildAt(0);
                if (view != null) {
                    EntryViewHolder holder = (EntryViewHolder) view.getTag();
                    if (holder != null) {
                        firstItemId = holder.entryId;
                    }
                }
            }
        }

        // The base call performs the requery, so the top entry has to be captured before this
        // line.
        super.onContentChanged();

        // If no first entry was found, leave the list at its default position
        if (firstItemId == -1 || listView == null)
            return;

        Cursor cursor = getCursor();
        if (cursor == null || cursor.isClosed())
            return;

        // Scans the new cursor for the remembered id. For example, first visible position 5 with a
        // header gives firstItemPos 4. If the entry is now at index 7, diff is 3 and the list is
        // set to 5+3=8, keeping the old top pixel offset.
        if (cursor.moveToFirst()) {
            int index = 0;
            do {
                int cur_id = cursor.getInt(idColumn);

                if (cur_id == firstItemId) {
                    if (index != firstItemPos) {
                        int diff = index- firstItemPos;
                        int curindex = listView.getFirstVisiblePosition() + diff;

                        // Keep the current top offset of the first child
                        int top = 0;
                        View oldView = listView.getChildAt(0);
                        if (oldView != null) {
                            top = oldView.getTop();
                        }

                        listView.setSelectionFromTop(curindex, top);
                    }

                    // The scan stops at the first match. If the id is gone, the list stays where
                    // the requery left it.
                    break;
                }
                ++index;
            }
            while (cursor.moveToNext());
        }
    }
}
