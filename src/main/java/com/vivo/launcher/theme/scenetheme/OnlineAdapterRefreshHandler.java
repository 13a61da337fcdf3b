/*
 * Redraws the online list on message 0 by calling notifyDataSetChanged on the adapter; other codes
 * are ignored.
 */
package com.vivo.launcher.theme.scenetheme;

import android.os.Handler;
import android.os.Message;

final class OnlineAdapterRefreshHandler extends Handler{
    final OnlineDesktopAdapter adapter;
    
    /**
     * No looper is passed, so the handler uses the looper of the thread that creates it.
     */
    private OnlineAdapterRefreshHandler(OnlineDesktopAdapter onlinedesktopadapter){
        adapter = onlinedesktopadapter;
    }

    OnlineAdapterRefreshHandler(OnlineDesktopAdapter onlinedesktopadapter, byte byte0){
        this(onlinedesktopadapter);
    }

    public final void handleMessage(Message message){
        switch(message.what){
        case 0:
	        adapter.notifyDataSetChanged();
	        break;
        default:
	        break;
        }
    }
}
