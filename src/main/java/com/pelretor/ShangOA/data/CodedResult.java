package com.pelretor.ShangOA.data;

/**
 * A service result read by Jackson: a status code ("0" when all went well), the payload as JSON
 * text, and a message to show the user.
 */
public class CodedResult {
	private String statusCode;
	private String data;
	private String displayMessage;

	public String getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(String statusCode) {
		this.statusCode = statusCode;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public String getDisplayMessage() {
		return displayMessage;
	}

	public void setDisplayMessage(String displayMessage) {
		this.displayMessage = displayMessage;
	}
}
