package com.samsung.techwin.model.cache;

import android.util.SparseArray;

/**
 * Pages are keyed by page number. A page whose number is already present replaces the old one.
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
	 * Returns null if no page has that number.
	 */
	public Page getPage(int number) {
		return (Page)pages.get(number);
	}
	
	public void addPage(Page page) {
		if (page != null) {
			pages.put(page.getNumber(), page);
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
	public int getVolume() {
		return book.getVolume();
	}
}
