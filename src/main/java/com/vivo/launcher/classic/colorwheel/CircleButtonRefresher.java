/*
 * Runnable wrapper that calls the button's refresh(), so the call can be posted.
 */
package com.vivo.launcher.classic.colorwheel;

final class CircleButtonRefresher implements Runnable {
	final CircleButton button;
	
	CircleButtonRefresher(CircleButton button) {
		this.button = button;
	}
	
	  public final void run() {
		  button.refresh();
	  }
}
