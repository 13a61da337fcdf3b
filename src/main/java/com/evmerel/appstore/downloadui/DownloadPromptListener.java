/*
 * Acts on the mobile-data download prompt. The positive button opens Wi-Fi settings, the negative
 * one does nothing, and the neutral one downloads anyway. The neutral button first saves the
 * no-more-warning choice if it is ticked, then starts the download if DownloadingItemAdapter
 * allows it, and for apps with one particular target also starts an AppLogTask. Cancel and dismiss
 * are received but do nothing.
 */
package com.evmerel.appstore.downloadui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.CheckBox;

import com.evmerel.appstore.adapter.DownloadingItemAdapter;
import com.evmerel.appstore.parser.AppInfo;
import com.vivo.launcher.R;

final class DownloadPromptListener implements DialogInterface.OnCancelListener,
        DialogInterface.OnClickListener, DialogInterface.OnDismissListener {
    final DownloadPromptDialog owner;

    public DownloadPromptListener(DownloadPromptDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void onCancel(DialogInterface arg2) {
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        android.content.SharedPreferences prefDb;
        android.content.SharedPreferences.Editor editorDb = null;
        AppInfo appInfo = this.owner.appInfo;

        switch (which) {
            case DialogInterface.BUTTON_NEGATIVE:
                // "cancel" button on "use mobile download" dialog is pressed,
                // havn't download any files yet
                break;

            case DialogInterface.BUTTON_POSITIVE:
                // "open wifi" button on "use mobile download" dialog is pressed
                Intent setupWifi = new Intent(
                        android.provider.Settings.ACTION_WIFI_SETTINGS);
                this.owner.context.startActivity(setupWifi);
                break;

            case DialogInterface.BUTTON_NEUTRAL:
                // Reads the check box from the view DownloadPromptDialog inflated, so this relies
                // on showDialog having run.
                CheckBox checkBox = (CheckBox) this.owner.dialogView.findViewById(R.id.no_more_warning);
                boolean isChecked = checkBox.isChecked();
                // If use mobile download for every download, needn't popup
                // dialog, update file in SharedPreferences.
                if (isChecked) {
                    prefDb = this.owner.context.getSharedPreferences(
                            "com.vivo.launcher_preferences",
                            Context.MODE_PRIVATE);

                    // The flag is written only when ticked; leaving the box unticked never clears
                    // an earlier true.
                    editorDb = prefDb.edit();
                    // Remember that mobile data may always be used.
                    editorDb.putBoolean("com.evmerel.appstore.USE_MOBILE_DOWNLOAD", true);
                    editorDb.commit();
                }

                // If this check fails nothing is downloaded or logged, though the preference above
                // has already been saved.
                if (DownloadingItemAdapter.canStartDownload(appInfo, this.owner.context)) {
                    DownloadingItemAdapter.startDownload(appInfo, this.owner.context);

                    // For baidu apps, report the download to the server.
                    if ((appInfo.getTarget() != null)
                            && (appInfo.getTarget().equals("baidu"))) {

                        // The target is null-checked before equals, so apps without a target skip
                        // this log request.
                        AppLogTask task = new AppLogTask(appInfo.getId(), owner.context);
                        // The helper instance is created and dropped; executeTaskSerial is static
                        // and does not need it.
                        new AsyncTaskUtils();
                        AsyncTaskUtils.executeTaskSerial(task);
                    }
                }
                break;

            default:
                ;
        }
    }

    @Override
    public final void onDismiss(DialogInterface arg2) {
    }
}
