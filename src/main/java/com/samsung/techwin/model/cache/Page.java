package com.samsung.techwin.model.cache;

/**
 * Holds one page's values. Before any setter is called, title and label are "None", state is 0,
 * and flags is a fresh PageFlags.
 */
public class Page {
	private int number;
	private int offset;
	private int size;
	private int length;
	private String title;
	private String label;
	private int state;
	private int depth;
	private PageFlags flags;
	
	{
		title = "None";
		label = "None";
		state = 0;
		
		// Each page gets its own PageFlags, so changing one page's flags never changes another
		// page's flags.
		flags = new PageFlags();
	}
	
	public Page() {
		
	}
	
	public int getNumber() {
		return number;
	}
	
	public void setNumber(int number) {
		this.number = number;
	}
	
	public int getOffset() {
		return offset;
	}
	
	public void setOffset(int offset) {
		this.offset = offset;
	}
	
	public int getLength() {
		return length;
	}
	
	public void setLength(int length) {
		this.length = length;
	}
	
	public void setDepth(int depth) {
		this.depth = depth;
	}
	
	public String getTitle() {
		return title;
	}
	
	public void setTitle(String title) {
		this.title = title;
	}
	
	public void setLabel(String label) {
		this.label = label;
	}
	
	public void setSize(int size) {
		this.size = size;
	}
	
	public void setState(int state) {
		this.state = state;
	}
	
	public int getState() {
		return state;
	}
	
	/**
	 * Returns the live object, so changes made through it apply to this page.
	 */
	public PageFlags getFlags() {
		return flags;
	}
	
	public void setFlags(PageFlags flags) {
		this.flags = flags;
	}
}
