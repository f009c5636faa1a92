package com.samsung.techwin.request;

final class CgiResponse 
{
	/**
	 * Stays -1000000 until setError is called.
	 */
	private int errorCode = -1000000;
	private String errorMessage = null;

	public int getErrorCode() {
		return errorCode;
	}

	public void setError(int errorCode, String message) {
		this.errorCode = errorCode;
		this.errorMessage = message;
	}

	public String getErrorMessage() {
		return errorMessage;
	}
}
