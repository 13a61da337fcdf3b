/*
 * Blends one cell layout's background alpha between the workspace's per-index from and to alpha
 * arrays on each scroll update.
 */
package com.vivo.launcher.classic;

final class CellLayoutAlphaUpdater extends ScrollListener {
    final Workspace workspace;
    private final CellLayout layout;
    private final int index;

    CellLayoutAlphaUpdater(Workspace workspace1, CellLayout cellLayout, int index1) {
        super();
        workspace = workspace1;
        layout = cellLayout;
        index = index1;
    }

    @Override
    public final void onUpdate(float f, float f1) {
        // f weights the from alpha and f1 the to alpha: from 1, to 0, f 0.25, f1 0.75 gives 0.25.
        layout.setBackgroundAlpha(workspace.toBackgroundAlphas[index] * f1 + f * workspace.fromBackgroundAlphas[index]);
    }
}
