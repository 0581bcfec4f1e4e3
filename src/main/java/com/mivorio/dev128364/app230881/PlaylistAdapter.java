/*
 * Feeds a list view from a Playlist, one two-line row per track, with owner as the context for
 * inflating rows. setPlaylist swaps the data and redraws the list.
 */
package com.mivorio.dev128364.app230881;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/** Rows of a Radio15566 playlist: title and description; the current track is in bold. */
final class PlaylistAdapter extends BaseAdapter {
	private final Radio15566 owner;
	private Playlist playlist;

	PlaylistAdapter(Radio15566 owner, Playlist playlist) {
		this.owner = owner;
		this.playlist = playlist;
	}

	void setPlaylist(Playlist playlist) {
		this.playlist = playlist;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null playlist shows as an empty list rather than failing.
		return (playlist != null) ? playlist.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return (playlist != null) ? playlist.getItem(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so a track's id changes when it moves.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows are reused, so every field below must be set on each call.
		View row = (convertView != null) ? convertView
				: LayoutInflater.from(owner).inflate(android.R.layout.simple_list_item_2, parent, false);
		AudioItem item = playlist.getItem(position);
		TextView title = (TextView) row.findViewById(android.R.id.text1);
		title.setText(item.getTitle());
		// NORMAL is set explicitly so that a recycled row that was bold for the current track does
		// not stay bold.
		title.setTypeface(null, playlist.isCurrent(position) ? Typeface.BOLD : Typeface.NORMAL);
		((TextView) row.findViewById(android.R.id.text2)).setText(item.getDescription());
		return row;
	}
}
