package com.vivo.launcher.theme.scenetheme;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.vivo.launcher.R;

final class DesktopPreviewHandler extends Handler {
    final DesktopPreview preview;
    /**
     * Without a looper argument, the handler binds to the looper of the thread that creates it.
     */
    private DesktopPreviewHandler(DesktopPreview desktoppreview) {
        preview = desktoppreview;
    }

    /**
     * Codes: 0 runs the next install step (sent after the scene was unzipped), 1 ends the install
     * (sent when the last step raised the progress), 2 refreshes the preview state, 3 shows the
     * uninstalled toast. Other codes are ignored.
     */
    public final void handleMessage(Message message) {
        switch (message.what) {
            case 0:
                preview.performInstallStep();
                break;
            case 1:
                preview.dismissInstallDialog();
                break;
            case 2:
                preview.refreshPreviewState();
                break;
            case 3:
                Toast.makeText(preview.context, R.string.uninstalled, 0).show();
                break;
            default:
                break;
        }
    }

    DesktopPreviewHandler(DesktopPreview desktoppreview, byte byte0) {
        this(desktoppreview);
    }
}
