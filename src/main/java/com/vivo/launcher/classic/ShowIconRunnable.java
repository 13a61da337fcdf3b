/*
 * Makes a hidden icon visible again when run. When favorite reflections are on, it also shows the
 * icon's reflection view, which assumes the view is an ItemIcon.
 */
package com.vivo.launcher.classic;

import android.view.View;

import com.vivo.launcher.ThemedIconUtilities;
import com.vivo.launcher.spirit.ItemIcon;

final class ShowIconRunnable implements Runnable {
    final ShortcutAppZone2 zone;
    private final View view;

    ShowIconRunnable(ShortcutAppZone2 zone, View view) {
        this.zone = zone;
        this.view = view;
    }

    @Override
    public final void run() {
        view.setVisibility(View.VISIBLE);
        if (ThemedIconUtilities.isFavoriteReflection()) {
            ItemIcon icon = (ItemIcon) view;
            icon.reflectionView.setVisibility(View.VISIBLE);
        }
    }
}
