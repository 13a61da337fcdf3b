/*
 * Model of a user folder: an items list, re-sorted by ItemPositionComparator on most adds, plus
 * links to the folder's icon, grid view and edit window. Each add, insert, replace and remove
 * changes the list first and then updates whichever of those views are attached, posting view work
 * to the icon's thread. getIcon renders the icon view into a cached bitmap, and onDetach drops the
 * view links.
 */
package com.vivo.launcher.spirit;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.util.Log;
import android.view.View;

import com.vivo.launcher.R;
import com.vivo.launcher.classic.UserFolder;
import com.vivo.launcher.classic.UserFolderEditWindow;
import com.vivo.launcher.classic.UserFolderGridView2;
import com.vivo.launcher.model.LauncherModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

public final class UserFolderInfo extends FlaggedItem {
    /**
     * Capacity of 16, read by isFull and by UserFolderIcon.canAcceptItem.
     */
    private int maxItems;
    public UserFolder folder;
    public UserFolderIcon folderIcon;
    public ArrayList items;
    protected ItemPositionComparator comparator;
    UserFolderEditWindow editWindow;
    UserFolderGridView2 gridView;

    public UserFolderInfo() {
        super();
        this.maxItems = 16;
        this.folderIcon = null;
        this.folder = null;
        this.gridView = null;
        this.comparator = new ItemPositionComparator();
        this.items = new ArrayList();
        this.itemType = 40;
    }

    /**
     * Built once and cached in icon. The folder view is briefly made visible, drawn into a cleared
     * app_icon_size square bitmap and restored to its old visibility, and the bitmap then goes
     * through createReflection. This needs folderIcon bound while icon is still null.
     */
    public final Bitmap getIcon(Context context) {
        if(this.icon == null) {
            UserFolderIcon folderView = this.folderIcon;
            int visibility = folderView.getVisibility();
            folderView.setVisibility(View.VISIBLE);
            folderView.requestLayout();
            int size = context.getResources().getDimensionPixelSize(R.dimen.app_icon_size);
            Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(0, PorterDuff.Mode.CLEAR);
            canvas.save();
            folderView.draw(canvas);
            canvas.restore();
            folderView.setVisibility(visibility);
            this.icon = this.createReflection(bitmap, null);
        }

        return this.icon;
    }

    /**
     * Duplicates are ignored. A negative index appends and re-sorts; otherwise the item goes in at
     * index without sorting, so the caller's order stands. Without a folder icon the method stops
     * after the list change, and the edit window is touched only while in transition.
     */
    public final void addItemAt(int index, ShortcutInfo item) {
        if(this.items.indexOf(item) >= 0) {
            return;
        }

        if(index < 0) {
            this.items.add(item);
            Collections.sort(this.items, this.comparator);
        } else {
            this.items.add(index, item);
        }

        if(this.folderIcon != null) {
            // The raw index goes to the runnable, so for -1 the preview refreshes but
            // animateChildAt ignores the index.
            this.folderIcon.post(new FolderItemPositionRunnable(this, index));
        } else {
            return;
        }

        if(this.gridView != null) {
            this.gridView.addItemAt(item, index);
        }

        if(this.editWindow != null) {
            if(!this.editWindow.isInTransition()) {
                return;
            }

            this.editWindow.addItem(item, true);
            this.folderIcon.post(new EditWindowRefreshAfterInsert(this));
        }
    }

    public final void putValues(Context context, ContentValues values) {
        super.putValues(context, values);
        values.put("title", this.title.toString());
    }

    public final void setEditWindow(UserFolderEditWindow editWindow) {
        this.editWindow = editWindow;
    }

    public final void setGridView(UserFolderGridView2 gridView) {
        this.gridView = gridView;
    }

