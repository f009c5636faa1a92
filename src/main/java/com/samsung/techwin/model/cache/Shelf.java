package com.samsung.techwin.model.cache;

import android.util.SparseArray;

/**
 * Items are keyed by UID. A duplicate UID replaces the old item.
 */
public class Shelf {
	private SparseArray items;

	{
		items = new SparseArray();
	}
	
	public Shelf() {
		
	}
	
	public SparseArray getItems() {
		return items;
	}
	
	/**
	 * Returns null if no item has that UID.
	 */
	public Item getItem(int uid) {
		return (Item)items.get(uid);
	}
	
	public void addItem(Item item) {
		if (item != null) {
			items.put(item.getUid(), item);
		}
	}
}
