/*
 * A tab's content; the flag on show and hide requests animation.
 */
package com.vivo.launcher.classic.menu;

public interface TabMenuPage {
	public void show(boolean flag);

	public void hide(boolean flag);
}
