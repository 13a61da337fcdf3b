/*
 * Runnable that sets the icon's title from the stored string and hides its progress bar. It hides
 * the remove button only when touchLocked is set, and because it touches views it belongs on the
 * UI thread.
 */
package com.vivo.launcher.spirit;

import android.view.View;

final class HideIconTask implements Runnable {
    final DownloadAppIcon icon;
    private final String packageName;

    HideIconTask(DownloadAppIcon icon, String packageName) {
        this.icon = icon;
        this.packageName = packageName;
    }

    @Override
    public final void run() {
        this.icon.setTitle(packageName);
        icon.progressBar.setVisibility(View.GONE);
        if (icon.touchLocked) {
            icon.removeButton.setVisibility(View.GONE);
        }
    }
}
