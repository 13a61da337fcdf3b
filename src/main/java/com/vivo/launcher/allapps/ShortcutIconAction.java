/*
 * ViewAction that starts the pulse effect on the view it is given, which must be a ShortcutIcon or
 * the cast throws.
 */
package com.vivo.launcher.allapps;

import android.view.View;

import com.vivo.launcher.spirit.ShortcutIcon;

public final class ShortcutIconAction implements ViewAction {
    final AllAppsLayer layer;

    protected ShortcutIconAction(AllAppsLayer layer) {
        this.layer = layer;
    }

    @Override
    public final void apply(View v) {
        ((ShortcutIcon) v).startPulse();
    }
}
