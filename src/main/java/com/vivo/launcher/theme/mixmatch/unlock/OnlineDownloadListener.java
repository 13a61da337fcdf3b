/*
 * Opens a confirmation dialog with the delete title and the unlock_confirm message. OK runs
 * BindInnerWidgetsTask, which reaches the preview through this listener's preview field; cancel
 * has no listener attached.
 */
package com.vivo.launcher.theme.mixmatch.unlock;

import android.view.View;

import com.vivo.launcher.R;
import com.vivo.launcher.widget.VivoAlertDialog;

final class OnlineDownloadListener implements View.OnClickListener {
    final UnlockPreview preview;

    OnlineDownloadListener(UnlockPreview uu) {
        preview = uu;
    }

    @Override
    public final void onClick(View v) {
        VivoAlertDialog dialog = new VivoAlertDialog(this.preview);
        dialog.setTitle(this.preview.getString(R.string.delete));
        dialog.setMessage(this.preview.getString(R.string.unlock_confirm));
        dialog.setPositiveButton(this.preview.getString(R.string.ok), new BindInnerWidgetsTask(this));
        dialog.setSecondButton(this.preview.getString(R.string.cancel), null);
        dialog.show();
    }


}
