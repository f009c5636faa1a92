package com.samsung.techwin.model.cache;

/**
 * Item has no initializer. Until they are set, name and caption are null, the sizes are 0 and
 * selected is false.
 */
public class Item {
	private int index;
	private String name;
	private String caption;
	private int width;
	private int height;
	private boolean selected;
	
	public Item() {
		
	}
	
	public int getIndex() {
		return index;
	}
	
	/**
	 * Shelf files the item under this value, so set it before adding the item.
	 */
	public void setIndex(int index) {
		this.index = index;
	}
	
	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}

	public void setCaption(String caption) {
		this.caption = caption;
	}
	
	public void setWidth(int width) {
		this.width = width;
	}

	public int getWidth() {
		return this.width;
	}
	
	public void setHeight(int height) {
		this.height = height;
	}

	public int getHeight() {
		return this.height;
	}
	
	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public boolean isSelected() {
		return this.selected;
	}
	
	public String getCaption() {
		return caption;
	}
}
