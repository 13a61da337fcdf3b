/*
 * Closes the preview activity when a broadcast with the close-desktop action arrives; any other
 * action leaves it open.
 */
package com.vivo.launcher.theme.scenetheme;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class CloseDesktopReceiver extends BroadcastReceiver{
    final DesktopPreview preview;
    CloseDesktopReceiver(DesktopPreview desktoppreview){
    	preview = desktoppreview;
    }

	@Override
	public final void onReceive(Context context, Intent intent) {
		intent.getStringExtra("reason");
        String action = intent.getAction();
        // The constant is compared first, so a null action gives false instead of throwing.
        if("android.intent.action.close.desktop".equals(action))
        	preview.finish();
	}
}
