package com.samsung.techwin.model.cache;

/**
 * A new flag set starts visible, enabled and unlocked.
 */
public class PageFlags {
	private boolean visible;
	private boolean enabled;
	private boolean locked;

	{
		visible = true;
		enabled = true;
		locked = false;
	}
	
	public PageFlags() {
		
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public boolean isVisible() {
		return this.visible;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
	
	public boolean isEnabled() {
		return this.enabled;
	}

	public void setLocked(boolean locked) {
		this.locked = locked;
	}
	
	public boolean isLocked() {
		return this.locked;
	}
}
