package com.vivo.launcher;

import android.view.View;

import com.vivo.launcher.spirit.ItemIcon;

/**
 * Shows an icon again that was hidden while it was dragged to the delete bar.
 */
final class IconShowRunnable implements Runnable {
    final Launcher launcher;
    private final ItemIcon icon;

    IconShowRunnable(Launcher launcher, ItemIcon icon) {
        this.launcher = launcher;
        this.icon = icon;
    }

    @Override
    public final void run() {
        icon.setVisibility(View.VISIBLE);
    }
}
