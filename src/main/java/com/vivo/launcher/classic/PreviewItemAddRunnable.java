/*
 * Deferred drop onto a preview screen. It adds a folder or custom widget through the launcher, on
 * the cell layout's screen, at the preview's drop location.
 */
package com.vivo.launcher.classic;

final class PreviewItemAddRunnable implements Runnable {
    final WorkspacePreview preview;
    private final com.vivo.launcher.spirit.ItemInfo item;
    private final CellLayout layout;
    private final int[] position;

    PreviewItemAddRunnable(WorkspacePreview workspacePreview, com.vivo.launcher.spirit.ItemInfo itemInfo,
                           CellLayout cellLayout, int[] ints) {
        preview = workspacePreview;
        item = itemInfo;
        layout = cellLayout;
        position = ints;
    }

    @Override
    public final void run() {
        // Folders also get the captured position array. Any other item type fails both checks, and
        // nothing is added.
        if (item instanceof FolderInfo) {
            preview.launcher.addFolderFromDrop((FolderInfo) item, layout.screenId, preview.dropLocation, position);
        } else if (item instanceof com.vivo.launcher.spirit.CustomWidgetInfo) {
            preview.launcher.addCustomWidgetFromDrop((com.vivo.launcher.spirit.CustomWidgetInfo) item, layout.screenId,
                    preview.dropLocation);
        }
    }
}
