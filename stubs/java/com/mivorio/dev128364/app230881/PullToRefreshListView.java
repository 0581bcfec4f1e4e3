// Stand-in for the outside pull-to-refresh list view, written from its callers: a ListView with a
// header row that says whether the list is refreshing; pulling the list down from its top starts
// a refresh.
package com.mivorio.dev128364.app230881;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

public class PullToRefreshListView extends FrameLayout {
	private final InternalListView listView;
	private final TextView header;
	private RefreshListener refreshListener;
	private boolean refreshing;
	private float downY = -1;

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		listView = new InternalListView(context);
		listView.setId(android.R.id.list);
		header = new TextView(context);
		header.setGravity(Gravity.CENTER);
		header.setPadding(0, 24, 0, 24);
		listView.addHeaderView(header, null, false);
		addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		onRefreshComplete();
	}

	/** A context menu asked for on a row tells the row's position, as it does on the list itself. */
	@Override
	protected ContextMenu.ContextMenuInfo getContextMenuInfo() {
		return listView.getContextMenuInfo();
	}

	private static final class InternalListView extends ListView {
		InternalListView(Context context) {
			super(context);
		}

		@Override
		public ContextMenu.ContextMenuInfo getContextMenuInfo() {
			return super.getContextMenuInfo();
		}
	}

	public ListView getRefreshableView() {
		return listView;
	}

	public void setOnRefreshListener(RefreshListener listener) {
		refreshListener = listener;
	}

	public void setOnScrollListener(AbsListView.OnScrollListener listener) {
		listView.setOnScrollListener(listener);
	}

	/** Ends the refreshing state. */
	public void onRefreshComplete() {
		refreshing = false;
		header.setText("Pull down to refresh");
	}

	/** Shows the refreshing state. */
	public void setRefreshing() {
		refreshing = true;
		header.setText("Loading\u2026");
	}

	/** A downward pull of more than the header's height, from the list's top, starts a refresh. */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// The header row counts as scrolled off when the list starts at its first item.
			downY = (listView.getFirstVisiblePosition() <= 1) ? event.getY() : -1;
		} else if (event.getAction() == MotionEvent.ACTION_UP && downY >= 0) {
			boolean pulled = event.getY() - downY > Math.max(header.getHeight(), 48);
			downY = -1;
			if (pulled && !refreshing) {
				setRefreshing();
				if (refreshListener != null) {
					refreshListener.onRefresh();
				}
			}
		}
		return super.dispatchTouchEvent(event);
	}
}
