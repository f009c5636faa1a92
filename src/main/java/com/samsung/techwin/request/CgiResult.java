package com.samsung.techwin.request;

/**
 * Passed to listeners as the message object. The payload is untyped, so receivers must cast it.
 */
public final class CgiResult 
{
	private int type;
	private boolean flag;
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

	public void setFlag(boolean flag) {
		this.flag = flag;
	}

	public int getType() {
		return type;
	}

	public String getText() {
		return text;
	}
}
