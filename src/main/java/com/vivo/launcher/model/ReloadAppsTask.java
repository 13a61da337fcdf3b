/*
 * Delegates to LauncherModel.postIdleBind with the model it was built with.
 */
package com.vivo.launcher.model;

final class ReloadAppsTask implements Runnable {
	final LauncherModel model;

	ReloadAppsTask(LauncherModel model) {
		this.model = model;
	}

	public final void run() {
		LauncherModel.postIdleBind(model);
	}
}
