/*
 * Starts installing a local theme file. If no file exists at the apply path, a toast is shown and
 * the preview closes. Otherwise the install dialog is shown and message 0 is posted to the
 * preview's UI handler after 200 ms, which UiHandler routes to installStep.
 */
package com.vivo.launcher.theme.mixmatch.unlock;

import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.vivo.launcher.R;

final class LocalApplyListener implements View.OnClickListener {
    final UnlockPreview preview;

    LocalApplyListener(UnlockPreview uu) {
        preview = uu;
    }

    @Override
    public final void onClick(View v) {
        String applyPath = this.preview.getApplyPath();
        boolean find = this.preview.fileExists(applyPath);

        Log.v("UnlockPreview", "find = " + find);
        if (!find) {
            String toastMsg = UnlockPreview.appContext.getResources()
                    .getString(R.string.unlock_install_file_not_find);
            Toast.makeText(UnlockPreview.appContext, toastMsg, Toast.LENGTH_SHORT)
                    .show();
            this.preview.finish();
        } else {
            this.preview.showInstallDialog();
            Message msg = this.preview.uiHandler.obtainMessage(0);
            // Removing pending 0 messages before sending means repeated taps leave at most one
            // installStep queued; obtainMessage does not enqueue, so the new message is
            // unaffected.
            this.preview.uiHandler.removeMessages(0);
            this.preview.uiHandler.sendMessageDelayed(msg,
                    200);
        }
    }


}
