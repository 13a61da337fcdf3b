/*
 * On any broadcast it is registered for, starts the home activity in a new task, resetting that
 * task if needed, and then finishes the preview activity so it does not remain open.
 */
package com.vivo.launcher.theme.classictheme;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class HomeLaunchReceiver extends BroadcastReceiver
{
	final Preview preview;

	HomeLaunchReceiver(Preview preview) {

		this.preview = preview;
	}

	@Override
	public final void onReceive(Context context, Intent intent)
    {
		Intent startIntent = new Intent("android.intent.action.MAIN", null);
		startIntent.addCategory("android.intent.category.HOME");
		startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		preview.startActivity(startIntent);
		preview.finish();
    }
}
