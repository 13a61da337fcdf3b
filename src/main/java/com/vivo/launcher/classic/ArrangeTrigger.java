/*
 * Lets the launcher ask the workspace to rearrange the items on the screen now showing, but only
 * while the workspace is visible.
 */
package com.vivo.launcher.classic;

import android.util.Log;

final class ArrangeTrigger implements ArrangeListener {
    final ClassicLauncherFragment launcher;

    ArrangeTrigger(ClassicLauncherFragment paramLauncher2) {
        this.launcher = paramLauncher2;
    }

    @Override
    public final void triggerArrange() {
        if (launcher.isWorkspaceShow()) {
            Log.d("vivoLauncher.ClassicLauncher", "trigger arrange");
            // The current screen index selects a workspace child; getChildAt gives null when that
            // index has no child, and the check below skips that case.
            CellLayout localCellLayout = (CellLayout) launcher.workspace.getChildAt(launcher.workspace.getCurrentScreen());
            if (localCellLayout != null) localCellLayout.arrangeItems();
        }
    }
}
