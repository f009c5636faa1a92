/*
 * Embeds one child activity at a time in a FrameLayout. switchView starts or resumes the child
 * under the id "view" plus its number and swaps its window in. The static instance lets the
 * children and the click listener reach the group, and they read siteUid when they refresh.
 */
package com.samsung.ssm12.live;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.samsung.ssm12.TheApp;

/**
 * The Live tab: shows one of its views in its window, 0 favorites, 1 the site list, 2 the layout.
 * siteUid is the site the site list shows and whose favorites view 0 lists.
 */
public class LiveActivityGroup extends ActivityGroup {
	/**
	 * Set in onCreate; null until the group has been created.
	 */
	public static LiveActivityGroup instance;

	/**
	 * Starts at site 1; showSite changes it.
	 */
	int siteUid = 1;
	private FrameLayout content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		TheApp.attach(this);
		content = new FrameLayout(this);
		setContentView(content);
		switchView(1);
	}

	/**
	 * Opens the site list on another site; the list retitles and refreshes in place.
	 */
	void showSite(int siteUid) {
		this.siteUid = siteUid;
		switchView(1);
	}

	public void switchView(int view) {
		Intent intent;
		if (view == 1) {
			intent = new Intent(this, LiveSiteListActivity.class);
			intent.putExtra("SiteUid", siteUid);
		} else {
			intent = new Intent(this, LiveCameraListActivity.class);
			intent.putExtra("View", view);
		}
		// With SINGLE_TOP, a child already running under this id receives the new intent in
		// onNewIntent instead of being recreated, which is how its list refreshes.
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// Views 0 and 2 both run LiveCameraListActivity but under different ids, so each keeps its
		// own instance.
		View window = getLocalActivityManager().startActivity("view" + view, intent).getDecorView();
		content.removeAllViews();
		content.addView(window);
	}

	/**
	 * Back leaves the app to the background, as Setup's back does.
	 */
	@Override
	public void onBackPressed() {
		// The parent is MainActivity, which started this group. moveTaskToBack(true) sends the
		// whole task back without finishing any activity.
		getParent().moveTaskToBack(true);
	}
}
