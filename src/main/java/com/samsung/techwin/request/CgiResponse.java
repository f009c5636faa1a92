/*
 * Holds the error code and body of one CGI exchange; setResult always assigns the two together in
 * one call.
 */
package com.samsung.techwin.request;

final class CgiResponse 
{
	/**
	 * Stays -1000000 until setResult is called.
	 */
	private int errorCode = -1000000;
	private String body = null;

	public int getErrorCode() {
		return errorCode;
	}

	public void setResult(int errorCode, String body) {
		this.errorCode = errorCode;
		this.body = body;
	}

	public String getBody() {
		return body;
	}
}
