/*
 * Applies update download events to the owning task's dialog on the handler's thread, keyed by
 * message code. Code 1 shows download progress from lastProgress, 2 handles a finished download by
 * showing the install notification and starting an ApkPatchTask, 3 and 4 put the dialog into error
 * or retry states, and 5 closes the dialog. For codes 2 to 4, arg1 carries the update mode, kept
 * in pendingMode; in codes 3 and 4, mode 1 makes the dialog cancellable and mode 3 does not.
 */
package com.evmerel.appstore.downloadui;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.evmerel.appstore.upgrade.ApkPatchTask;
import com.vivo.launcher.R;

final class UpdateHandler extends Handler {
    final AppVerDetectingTask owner;
    /**
     * -1 until a code 2, 3 or 4 message arrives; only those cases write it.
     */
    int pendingMode = -1;

    UpdateHandler(AppVerDetectingTask owner) {
        this.owner = owner;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                /* MSG.what == 1 Download progress; 进度提示 */
                this.owner.progressText.setTextColor(Color.BLACK);

                // The Process Bar display the download progression.
                this.owner.progressBar.setIndeterminate(false);
                // lastProgress is read from the owner, not from the message, so the task must
                // store it before sending code 1.
                this.owner.progressBar
                        .setProgress(this.owner.lastProgress);
                this.owner.progressAmountView.setVisibility(View.VISIBLE);
                this.owner.progressAmountView.setTextColor(Color.BLACK);
                this.owner.progressAmountView.setText(this.owner.context
                        .getResources().getString(R.string.download_percent,
                                this.owner.lastProgress));

                this.owner.progressAreaView.setVisibility(View.VISIBLE);
                // apkMd5 fills the progress string when present; otherwise a generic busy text is
                // shown.
                if (this.owner.apkMd5 != null) {
                    this.owner.progressText.setText(this.owner.context
                            .getResources().getString(R.string.update_progress,
                                    this.owner.apkMd5));
                } else {
                    this.owner.progressText
                            .setText(this.owner.context.getResources().getString(
                                    R.string.check_version_busy));
                }

                this.owner.updateTipView.setVisibility(View.GONE);
                break;

            case 2:
                /* MSG.what == 2 Download finished; start the patch task */
                this.owner.dismissDialogSafely(this.owner.dialog);

                // msg.obj must be a Bundle holding name, mode, contentLength, downloadMd5 and
                // lowMd5; a missing int reads as 0 and a missing string as null.
                android.os.Bundle bundle = (Bundle) msg.obj;
                String apkName = bundle.getString("name");

                // The file path is the app store's fixed apk directory plus the downloaded name.
                String dest = "/sdcard/.VivoAppStore/apk/" + apkName;
                pendingMode = msg.arg1;
                int downloadMode = bundle.getInt("mode");
                int length = bundle.getInt("contentLength");
                String downloadMd5 = bundle.getString("downloadMd5");
                String patchMD5 = bundle.getString("lowMd5");

                // A contentLength of 0, which is also what a missing key gives, only cancels
                // notification 10000 and stops before patching.
                if (length > 0) {
                    this.owner.showInstallNotification(dest, System.currentTimeMillis(), apkName,
                            pendingMode, downloadMd5, patchMD5, downloadMode);
                } else {
                    // There are some abnormal cases, like spaces not enough.
                    this.owner.notificationManager.cancel(10000);
                    break;
                }

                // The install notification is already shown when a missing MD5 stops here, so the
                // user sees both it and the error toast.
                if ((downloadMd5 == null || downloadMd5.length() <= 0)) {
                    Toast.makeText(this.owner.context, this.owner.context.getResources().getString(
                            R.string.download_file_error), Toast.LENGTH_LONG).show();
                    break;
                }

                android.content.SharedPreferences prefPkg = this.owner.context.getSharedPreferences(
                        "com.evmerel.appstore.new_package_num", Context.MODE_PRIVATE);

                android.content.SharedPreferences.Editor ed = prefPkg.edit();
                // The download mode is saved under download_apk_mode in the same preferences file
                // the click listeners read.
                ed.putInt("download_apk_mode", downloadMode);
                ed.commit();

                ApkPatchTask task = new ApkPatchTask(this.owner.context,
                        pendingMode, downloadMode);
                new AsyncTaskUtils();
                // Argument order becomes the task's params: dest at 0, downloadMd5 at 1, patchMD5
                // at 2.
                AsyncTaskUtils.executeTaskWithStrings(task, dest,
                        downloadMd5, patchMD5);
                break;

            case 3:
                /* MSG.what == 3 异步数据下载出错 */
                pendingMode = msg.arg1;
                if (pendingMode == 1) {
                    // Modes other than 1 and 3 leave cancelability as it was.
                    this.owner.dialog.setCancelable(true);
                } else if (pendingMode == 3) {
                    this.owner.dialog.setCancelable(false);
                }

                this.owner.progressBar.setVisibility(View.INVISIBLE);
                this.owner.cancelButton.setVisibility(View.GONE);
                this.owner.progressAreaView.setVisibility(View.INVISIBLE);
                this.owner.updateDialogArea.setVisibility(View.VISIBLE);
                // Any earlier toast is cancelled first, so repeated errors replace the message
                // instead of queueing behind it.
                if (this.owner.toast != null) {
                    this.owner.toast.cancel();
                    this.owner.toast = null;
                }

                this.owner.toast = Toast.makeText(this.owner.context, this.owner.context
                        .getResources().getString(R.string.download_file_error),
                        Toast.LENGTH_LONG);
                this.owner.toast.show();
                break;

            case 4:
                /* MSG.what == 4 异步补丁出错 */
                pendingMode = msg.arg1;
                if (pendingMode == 1) {
                    this.owner.dialog.setCancelable(true);
                } else if (pendingMode == 3) {
                    this.owner.dialog.setCancelable(false);
                }
                this.owner.progressAreaView.setVisibility(View.INVISIBLE);
                this.owner.progressBar.setVisibility(View.INVISIBLE);
                // Unlike code 3, a patch error also cancels notification 10000, shows the retry
                // hint and relabels the buttons as retry and cancel.
                this.owner.notificationManager.cancel(10000);
                this.owner.progressText.setText(R.string.retry_download);
                this.owner.progressAmountView.setVisibility(View.GONE);
                this.owner.updateDialogArea.setVisibility(View.VISIBLE);
                this.owner.updateTipView.setVisibility(View.VISIBLE);
                this.owner.updateNowButton.setText(R.string.retry_down);
                this.owner.updateLaterButton.setText(R.string.cancel_app);
                this.owner.cancelButton.setVisibility(View.GONE);

                break;

            case 5:
                /* MSG.what == 5 关闭更新对话框*/
                this.owner.dismissDialogSafely(this.owner.dialog);

                break;
        }
    }
}
