/*
 * Represents a shortcut as an item on a folder edit screen, built from the shortcut by the
 * superclass constructor, with the original kept as delegate. An edit flag is tracked, and each
 * real change is reported to an optional listener. If the delegate is a download, the constructor
 * registers a status callback bound to this wrapper and recycle removes it. The screen must be set
 * before any status change arrives.
 */
package com.vivo.launcher.classic;

import android.content.Intent;

import com.vivo.launcher.spirit.DownloadInfo;
import com.vivo.launcher.spirit.DownloadStatusListener;
import com.vivo.launcher.spirit.ShortcutInfo;

public final class EditableItemWrapper extends ShortcutInfo {
    private boolean editing;
    FolderEditScreen screen2;
    ShortcutInfo delegate;
    private EditingListener listener;
    private DownloadStatusListener callback;

    public EditableItemWrapper(ShortcutInfo shortcutInfo) {
        super(shortcutInfo);
        delegate = null;
        listener = null;
        editing = false;
        callback = new ChildTagFinder(this);
        delegate = shortcutInfo;
        
        if (delegate instanceof DownloadInfo) {
            ((DownloadInfo)delegate).setCallback(callback);
        }
    }

    public final void setScreen(FolderEditScreen folderEditScreen) {
    	screen2 = folderEditScreen;
    }

    public final void setListener(EditingListener listener1) {
        listener = listener1;
    }

    public final FolderEditScreen getScreen() {
       return screen2;
    }

    public final void setEditing(boolean flag) {
        // Only a real change updates the flag and notifies, so repeated calls with the same value
        // do nothing.
        if (editing != flag) {
            editing = flag;
            if (listener != null) {
                listener.onEditingChanged(this, editing);
            }
        }
    }

    public final boolean isEditing() {
       return editing;
    }

    public final void toggleEditing() {
        setEditing(!editing);
    }

    public final void uncheck() {
        setEditing(false);
    }

    /**
     * The wrapper leaves the edit screen: its download stops reporting to it.
     */
    public final void recycle() {
        if (delegate instanceof DownloadInfo) {
            ((DownloadInfo) delegate).setCallback(null);
        }
    }

    /**
     * Pulls the delegate's current values into this wrapper. The intent and icon resource become
     * new objects, while the bitmap is shared by reference.
     */
    public final void copyShortcutInfo() {
        title = delegate.title.toString();
        intent = new Intent(delegate.intent);
        if (delegate.iconResource != null) {
            iconResource = new android.content.Intent.ShortcutIconResource();
            iconResource.packageName = delegate.iconResource.packageName;
            iconResource.resourceName = delegate.iconResource.resourceName;
        }
        iconBitmap = delegate.iconBitmap;
        hasCustomIcon = delegate.hasCustomIcon;
        notificationNum = delegate.notificationNum;
    }
}
