package com.pelretor.ShangOA.data;

/**
 * A picture's address and size, as the server describes it.
 */
public class ImageInfo {
	private String uri;
	private int width;
	private int height;

	public String getUri() {
		return uri;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}
}
