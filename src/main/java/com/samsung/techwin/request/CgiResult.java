/*
 * Mutable result holder with a numeric type, a text string and a payload object, filled through
 * setters; ResponseHandler casts each message object to it before handing it to a listener.
 */
package com.samsung.techwin.request;

public final class CgiResult 
{
	private int type;
	private boolean hasData;
	private String text;
	private Object payload;

	public Object getPayload() {
		return payload;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setPayload(Object payload) {
		this.payload = payload;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setHasData(boolean hasData) {
		this.hasData = hasData;
	}

	public int getType() {
		return type;
	}

	public String getText() {
		return text;
	}
}
