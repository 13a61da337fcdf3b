/*
 * Mutable record of one sampled colour: its raw ARGB value, the view position for its button, the
 * flat pixel index it came from and the theme built from it. ColorMatchTask fills these in and
 * ColorThemeApplier reads them back.
 */
package com.vivo.launcher.classic.colorwheel;

public final class ColorElement {
	private int colorType = -1;
	private int[] pos = new int[2];
	private int rawColorValue = 0;
	private int finalColorValue = 0;
	private ColorTheme theme = null;
	private int currentIndex = 0;

	public final void setRawColorValue(int value) {
		this.rawColorValue = value;
	}

	public final void setTheme(ColorTheme theme) {
		this.theme = theme;
	}

	/**
	 * Stores the caller's array itself, so later writes to that array show here.
	 */
	public final void setPos(int[] pos) {
		this.pos = pos;
	}

	public final int[] getPos() {
		return pos;
	}

	public final int getRawColorValue() {
		return rawColorValue;
	}

	public final void setCurrentIndex(int index) {
		this.currentIndex = index;
	}

	public final ColorTheme getTheme() {
		return theme;
	}

	public final int getCurrentIndex() {
		return this.currentIndex;
	}

	public final String toString() {
		return "the colorElemnet 's type  = " + colorType + "the themeName is "
				+ (this.theme != null ? this.theme.getName() : null) + "pos "
				+ pos + " rawColorValue = " + rawColorValue
				+ " finalColorValue = " + finalColorValue;
	}
}
