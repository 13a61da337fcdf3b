/*
 * Receives the theme-deleted broadcast and copies its is-deleted boolean extra into the
 * mustLoadOriginalTheme field of the SceneLauncherFragment given at construction, so the fragment
 * can see it later.
 */
package com.vivo.launcher.scene;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.vivo.launcher.ConditionalLog;
import com.vivo.launcher.theme.ThemeDeleteBroadcaster;

final class ThemeDeletedReceiver extends BroadcastReceiver
{

	ThemeDeletedReceiver(SceneLauncherFragment scenelauncherfragment)
	  {
	    super();
	    launcher = scenelauncherfragment;
	  }
	  
	/**
	 * OnReceive action, according to action to get information
	 * @param Context context
	 * @param Intent intent
	 */
	@Override
	public final void onReceive(Context context, Intent intent) {
		if(null != intent) {
			String action = intent.getAction();
			if(action != null &&
					action.length() > 0 && 
					action.equals(ThemeDeleteBroadcaster.DELETED_ACTION)) {
				// A matching intent that lacks the extra reads as false and clears the flag, while
				// intents with any other action leave the flag unchanged.
				boolean deleted = intent.getBooleanExtra(ThemeDeleteBroadcaster.EXTRA_IS_DELETED, false);
				launcher.mustLoadOriginalTheme = deleted;
				ConditionalLog.info(false, "SceneLauncher" , "received running theme deleted = " + deleted);
			}
		}
	}
	final SceneLauncherFragment launcher;
}
