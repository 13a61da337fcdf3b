/*
 * Sets a new notification count on one shortcut and hands it to the callbacks as a one-item list
 * through bindAppsAdded.
 */
package com.vivo.launcher.model;

import java.util.ArrayList;

import com.vivo.launcher.spirit.ShortcutInfo;

final class UpdateNumTask implements Runnable {
	final NotificationNumChangeTask parent;
	private final ShortcutInfo item;
	private final int num;
	private final ModelCallbacks callbacks;

	UpdateNumTask(NotificationNumChangeTask task,
			ShortcutInfo item, int num, ModelCallbacks modelCallbacks) {
		this.parent = task;
		this.item = item;
		this.num = num;
		this.callbacks = modelCallbacks;
	}

	public final void run() {
		ArrayList arrayList = new ArrayList();
		// The count is written on the item object itself before binding, so every holder of this
		// object sees the new number.
		this.item.notificationNum = this.num;
		arrayList.add(this.item);
		this.callbacks.bindAppsAdded(arrayList);
	}
}
