/*
 * Turns message codes into calls on the owner's listener: 0 calls onLoadStart, 1 calls
 * onLoadFinished with the owner's loaded value, 2 calls onLoadError, and 5 shows the
 * sdcard_not_enough toast; other codes are ignored.
 */
package com.vivo.launcher.theme.classictheme;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.vivo.launcher.R;

final class ThemeUiHandler extends Handler {
    final ThemeManager owner;

    /**
     * With no looper argument, the handler runs on the looper of the thread that constructs it,
     * and that thread must have one.
     */
    private ThemeUiHandler(ThemeManager owner) {
		this.owner = owner;
    }

    ThemeUiHandler(ThemeManager owner, byte unused) {
        this(owner);
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
				this.owner.listener.onLoadStart();
                return;
            case 1:
				this.owner.listener.onLoadFinished(this.owner.loaded);
                return;
            case 2:
				this.owner.listener.onLoadError();
                return;
	        case 5:
	            Log.v("ThemeRes", "MSG_SD_CARD_SPACE_NOT_ENOUGH");
		        Toast.makeText(this.owner.context, R.string.sdcard_not_enough, Toast.LENGTH_SHORT).show();
	            return;
            default:
                return;
        }
    }
}
