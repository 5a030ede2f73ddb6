/*
 * An immutable width and height pair, filled from display metrics by AdUtils.getScreenSize.
 */
package com.gartetec.ads.core;

/**
 * A screen's size in pixels.
 */
public final class ScreenSize {

	private final int width;
	private final int height;

	public ScreenSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}
}
