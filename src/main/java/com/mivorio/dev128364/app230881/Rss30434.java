/*
 * Shows one RSS feed as a pull-to-refresh list by supplying RSSActivityBase with the feed URL from
 * a string resource, the row layout, the list view, the adapter and the refresh-indicator hooks.
 * onCreate inflates the layout and wires the list and its listeners before calling super.onCreate.
 * Taps and long presses are shifted by pageOffset to skip the header row and passed to the base
 * class as entry indices. The list's scroll state is saved in the instance bundle and reapplied in
 * onResume after recreation.
 */
package com.mivorio.dev128364.app230881;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;

public class Rss30434 extends RSSActivityBase implements
    AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    /**
     * With showContent and showMedia both false the plain rows are used; otherwise getRowLayout
     * picks the media rows.
     */
    private boolean showContent = true;

    private boolean showMedia = false;

    ListViewState listViewState = ListViewState.SHOW_RSS_CONTENT;

    /**
     * Static, so one loader is shared by every instance of this activity; shouldLoad asks it with
     * the key "list".
     */
    private static PageLoader pageLoader = new PageLoader();

    private PullToRefreshListView pullRefreshListView;

    /**
     * List state carried from onRestoreInstanceState to onResume, then cleared once applied.
     */
    private Parcelable listState = null;

    // offset of rss items in list
    private int pageOffset = 0;

    /**
     * 0 selects plain rows with a 2-pixel coloured divider and 1 selects card rows with no
     * divider. Nothing here changes it, so style 0 is used.
     */
    private int layoutStyle = 0;

    @Override
    protected final ListViewState getListViewState() {
        return listViewState;
    }

    @Override
    protected final void setAdapter(final RssListAdapter mAdapter) {
        if (this.pullRefreshListView != null) {
            final ListView listView = this.pullRefreshListView.getRefreshableView();
            if (listView != null) {
                listView.setAdapter(mAdapter);
            }
        }
    }

    @Override
    protected final String getFeedUrl() {
        return this.getString(R.string.Rss30434_rss_feed_url);
    }

    @Override
    protected final boolean isShowContent() {
        return showContent;
    }

    @Override
    protected final boolean isShowMedia() {
        return showMedia;
    }

    @Override
    protected final int getRowLayout() {
        // With the defaults (content shown, style 0) this returns rss_media_entry_row.
        if (!this.showContent && !this.showMedia) {
            return (this.layoutStyle == 1)? R.layout.rss_entry_row_card : R.layout.rss_entry_row;
        }
        return (this.layoutStyle == 1)? R.layout.rss_media_entry_row_card : R.layout.rss_media_entry_row;
    }

    @Override
    protected final ListView getListView() {
        final ListView listView = (this.pullRefreshListView != null)? this.pullRefreshListView.getRefreshableView() : null;
        return listView;
    }

    /**
     * The adapter comes back wrapped in a HeaderViewListAdapter because the list has a header row,
     * so the adapter passed to setAdapter is unwrapped here; the cast depends on that wrapping.
     */
    @Override
    protected final RssListAdapter getAdapter() {
        if (this.pullRefreshListView != null) {
            final ListView listView = this.pullRefreshListView.getRefreshableView();
            if (listView != null) {
                final RssListAdapter adapter = (RssListAdapter)
                    ((HeaderViewListAdapter) listView.getAdapter()).getWrappedAdapter();
                return adapter;
            }
        }
        return null;
    }

    @Override
    protected final void showRefreshing() {
        if (this.pullRefreshListView != null) {
            this.pullRefreshListView.setRefreshing();
        }
    }

    @Override
    protected final void hideRefreshing() {
        if (this.pullRefreshListView != null) {
            this.pullRefreshListView.onRefreshComplete();
        }
    }

    @Override
    protected final Class<?> getContentActivity() {
        return RSSClassicContentActivity.class;
    }

    @Override
    protected final boolean shouldLoad() {
        return pageLoader.shouldLoad(this, "list");
    }

    @Override
    protected final Intent getParentIntent() {
        final Intent intent = ActionBarUtil.createParentIntent(this, 
               Rss30434.class);
        return intent;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // configure pull refresh
        this.setContentView(R.layout.rss_list_rss30434);
        this.pullRefreshListView = (PullToRefreshListView) this.findViewById(R.id.pull_refresh_list);

        // Positions are shifted by the list's header row
        this.pageOffset--;
        // The listeners are attached only if the layout supplied the pull-to-refresh list and its
        // inner ListView.
        if (this.pullRefreshListView != null) {
            this.pullRefreshListView.setOnRefreshListener(new Rss30434RefreshListener(this));

            final ListView listView = this.pullRefreshListView.getRefreshableView();
            if (listView != null) {
                listView.setFooterDividersEnabled(false);
                if (this.layoutStyle == 0) {
                    final int dividerColor = this.getResources().
                      getColor(R.color.list_divider_color);
                    listView.setDivider(new ColorDrawable(dividerColor));
                    listView.setDividerHeight(2);
                } else if (this.layoutStyle == 1) {
                    listView.setDivider(null);
                    listView.setDividerHeight(0);
                }
                listView.setOnItemLongClickListener(this);
                listView.setOnItemClickListener(this);
            }
        }
        // super.onCreate runs only after the content view, divider and listeners are in place.
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        final MenuInflater inflater = getSupportMenuInflater();
        inflater.inflate(R.menu.rss_list_options_menu, menu);
      return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, 
                             final View v, 
                             final int position, 
                             final long id) {
        // A tap on list position 1, the first row after the header, gives entry index 0, because
        // pageOffset is -1 after onCreate.
        this.onEntryClick(this.pageOffset + position);
    }

    @Override
    public boolean onItemLongClick(final AdapterView<?> parent, 
                                    final View v, 
                                    final int position, 
                                    final long id) {
        this.onEntryLongClick(this.pageOffset + position);
        // Returning true consumes the long press, so no click is delivered for it.
        return true;
    }
    
    @Override
    protected void onRestoreInstanceState(final Bundle bundle) {
        // Kept rather than applied here; onResume restores it once the list is in place.
        this.listState = bundle.getParcelable("listState");
        super.onRestoreInstanceState(bundle);
    }

    @Override
    protected void onResume() {
        if (this.listState != null) {
            if (this.pullRefreshListView != null) {
                final ListView listView = this.pullRefreshListView.getRefreshableView();
                listView.onRestoreInstanceState(this.listState);
            }
            this.listState = null;
        }
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(final Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

        if (this.pullRefreshListView != null) {
            final ListView listView = this.pullRefreshListView.getRefreshableView();
            // The key matches the one read in onRestoreInstanceState; a null state is stored if
            // the list view is missing.
            this.listState = listView.onSaveInstanceState();
        }
        savedInstanceState.putParcelable("listState", this.listState);
    }

}
