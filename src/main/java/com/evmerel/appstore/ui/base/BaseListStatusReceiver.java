/*
 * Turns package status broadcasts into row updates on the owning BaseListView through
 * updateItemState. One action carries a single package name. The other carries a list of names
 * that all receive one status value. Intents with any other action are ignored.
 */
package com.evmerel.appstore.ui.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

final class BaseListStatusReceiver extends BroadcastReceiver {
    /**
     * BaseListStatusReceiver所对应的ListView。
     */
    final BaseListView listView;

    /**
     * 回调状态接收器需要ListView作为目标控件。
     * @param listView 目标ListView。
     */
    BaseListStatusReceiver(BaseListView listView) {
        this.listView = listView;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.vivo.launcher.appsotore.BaseListView.ACTION_PACKAGE_STATUS_CHANGED".equals(action)) {
            // 更新应用状态
            String packageName = intent.getStringExtra(
                    "com.vivo.launcher.appsotore.BaseListView.KEY_PACKAGE_NAME");
            // When the status extra is absent, the status defaults to 0.
            int status = intent.getIntExtra("com.evmerel.appstore.BaseListView.KEY_PACKAGE_STATUS", 0);
            // A status change without a package name is dropped rather than passed on.
            if (packageName != null) {
                listView.updateItemState(packageName, status);
            }
        } else if ("com.evmerel.appstore.BaseListView.ACTION_PACKAGE_DELETE_DATA".equals(action)) {
            // 批量更新多个应用的状态
            ArrayList<String> packageNames = intent
                    .getStringArrayListExtra("com.vivo.launcher.appsotore.BaseListView.KEY_PACKAGE_NAME");
            int status = intent.getIntExtra("com.evmerel.appstore.BaseListView.KEY_PACKAGE_STATUS", 0);
            int size = packageNames.size();
            // Every name in the batch receives the same status and is applied in list order.
            for (int i = 0; i < size; ++i) {
                listView.updateItemState(packageNames.get(i), status);
            }
        }
   }
}
