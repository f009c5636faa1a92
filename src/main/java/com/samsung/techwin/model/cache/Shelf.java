package com.samsung.techwin.model.cache;

import android.util.SparseArray;

/**
 * Items are keyed by index. A duplicate index replaces the old item.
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
	 * Returns null if no item has that index.
	 */
	public Item getItem(int index) {
		return (Item)items.get(index);
	}
	
	public void addItem(Item item) {
		if (item != null) {
			items.put(item.getIndex(), item);
		}
	}
}
