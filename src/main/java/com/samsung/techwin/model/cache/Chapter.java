package com.samsung.techwin.model.cache;

import android.util.SparseArray;

/**
 * Pages are keyed by camera UID. A page whose UID is already present replaces the old one.
 */
public class Chapter {
	private SparseArray pages;
	private Book book;

	{
		pages = new SparseArray();
	}
	
	public Chapter() {
		
	}
	
	/**
	 * Returns null if no page has that UID.
	 */
	public Page getPage(int uid) {
		return (Page)pages.get(uid);
	}
	
	public void addPage(Page page) {
		if (page != null) {
			pages.put(page.getUid(), page);
		}
	}

	public void setBook(Book book) {
		this.book = book;
	}

	public Book getBook() {
		return this.book;
	}

	/**
	 * Throws NullPointerException if setBook has not been called.
	 */
	public int getBookUid() {
		return book.getUid();
	}
}
