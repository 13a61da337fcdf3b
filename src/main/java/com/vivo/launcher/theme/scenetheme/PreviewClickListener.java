/*
 * On click, uninstalls the previewed theme through DesktopPreview.uninstallTheme.
 */
package com.vivo.launcher.theme.scenetheme;

import android.view.View;

final class PreviewClickListener implements View.OnClickListener {
    final DesktopPreview preview;

    PreviewClickListener(DesktopPreview desktoppreview) {
        preview = desktoppreview;
    }

    @Override
    public final void onClick(View view) {
        preview.uninstallTheme();
    }
}
