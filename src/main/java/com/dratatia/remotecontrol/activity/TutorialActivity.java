/*
 * Hosts the tutorial pager and the page counter under it. The adapter and the page listener both
 * get this activity, and updatePage writes "current / total" using the adapter's count.
 */
package com.dratatia.remotecontrol.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.cochlear.smartremote.R;

/**
 * Five tutorial pages; a tap moves on, and the page number shows below them.
 */
public class TutorialActivity extends SherlockActivity {

	TextView pageText;
	TutorialPagerAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tutorial);
		pageText = (TextView) findViewById(R.id.page_text);
		ViewPager pager = (ViewPager) findViewById(R.id.tutorial_pager);
		adapter = new TutorialPagerAdapter(pager, this);
		pager.setAdapter(adapter);
		pager.setOnPageChangeListener(new TutorialPageListener(this));
		// The pager reports no selection for its first page.
		updatePage(this, 0);
	}

	/**
	 * Shows the number of the selected page.
	 */
	static void updatePage(TutorialActivity activity, int position) {
		// Positions count from 0, so position 2 of five pages shows "3 / 5"; pageText and adapter
		// must be set before the first call.
		activity.pageText.setText((position + 1) + " / " + activity.adapter.getCount());
	}
}
