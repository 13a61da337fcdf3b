package com.vivo.launcher.classic;

final class PreviewModeRunnable implements Runnable {
    final WorkspacePreview preview;
    private int mode;

    PreviewModeRunnable(WorkspacePreview workspacePreview) {
        preview = workspacePreview;
    }

    final void setMode(int value) {
        mode = value;
    }

    /**
     * Mode 0, the default, shows the previous page of previews; any other value the next page.
     * resetScrollState runs either way.
     */
    @Override
    public final void run() {
        if (mode == 0) {
            preview.showPreviews();
        } else {
            preview.hidePreviews();
        }
        WorkspacePreview.resetScrollState(preview);
    }
}
