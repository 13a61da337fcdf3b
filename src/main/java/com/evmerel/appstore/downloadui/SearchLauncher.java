/*
 * Opens the app store's tab activity on a search for a keyword, using the Context kept from
 * construction.
 */
package com.evmerel.appstore.downloadui;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.evmerel.appstore.ui.AppStoreTabActivity;

/**
 * AppStore的搜索类
 */
public final class SearchLauncher {
    private static String TAG = "vivolauncher.AppstoreSearchManager";
    private Context context = null;

    /**
     * 构造函数
     * @param context Context
     */
    public SearchLauncher(Context context) {
        this.context = context;
    }

    /**
     * 启动应用商店搜索指定关键字
     * @param key 搜索关键字
     */
    public final void search(String key) {
        Log.i(TAG, "startSearch key is " + key);
        Intent it = new Intent();
        it.setClass(this.context, AppStoreTabActivity.class);
        // CLEAR_TOP with SINGLE_TOP brings an existing instance forward and delivers this intent
        // to it instead of stacking a new one; NEW_TASK allows launching from a non-Activity
        // context.
        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        it.setAction("com.evmerel.appstore.Action.SEARCH_PACKAGE");
        it.putExtra("APP_NAME", key);
        context.startActivity(it);
    }
}
