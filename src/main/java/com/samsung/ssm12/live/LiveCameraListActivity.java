/*
 * Builds a plain text list for favorite view 0 or layout view 2 and wires the three view buttons
 * to LiveActivityGroup.switchView. The view number comes from the starting intent and stays fixed
 * for the instance, since the group keeps one instance per view id. Each new intent from the group
 * only reruns refresh(), which reads the group's current siteUid.
 */
package com.samsung.ssm12.live;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.samsung.ssm12.R;
import com.samsung.ssm12.TheApp;
import com.samsung.ssm12.db.FavoriteDatabase;
import com.samsung.ssm12.login.LoginManager;
import com.samsung.techwin.model.cache.Page;

import java.util.ArrayList;

/**
 * Views 0 and 2 of the Live group: the favorites of the current site, by comment, or the cameras
 * of layout 1, by name. Its own button is marked; the three buttons switch views.
 */
public class LiveCameraListActivity extends Activity implements View.OnClickListener {
	private int view;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.devicelist);
		TheApp.attach(this);
		// Any value other than 0 is treated as the layout view for the title and the list.
		view = getIntent().getIntExtra("View", 0);
		((TextView) findViewById(R.id.left_text)).setText(view == 0 ? R.string.Favorite : R.string.Layout);
		// Array order matches view numbers, so buttons[view] is this view's own button.
		int[] buttons = { R.id.Favorite_Button, R.id.Site_Button, R.id.Layout_Button };
		for (int id : buttons) {
			findViewById(id).setOnClickListener(this);
		}
		((ImageButton) findViewById(buttons[view])).setBackgroundResource(R.drawable.list_btn_press);
		refresh();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		refresh();
	}

	private void refresh() {
		ArrayList<String> rows = new ArrayList<String>();
		if (view == 0) {
			// Favorite comments are listed in sequence order; the cursor is closed once all rows
			// are read.
			Cursor c = FavoriteDatabase.queryFavorites(LiveActivityGroup.instance.siteUid);
			while (c.moveToNext()) {
				rows.add(c.getString(c.getColumnIndex("comment")));
			}
			c.close();
		} else {
			// Always layout 1; a missing layout yields null and so an empty list.
			ArrayList pages = LoginManager.getLayoutList(1);
			for (int i = 0; pages != null && i < pages.size(); i++) {
				rows.add(((Page) pages.get(i)).getName());
			}
		}
		((ListView) findViewById(R.id.DeviceListView)).setAdapter(
				new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Any other button id is taken as the Layout button.
		int target = id == R.id.Favorite_Button ? 0 : id == R.id.Site_Button ? 1 : 2;
		// A tap on the current view's own button does nothing.
		if (target != view) {
			LiveActivityGroup.instance.switchView(target);
		}
	}

	@Override
	public void onBackPressed() {
		// Back goes through the group so every Live view behaves the same way.
		LiveActivityGroup.instance.onBackPressed();
	}
}
