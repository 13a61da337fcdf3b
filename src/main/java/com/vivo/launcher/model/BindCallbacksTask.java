package com.vivo.launcher.model;

final class BindCallbacksTask implements Runnable {
	final LauncherModel model;

	BindCallbacksTask(LauncherModel model) {
		this.model = model;
	}

	/**
	 * Does nothing if callbacksRef is null or its get() returns null.
	 */
	public final void run() {
		ModelCallbacks callbacks = null;
		if (this.model.callbacksRef != null) {
			callbacks = (ModelCallbacks) this.model.callbacksRef.get();
		}

		if (callbacks != null) {
			// The inner shortcuts and the store's downloads show in all apps beside the apps.
			java.util.ArrayList items = new java.util.ArrayList(model.bindingItems);
			items.addAll(model.workspace.pendingInstalls);
			callbacks.bindItemsRemoved(model.workspace.shortcuts, items);
		}
	}
}
