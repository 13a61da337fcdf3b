/*
 * Runnable that applies a chosen theme in a fixed order: first ThemedIconUtilities, then the
 * colour wheel layout with the element's raw colour, then the snap to the camera page, and last
 * the launcher's applyColorTheme.
 */
package com.vivo.launcher.classic.colorwheel;

import com.vivo.launcher.ThemedIconUtilities;
import com.vivo.launcher.model.LauncherModel;

final class ColorThemeApplier implements Runnable {
	final CircleButton button;
	private final ColorTheme theme;
	private final ColorElement element;
	
	ColorThemeApplier(CircleButton button, ColorTheme theme, ColorElement element) {
		this.button = button;
		this.theme = theme;
		this.element = element;
	}
	
	public final void run() {
		ThemedIconUtilities.setColorWheel(theme);
		button.launcher.getColorWheelLayout().applyColorTheme(element.getRawColorValue(), theme);
		button.launcher.getColorWheelLayout().snapToCameraPage();
		button.launcher.applyColorTheme();
		button.getContext();
		LauncherModel.doNothing();
	}
}