    /**
     * Clears any pending item animation, appends and re-sorts, then animates the preview cell at
     * the item's sorted position; if it sorts to position 1 of 3, cell 1 plays. Grid and
     * edit-window updates need a bound folder icon, and the edit window also needs a transition.
     */
    public final void addItem(ShortcutInfo item) {
        if(this.items.indexOf(item) >= 0) {
            return;
        }

        if(item.animation != null) {
            item.animation = null;
        }

        this.items.add(item);
        Collections.sort(this.items, this.comparator);
        if(this.folderIcon != null) {
            int position = this.items.indexOf(item);
            this.folderIcon.post(new FolderItemPositionRunnable(this, position));
            this.folderIcon.post(new GridAddItemRunnable(this, item));
            if(this.editWindow != null) {
                if(!this.editWindow.isInTransition()) {
                    return;
                }

                this.editWindow.addItem(item, true);
                this.folderIcon.post(new EditWindowRefreshAfterAdd(this));
            }

            return;
        }

        return;
    }

    /**
     * Swaps a pending download entry for its installed shortcut. If installed is already listed,
     * only pending is removed and the installed item's cell animates. Otherwise installed is added
     * and the preview redrawn at once. The grid, and the edit window during a transition, get the
     * same swap.
     */
    public final void replaceItem(ShortcutInfo installed, DownloadInfo pending) {
        if(installed == null) {
            Log.d("vivoLauncher.UserFolderInfo", "the installed info is null");
            return;
        } else {
            boolean alreadyPresent = false;
            if(this.items.indexOf(installed) >= 0) {
                this.items.remove(pending);
                Log.d("vivoLauncher.UserFolderInfo", "the shortcutInfo " + installed.title + " is already in the list");
                alreadyPresent = true;
            } else {
                this.items.remove(pending);
                this.items.add(installed);
            }

            Collections.sort(this.items, this.comparator);
            if(this.folderIcon != null) {
                if(alreadyPresent) {
                    int position = this.items.indexOf(installed);
                    this.folderIcon.post(new FolderItemPositionRunnable(this, position));
                } else {
                    this.folderIcon.refreshPreview();
                }

                if(this.gridView != null) {
                    if(this.gridView.getCellIndex(this.gridView.findIconForItem(installed), this.gridView) >= 0) {
                        this.gridView.removeItem(pending);
                        Log.d("vivoLauncher.UserFolderInfo", "the shortcutInfo " + installed.title + " is already add in UserFolderGridView2");
                    } else {
                        this.gridView.removeItem(pending);
                        this.gridView.addItem(installed);
                    }
                }

                if(this.editWindow != null) {
                    if(!this.editWindow.isInTransition()) {
                        return;
                    }

                    this.editWindow.removeItem(pending);
                    this.editWindow.addItem(installed, true);
                    this.folderIcon.post(new EditWindowRefreshAfterSwap(this));
                    return;
                }

                return;
            }

            return;
        }
    }

    public final int getMaxItems() {
        return this.maxItems;
    }

    /**
     * Writes every item through LauncherModel.moveItemInWorkspace with this folder's itemId and
     * the item's current list index.
     */
    public final void saveItems(Context context) {
        int count = this.items.size();
        int i;
        for(i = 0; i < count; ++i) {
            LauncherModel.moveItemInWorkspace(context, ((ShortcutInfo) this.items.get(i)), this.itemId, 0L, i, 0);
        }
    }

    /**
     * Removes the item from the list, preview and grid; the edit window is not updated here.
     */
    public final void removeItem(ShortcutInfo item) {
        this.items.remove(item);
        if(this.folderIcon != null) {
            this.folderIcon.refreshPreview();
        }

        if(this.gridView != null) {
            this.gridView.removeItem(item);
        }
    }

    public final boolean isFull() {
        return this.items.size() >= this.maxItems ? true : false;
    }

    public final UserFolderGridView2 getGridView() {
        return this.gridView;
    }

    /**
     * Detaches every item, clears the icon's drawable callback and drops the icon, folder and
     * edit-window links; gridView is kept.
     */
    public final void onDetach() {
        super.onDetach();
        Iterator iterator = this.items.iterator();
        while(iterator.hasNext()) {
            ((ShortcutInfo) iterator.next()).onDetach();
        }

        if(this.folderIcon != null) {
            this.folderIcon.clearCallback();
            this.folderIcon = null;
        }

        this.folder = null;
        this.editWindow = null;
    }

    public final void refreshGridView() {
        if(this.gridView != null) {
            this.gridView.refreshDownloadIcons();
        }
    }
}
