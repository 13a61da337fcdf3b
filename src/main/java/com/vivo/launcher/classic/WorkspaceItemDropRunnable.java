/*
 * Deferred workspace drop that adds an item through the launcher at the workspace's current
 * targetCell. The item's type code chooses which add call is made.
 */
package com.vivo.launcher.classic;

final class WorkspaceItemDropRunnable implements Runnable {
    final Workspace workspace;
    private final com.vivo.launcher.spirit.ItemInfo item;
    private final Object tag;
    private final long time;

    WorkspaceItemDropRunnable(Workspace workspace1, com.vivo.launcher.spirit.ItemInfo itemInfo, Object obj, long time1) {
        workspace = workspace1;
        item = itemInfo;
        tag = obj;
        time = time1;
    }

    @Override
    public final void run() {
        // Type 10 uses the tag as the folder info, with the item's own span. Type 20 casts the
        // item itself to a custom widget. Type 31 reads the component from the tag.
        switch(item.itemType) {
            case 10: {
                FolderInfo info = (FolderInfo) tag;
                int span[] = {
                        item.spanX, item.spanY
                };
                // targetCell is read when this runs, not when it is built, so it must still hold
                // the drop cell at that point.
                workspace.launcher.addFolderFromDrop(info, time, workspace.targetCell, span);
                break;
            }
            case 20:
                workspace.launcher.addCustomWidgetFromDrop((com.vivo.launcher.spirit.CustomWidgetInfo) item, time, workspace.targetCell);
                break;
            case 31: {
                PendingItemInfo pendingInfo = (PendingItemInfo) tag;
                workspace.launcher.addComponentFromDrop(pendingInfo.component, time, workspace.targetCell);
                break;
            }
            default:
                // Any other type code throws.
                throw new IllegalStateException("Unknown item type: " + item.itemType);
        }

    }
}
