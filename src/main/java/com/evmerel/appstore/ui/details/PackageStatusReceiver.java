/*
 * Listens for package status broadcasts and passes the new status to the comment list's
 * updateCreateTips, but only for the package that list is showing.
 */
package com.evmerel.appstore.ui.details;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class PackageStatusReceiver extends BroadcastReceiver {
    final CommentListView commentList;

    PackageStatusReceiver(CommentListView commentListView)
    {
        super();
        commentList = commentListView;
    }

    @Override
    public final void onReceive(Context context, Intent intent)
    {
        if("com.vivo.launcher.appsotore.BaseListView.ACTION_PACKAGE_STATUS_CHANGED".equals(intent.getAction()))
        {
            String packageName = intent.getStringExtra("com.vivo.launcher.appsotore.BaseListView.KEY_PACKAGE_NAME");
            // The status defaults to 0 when the extra is absent.
            int status = intent.getIntExtra("com.evmerel.appstore.BaseListView.KEY_PACKAGE_STATUS", 0);
            // Broadcasts for other packages, or ones arriving before the list has app info, are
            // ignored.
            if(commentList.appInfo != null && packageName.equals(commentList.appInfo.getPackageName()))
            {
                commentList.updateCreateTips(status);
            }
        }
    }
}
