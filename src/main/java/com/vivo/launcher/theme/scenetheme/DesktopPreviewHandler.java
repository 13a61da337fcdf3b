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
    DesktopPreviewHandler(DesktopPreview desktoppreview) {
        preview = desktoppreview;
    }

    /**
     * Codes, as their senders mean them: 0 (the apply button, then each install step) opens the
     * install dialog if none shows and runs the next install step, 1 (sent by the last step) closes
     * the dialog, 3 shows the uninstalled toast. Other codes are ignored.
     */
    public final void handleMessage(Message message) {
        switch (message.what) {
            case 0:
                if (preview.installDialog == null) {
                    preview.resetProgress();
                    preview.showInstallDialog();
                }
                preview.performInstallStep();
                break;
            case 1:
                preview.dismissInstallDialog();
                break;
            case 3:
                Toast.makeText(preview.context, R.string.uninstalled, Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
    }

    DesktopPreviewHandler(DesktopPreview desktoppreview, byte byte0) {
        this(desktoppreview);
    }
}
