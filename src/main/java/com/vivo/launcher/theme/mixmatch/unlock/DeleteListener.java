/*
 * Opens a confirmation dialog for deleting the previewed theme. Only OK acts, through
 * BindOccupiedTask, which reaches the preview via this listener; cancel has no listener attached.
 */
package com.vivo.launcher.theme.mixmatch.unlock;

import android.view.View;

import com.vivo.launcher.R;
import com.vivo.launcher.widget.VivoAlertDialog;

final class DeleteListener implements android.view.View.OnClickListener {
    final UnlockPreview preview;

    DeleteListener(UnlockPreview uu) {
        preview = uu;
    }

    @Override
    public final void onClick(View v) {
        VivoAlertDialog dialog = new VivoAlertDialog(this.preview);
        dialog.setTitle(this.preview.getString(R.string.delete));
        dialog.setMessage(this.preview.getString(R.string.delete));
        dialog.setPositiveButton(this.preview.getString(R.string.ok), new BindOccupiedTask(this));
        dialog.setSecondButton(this.preview.getString(R.string.cancel), null);
        dialog.show();
    }
}
