package com.samsung.techwin.model.cache;

/**
 * One device. The name, second name and model name start as "None", not null.
 */
public class Book {
	private int uid;
	private int parentUid;
	private String name;
	private String name2;
	private String modelName;

	{
		name = "None";
		name2 = "None";
		modelName = "None";
	}
	
	public Book() {
		
	}
	
	public int getUid() {
		return uid;
	}
	
	/**
	 * The UID is the key Library files a chapter under, through Chapter.getBookUid.
	 */
	public void setUid(int uid) {
		this.uid = uid;
	}
	
	public int getParentUid() {
		return parentUid;
	}
	
	/**
	 * The UID of the media gateway the device is reached through.
	 */
	public void setParentUid(int parentUid) {
		this.parentUid = parentUid;
	}
	
	public void setName2(String name2) {
		this.name2 = name2;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public void setModelName(String modelName) {
		this.modelName = modelName;
	}
	
	public String getName() {
		return name;
	}
	
	public String getModelName() {
		return modelName;
	}	
}
