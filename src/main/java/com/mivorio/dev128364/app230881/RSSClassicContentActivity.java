/*
 * Fills a detail layout from the intent extras that RSSActivityBase.onEntryClick stores under
 * ItemsContract column names.
 */
package com.mivorio.dev128364.app230881;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;

/** Shows one RSS entry: its title, date, content and link. */
public class RSSClassicContentActivity extends SherlockActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rss_content);
		ActionBarUtil.applyActionBarTheme(getSupportActionBar(), ActionBarUtil.getThemeId(this));
		// The description, which onEntryClick fills with the encoded content when present, is
		// rendered as HTML; the title, date and link are shown as plain text.
		Intent intent = getIntent();
		((TextView) findViewById(R.id.entry_title)).setText(intent.getStringExtra(ItemsContract.TITLE));
		((TextView) findViewById(R.id.entry_date)).setText(intent.getStringExtra(ItemsContract.PUBDATE));
		((TextView) findViewById(R.id.entry_description)).setText(
				Html.fromHtml(intent.getStringExtra(ItemsContract.DESCRIPTION)));
		((TextView) findViewById(R.id.entry_link)).setText(intent.getStringExtra(ItemsContract.LINK));
	}
}
