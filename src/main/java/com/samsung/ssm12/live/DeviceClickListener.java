/*
 * Maps a tap on the site list to an action on LiveSiteListActivity or on the Live group.
 */
package com.samsung.ssm12.live;

import android.view.View;
import android.widget.AdapterView;

import com.samsung.techwin.model.cache.Book;
import com.samsung.techwin.schedule.grid.Channel;

/**
 * Row 0 plays the whole site, a sub-site opens its own list, a device plays its cameras.
 */
class DeviceClickListener implements AdapterView.OnItemClickListener {
	private final LiveSiteListActivity screen;

	DeviceClickListener(LiveSiteListActivity screen) {
		this.screen = screen;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Object row = parent.getItemAtPosition(position);
		// Row 0 is checked first because it is itself a Channel, the screen's own site, and would
		// otherwise reopen the same list.
		if (position == 0) {
			screen.startPlayer(0, screen.siteUid, 0);
		} else if (row instanceof Channel) {
			LiveActivityGroup.instance.showSite(((Channel) row).getUid());
		} else if (row instanceof Book) {
			// The tapped position is passed along with the device uid as the third argument.
			screen.startPlayer(1, ((Book) row).getUid(), position);
		}
	}
}
