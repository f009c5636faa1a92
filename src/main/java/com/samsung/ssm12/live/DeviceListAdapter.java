/*
 * Adapter for the site list. load() rebuilds the rows from LoginManager for the screen's current
 * siteUid, both on construction and on every notifyDataSetChanged, so a change of site needs only
 * that call. getView shows each row's name in a plain text row.
 */
package com.samsung.ssm12.live;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.samsung.ssm12.R;
import com.samsung.ssm12.login.LoginManager;
import com.samsung.techwin.model.cache.Book;
import com.samsung.techwin.schedule.grid.Channel;

import java.util.ArrayList;

/**
 * The rows of the screen's site: row 0 the site itself, then its sub-sites (Channel), then its
 * devices (Book). Read again from LoginManager on every refresh.
 */
class DeviceListAdapter extends BaseAdapter {
	private final Context context;
	private final LiveSiteListActivity screen;
	private final ArrayList<Object> rows = new ArrayList<Object>();

	DeviceListAdapter(Context context, LiveSiteListActivity screen) {
		this.context = context;
		this.screen = screen;
		load();
	}

	private void load() {
		rows.clear();
		// Null when the site is not in the loaded site map. It is added anyway, so sub-sites and
		// devices always start at position 1.
		Channel site = LoginManager.findChannel(screen.siteUid);
		rows.add(site);
		rows.addAll(LoginManager.getSubSites(screen.siteUid));
		rows.addAll(LoginManager.getDevices(screen.siteUid));
	}

	@Override
	public void notifyDataSetChanged() {
		// Reload before super so the list redraws from the current siteUid and LoginManager data.
		load();
		super.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return rows.size();
	}

	@Override
	public Object getItem(int position) {
		return rows.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions; rows carry no stable id.
		return position;
	}

	static String nameOf(Object row) {
		if (row instanceof Channel) {
			return ((Channel) row).getName();
		}
		// Anything else, including a null row 0, gets an empty name.
		return row instanceof Book ? ((Book) row).getName() : "";
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view is reused as is, which works because every row comes from the same
		// single-TextView layout.
		TextView view = (TextView) (convertView != null ? convertView
				: LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false));
		Object row = rows.get(position);
		// A null row 0 shows the Site_List caption instead of an empty name.
		view.setText(position == 0 && row == null ? context.getString(R.string.Site_List) : nameOf(row));
		return view;
	}
}
