/*
 * Handles the online preview's primary button for the item at preview.onlineIndex in
 * OnlineDesktopViewPager.sharedItems. When the scene is not on the device it tries to queue a
 * download, and the result decides the button's label and enabled state and which toast appears. A
 * queued download is also recorded in system settings under a key built from the scene id. When
 * the scene is already present, it refreshes the preview and schedules message 0 on the preview's
 * handler instead.
 */
package com.vivo.launcher.theme.scenetheme;

import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.vivo.launcher.R;
import com.vivo.launcher.theme.classictheme.colorutil.NetworkUtilities;

import java.io.File;

final class DownloadClickListener implements View.OnClickListener {
    final DesktopPreview preview;

    DownloadClickListener(DesktopPreview desktoppreview) {
        preview = desktoppreview;
    }

    @Override
    public final void onClick(View view) {
        File file;
        String sceneId;
        // The root directory is created before the scene directory because mkdir makes only one
        // level; a failed mkdir is not checked.
        file = new File(SceneDesktop.themeRootDir);
        if (!file.exists()) {
            file.mkdir();
        }
        file = new File(SceneDesktop.sceneDir);
        if (!file.exists()) {
            file.mkdir();
        }
        sceneId = ((DesktopItem) OnlineDesktopViewPager.sharedItems.get(preview.onlineIndex)).getId();
        String packageName = ((DesktopItem) OnlineDesktopViewPager.sharedItems.get(preview.onlineIndex)).getPackageName();
        // A download is chosen when no scene exists for the package, or when the package is a
        // launcher package that lacks a scene with this exact id.
        boolean hasScene = LocalDesktopViewPager.hasSceneForPackage(packageName);
        // Download when the scene is missing locally, otherwise apply it
        if((LocalDesktopViewPager.isLauncherPackage(packageName) && !LocalDesktopViewPager.hasSceneWithId(sceneId)) || !hasScene)
        {
            if (NetworkUtilities.isNetworkUnavailable(preview.context)) {
                NetworkUtilities.showNetworkError(preview.context);
            } else {
                String title = ((DesktopItem)OnlineDesktopViewPager.sharedItems.get(preview.onlineIndex)).getTitle();
                // A null or empty title does not queue anything; it only shows the
                // wait-to-download toast.
                if (title != null && !"".equals(title)) {
                    int result;
                    result = preview.enqueueThemeDownload(preview.context, title);
                    // Result codes: -1 only logs, -2 and -3 show a storage toast and re-enable the
                    // download button, and any other value counts as queued.
                    if (result == -1) {
                        Log.d("DesktopPreview", "no sdcard!");
                    } else if (result == -2) {
                        String sdcardNotEnough = preview.context.getResources().getString(R.string.sdcard_not_enough);
                        Toast.makeText(preview.context, sdcardNotEnough, Toast.LENGTH_SHORT).show();
                        preview.onlinePrimaryButton.setText(R.string.download);
                        preview.onlinePrimaryButton.setEnabled(true);
                    } else if (result == -3) {
                        String systemNotEnough = preview.context.getResources().getString(R.string.system_not_enough);
                        Toast.makeText(preview.context, systemNotEnough, Toast.LENGTH_SHORT).show();
                        preview.onlinePrimaryButton.setText(R.string.download);
                        preview.onlinePrimaryButton.setEnabled(true);
                    } else {
                        // The label is the downloading string followed by two spaces and "0%", and
                        // the button stays disabled while the download runs.
                        String downloading = (new StringBuilder(String.valueOf(preview.context.getResources().getString(R.string.downloading)))).append("  0%").toString();
                        preview.onlinePrimaryButton.setText(downloading);
                        preview.onlinePrimaryButton.setEnabled(false);
                        // For a scene id of 42 this writes the key online_button_state_42 with the
                        // value 1.
                        Settings.System.putInt(preview.context.getContentResolver(), (new StringBuilder("online_button_state_")).append(sceneId).toString(), 1);
                    }
                } else {
                    String waitToDownload = preview.context.getResources().getString(R.string.wait_to_download);
                    Toast.makeText(preview.context, waitToDownload, Toast.LENGTH_SHORT).show();
                }
            }
        } else{
            Message message;

            // Same steps as the delayed refresh listener: the pending message 0 is replaced, so
            // only one install step starts, 200 ms after the last click.
            preview.recycleBitmaps();
            preview.initScreenView();

            message = preview.handler.obtainMessage(0);
            preview.handler.removeMessages(0);
            preview.handler.sendMessageDelayed(message, 200L);
        }


    }
}
