/*
 * Feeds the folder edit list with one icon per wrapped item. Each row is a download icon or a
 * shortcut icon, chosen by the wrapped item's type, and each row shows a check mark while its item
 * is being edited. Counts and items are read live from the screen's items list, so the list must
 * be refreshed after that list changes.
 */
package com.vivo.launcher.classic;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.vivo.launcher.Launcher;
import com.vivo.launcher.R;
import com.vivo.launcher.spirit.DownloadAppIcon;
import com.vivo.launcher.spirit.DownloadInfo;
import com.vivo.launcher.spirit.ItemInfo;
import com.vivo.launcher.spirit.ShortcutIcon;

final class FolderEditAdapter extends BaseAdapter {
    /**
     * Loaded once in the constructor and shared by every row that shows a check.
     */
    private final Drawable checkDrawable;
    protected final LayoutInflater inflater;
    final FolderEditScreen screen;

    public FolderEditAdapter(FolderEditScreen paramFolderEditScreen, Context paramContext) {
        this.screen = paramFolderEditScreen;
        this.inflater = LayoutInflater.from(paramContext);
        Resources resources = paramContext.getResources();
        this.checkDrawable = resources.getDrawable(R.drawable.btn_check_on);
    }

    @Override
    public final int getCount() {
        return this.screen.items.size();
    }

    @Override
    public final Object getItem(int paramInt) {
        return this.screen.items.get(paramInt);
    }

    @Override
    public final long getItemId(int paramInt) {
        // The id is only the position, so ids change whenever items move within the list.
        return paramInt;
    }

    @Override
    public final View getView(int position, View view, ViewGroup parent) {
        EditableItemWrapper editableItemWrapper = ((EditableItemWrapper) this.screen.items.get(position));
        // A download entry needs a DownloadAppIcon. A recycled view of any other class is dropped,
        // and a new one is inflated.
        if ((editableItemWrapper.delegate instanceof DownloadInfo)) {
            if ((view == null) || (!(view instanceof DownloadAppIcon))) {
                DownloadAppIcon downloadIcon = (DownloadAppIcon) inflater.inflate(R.layout.folder_edit_download_item, parent, false);
                downloadIcon.bindShortcut(screen.launcher.getLauncher(), editableItemWrapper.delegate);
                view = downloadIcon;
            } else {
                ((DownloadAppIcon) view).bindShortcut(screen.launcher.getLauncher(), editableItemWrapper.delegate);
            }
        } else if ((view == null) || (!(view instanceof ShortcutIcon)) || (view instanceof DownloadAppIcon)) {
            ShortcutIcon icon = ShortcutIcon.inflate2(R.layout.folder_edit_item, screen.launcher.getLauncher(), parent,
                    editableItemWrapper);
            icon.updateNotificationVisibility(true);
            view = icon;
        } else {
            ((ShortcutIcon) view).bindShortcut((Launcher) screen.launcher.getLauncher(), editableItemWrapper);
            ((ShortcutIcon) view).updateNotificationVisibility(true);
        }

        final TextView checkMark = (TextView) view.findViewById(R.id.item_check_text);
        // The background is set on every call, including to null, because a recycled row would
        // otherwise keep the check mark from the item it last showed.
        if (editableItemWrapper.isEditing()) {
            ApiCompat.setBackgroundCompat(checkMark, checkDrawable);
        } else {
            ApiCompat.setBackgroundCompat(checkMark, null);
        }

        return view;
    }
}
