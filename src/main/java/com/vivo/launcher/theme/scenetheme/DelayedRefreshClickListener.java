/*
 * On click, frees the preview's bitmaps, rebuilds its screen view, then schedules message 0 on the
 * preview's handler 200 ms later.
 */
package com.vivo.launcher.theme.scenetheme;

import android.os.Message;
import android.view.View;

final class DelayedRefreshClickListener implements View.OnClickListener {
    final DesktopPreview preview;

    DelayedRefreshClickListener(DesktopPreview desktoppreview) {
        preview = desktoppreview;
    }

    @Override
    public final void onClick(View view) {
        preview.recycleBitmaps();
        preview.initScreenView();
        Message message = preview.handler.obtainMessage(0);
        // Pending 0 messages are removed first, so rapid clicks collapse into one delayed message.
        preview.handler.removeMessages(0);
        preview.handler.sendMessageDelayed(message, 200L);
    }
}
