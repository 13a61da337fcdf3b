/*
 * Snaps the workspace to the screen with the stored id, unless that screen is already current.
 */
package com.vivo.launcher.classic;

final class PreviewScreenRunnable implements Runnable {
    final WorkspacePreview preview;
    private long screenId;

    /**
     * The byte argument is not kept; the screen id is supplied later through setScreenId, before
     * run.
     */
    PreviewScreenRunnable(WorkspacePreview workspacePreview, byte byte0) {
        preview = workspacePreview;
    }

    final void setScreenId(long perviewScreenId) {
        screenId = perviewScreenId;
    }

    @Override
    public final void run() {
        Workspace workspace = preview.launcher.getWorkspace();
        int i = workspace.indexOfScreen(screenId);
        if (i != workspace.getCurrentScreen()) {
            workspace.snapToScreen(i);
        }
    }
}
