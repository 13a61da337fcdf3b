/*
 * Applies a new notification count for a key. A key that names an inner widget updates that
 * widget's stored count and, if callbacks are still reachable, posts an UpdateNumTask to the
 * model's worker to refresh the view. Any other key is mapped to a component whose stored count is
 * updated, after which a PackageChangeTask with operation 7 is posted for its package. Keys that
 * resolve to neither are only logged.
 */
package com.vivo.launcher.model;

import android.content.ComponentName;
import android.content.Context;
import android.util.Log;

import com.vivo.launcher.spirit.ResourceAppItem;

final class NotificationNumChangeTask implements Runnable {
	final LauncherModel model;
	private final Context context;
	private final String key;
	private final int num;
	/**
	 * Passed only on the component path; the inner widget path does not use it.
	 */
	private final boolean hasNotification;

	NotificationNumChangeTask(LauncherModel model, String key,
			Context context, int num, boolean hasNotification) {
		this.model = model;
		this.key = key;
		this.context = context;
		this.num = num;
		this.hasNotification = hasNotification;
	}

	public final void run() {
		ResourceAppItem widget = LauncherModel.getWidgetForKey(this.key);
		if (widget != null) {
			ModelCallbacks callbacks;
			
			Log.d("vivoLauncher.Model",
					"onNotificationNumChange, inner app, key is " + key);
			// The view is updated only when LauncherModel.updateInnerAppNotificationNumInDB returns true; otherwise
			// nothing is posted.
			if (LauncherModel.updateInnerAppNotificationNumInDB(this.context, this.key, this.num)) {
				// A null callbacksRef, or one whose get returns null, skips the view refresh even
				// though the database was already updated.
				if (model.callbacksRef != null) {
					callbacks = (ModelCallbacks) model.callbacksRef.get();
				} else
					callbacks = null;
				
				if (callbacks != null)
					model.worker.post(new UpdateNumTask(this,widget, this.num,callbacks));
			} else {
				Log.d("vivoLauncher.Model",
						"onNotificationNumChange, but no need upating notificaton nums, key is "
								+ this.key);
			}
		} else {
			ComponentName componentName = LauncherModel.getComponentForKey(key);
			if (componentName == null) {
				Log.d("vivoLauncher.Model",
						"onNotificationNumChange, but component is null, key is "
								+ key);
			} else {
				Log.d("vivoLauncher.Model",
						"onNotificationNumChange, component is "
								+ componentName);
				// The view refresh follows only when this database update returns true.
				if (LauncherModel.updateNotificationNumInDB(this.model, this.context, componentName, 
						this.num,
						this.hasNotification)) {
					Log.d("vivoLauncher.Model",
							"onNotificationNumChange, will update noficaton num on view, (key, num) = ("
									+ this.key + ", " + this.num
									+ ")");
					// The task gets an array holding just this component's package name.
					LauncherModel.postTask(new PackageChangeTask(this.model, 7,
							new String[] { componentName
									.getPackageName() }, this.context));
				}
			}
		}
	}
}
