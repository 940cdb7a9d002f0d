package com.employee.sfpm.set;

/**
 * The payload of a push message (JSON): the notification's title, which picks the screen it
 * opens, and its text.
 */
public class Notifi {
	private String title;
	private String text;

	public String getTitle() {
		return title;
	}

	public String getText() {
		return text;
	}
}
