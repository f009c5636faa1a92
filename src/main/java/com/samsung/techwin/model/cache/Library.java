package com.samsung.techwin.model.cache;

import android.util.SparseArray;

/**
 * Chapters are keyed by their book's UID. A chapter with the same UID replaces the old one.
 */
public class Library {
	private SparseArray chapters;

	{
		chapters = new SparseArray();
	}
	
	public Library() {
		
	}
	
	public SparseArray getChapters() {
		return chapters;
	}
	
	/**
	 * The chapter must already have a book, because getBookUid reads it.
	 */
	public void addChapter(Chapter chapter) {
		if (chapter != null) {
			chapters.put(chapter.getBookUid(), chapter);
		}
	}
}
