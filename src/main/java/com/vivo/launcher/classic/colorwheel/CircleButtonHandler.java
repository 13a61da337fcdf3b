/*
 * Handler tied to a CircleButton that adds no handling of its own and passes every message to
 * Handler's default.
 */
package com.vivo.launcher.classic.colorwheel;

import android.os.Handler;
import android.os.Message;

final class CircleButtonHandler extends Handler {
	final CircleButton button;
	public CircleButtonHandler(CircleButton button) {
		super();
		this.button = button;
	}

	public final void handleMessage(Message message) {
	  super.handleMessage(message);
	}
}
