/*
 * Hands one item to LauncherModel.removeItemFromMemory; this task itself makes no provider call.
 */
package com.vivo.launcher.model;

import com.vivo.launcher.spirit.ItemInfo;

final class RemoveItemTask implements Runnable {
	private final ItemInfo item;

	RemoveItemTask(ItemInfo itemInfo) {
		this.item = itemInfo;
	}

	public final void run() {
		LauncherModel.removeItemFromMemory(this.item);
	}
}
