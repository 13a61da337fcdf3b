package com.vivo.launcher.theme.classictheme;

import android.os.Handler;
import android.os.Message;

final class RefreshHandler extends Handler {
    final OnlineThemeAdapter adapter;

    /**
     * RefreshHandler的构造器
     * @param listAdapter
     */
    private RefreshHandler(OnlineThemeAdapter listAdapter) {
        // No looper is given, so Handler binds to the creating thread's looper, and that thread
        // must have one.
        this.adapter = listAdapter;
    }

    /**
     * RefreshHandler的构造器
     * @param listAdapter
     * @param arg（没有实际意义）
     */
    RefreshHandler(OnlineThemeAdapter listAdapter, byte arg) {
        this(listAdapter);
    }

    
    
    
    
    
    /******************继承方法***********************************/
    
    
    
    
    /**
     * on handle message listener.
     * notify adapter data set changed, if msg.what is 0
     */
    @Override
    public final void handleMessage(Message msg) {
        // Only what 0 triggers a refresh; other messages are ignored.
        switch (msg.what) {
            case 0:
            	//通知适配器属性发生了改变
                this.adapter.notifyDataSetChanged();
                break;
        }
    }
}
