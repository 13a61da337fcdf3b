/*
 * Deferred drop handler that adds a pending item through the launcher. The item's type code
 * chooses which add call is made.
 */
package com.vivo.launcher.classic;

final class ItemAddRunnable implements Runnable {
    final Workspace workspace;
    private final PendingItemInfo item;
    private final long time;
    private final int[] cellXY;
    private final int[] spanXY;

    ItemAddRunnable(Workspace workspace1, PendingItemInfo itemInfo, long time, int[] cellXY,
                    int[] spanXY) {
        workspace = workspace1;
        item = itemInfo;
        this.time = time;
        this.cellXY = cellXY;
        this.spanXY = spanXY;
    }

    @Override
    public final void run() {
        // Type 10 casts the item to FolderInfo and passes both cell and span; type 31 passes only
        // the item's component and the cell.
        switch(item.itemType) {
            case 10:
                workspace.launcher.addFolderFromDrop((FolderInfo) item, time, cellXY, spanXY);
                break;

            case 31:
                workspace.launcher.addComponentFromDrop(item.component, time, cellXY);
                break;

            default:
                // Any other type code throws rather than silently adding nothing.
                throw new IllegalStateException("Unknown item type: " + item.itemType);
        }
    }

}
