package com.samsung.techwin.model.cache;

/**
 * Holds one camera's values. Before any setter is called, name and name2 are "None", state
 * is 0, and flags is a fresh PageFlags.
 */
public class Page {
	private int uid;
	private int videoUidL;
	private int videoUid;
	private int parentUid;
	private String name;
	private String name2;
	private int state;
	private int subType;
	private PageFlags flags;
	
	{
		name = "None";
		name2 = "None";
		state = 0;
		
		// Each page gets its own PageFlags, so changing one page's flags never changes another
		// page's flags.
		flags = new PageFlags();
	}
	
	public Page() {
		
	}
	
	public int getUid() {
		return uid;
	}
	
	public void setUid(int uid) {
		this.uid = uid;
	}
	
	public int getVideoUidL() {
		return videoUidL;
	}
	
	public void setVideoUidL(int videoUidL) {
		this.videoUidL = videoUidL;
	}
	
	public int getParentUid() {
		return parentUid;
	}
	
	/**
	 * The UID of the device (Book) the camera belongs to.
	 */
	public void setParentUid(int parentUid) {
		this.parentUid = parentUid;
	}
	
	public void setSubType(int subType) {
		this.subType = subType;
	}
	
	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public void setName2(String name2) {
		this.name2 = name2;
	}
	
	public void setVideoUid(int videoUid) {
		this.videoUid = videoUid;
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
