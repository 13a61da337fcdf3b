/*
 * Supplies ThemeListItem rows for the local unlock styles held in the pager's shared static
 * sUnlockItems list, using the static sContext for views and settings. getView sets each row's
 * title and then picks a preview and a flag. The built-in "default_unlock" entry uses its resource
 * preview, flagged 4 only when it matches the stored theme id and zip id. Other entries show their
 * first preview bitmap, flagged 4 when locked and the stored zip id is not "default_unlock".
 * getItem returns the position itself, not the entry.
 */
package com.vivo.launcher.theme.mixmatch.unlock;

import static com.vivo.launcher.theme.mixmatch.unlock.LocalUnlockViewPager.sContext;
import static com.vivo.launcher.theme.mixmatch.unlock.LocalUnlockViewPager.sUnlockItems;

import android.content.Context;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.vivo.launcher.theme.classictheme.ThemeListItem;

final class LocalUnlockAdapter extends BaseAdapter {

    final LocalUnlockViewPager pager;

    private LayoutInflater inflater;

    LocalUnlockAdapter(LocalUnlockViewPager viewPager, Context context) {
        pager = viewPager;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return sUnlockItems.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused; a fresh row is built directly from sContext as a
        // ThemeListItem.
        View currentView = convertView;
        if (currentView == null) {
            currentView = new ThemeListItem(sContext);
        }
        // A convertView of another type, or a position past the list's end, is returned untouched.
        if (currentView instanceof ThemeListItem && position < sUnlockItems.size()) {
            ThemeListItem item = (ThemeListItem) currentView;
            String mTitle = null, mAuthor = null, mVersion = null, mId = null;
            if (sUnlockItems.size() > 0 && position < sUnlockItems.size()) {
                mTitle = sUnlockItems.get(position).getTitle();
            }
            if (sUnlockItems.size() > 0 && position < sUnlockItems.size()) {
                mAuthor = sUnlockItems.get(position).getAuthor();
            }
            if (sUnlockItems.size() > 0 && position < sUnlockItems.size()) {
                mVersion = sUnlockItems.get(position).getVersion();
            }
            if (sUnlockItems.size() > 0 && position < sUnlockItems.size()) {
                mId = sUnlockItems.get(position).getId();
            }
            item.setTitle(mTitle);
            // The selected lock theme id is read again each time a row binds; 8 is the fallback
            // when the setting is absent.
            int lockId = Settings.System.getInt(sContext.getContentResolver(), "diy_lock_screen_theme_id", 8);
            // May be null when no zip id has been stored; a null value counts as a match for the
            // default entry below.
            String zipIdStr = Settings.System.getString(sContext.getContentResolver(), "diy_lock_screen_zip_id");
            if (mId != null && mId.equals("default_unlock")) {
                // Example: if the stored theme id equals this entry's lock id and the zip id is
                // null or "default_unlock", the entry gets flag 4; any other combination gets flag
                // 0.
                if (lockId == sUnlockItems.get(position).getLockId() && (mId.equals(zipIdStr) || zipIdStr == null)) {
                    if (sUnlockItems != null && sUnlockItems.size() > 0) {
                        item.setPreviewImageAndFlag(sUnlockItems.get(position).getPreview2Res(), 4);
                    }
                } else {
                    if (sUnlockItems != null && sUnlockItems.size() > 0) {
                        item.setPreviewImageAndFlag(sUnlockItems.get(position).getPreview2Res()
                                , 0);
                    }
                }
            } else if (sUnlockItems != null && sUnlockItems.size() > 0 && sUnlockItems.get(position) != null 
            			&& sUnlockItems.get(position).getPreviewList() != null && sUnlockItems.get(position).getPreviewList().size() > 0) {
                // Entries with at least one preview bitmap show the first one; a locked entry gets
                // flag 4 unless the stored zip id is "default_unlock".
                if (sUnlockItems.size() > 0 && sUnlockItems.get(position).isLocked()) {
                    if ("default_unlock".equals(zipIdStr)) {
                        if (sUnlockItems.size() > 0) {
                            item.setPreviewBitmapAndFlag(sUnlockItems.get(position).getPreviewList().get(0), 0);
                        }
                    } else {
                        if (sUnlockItems.size() > 0) {
                            item.setPreviewBitmapAndFlag(sUnlockItems.get(position).getPreviewList().get(0), 4);
                        }
                    }
                } else {
                    if (sUnlockItems.size() > 0) {
                        item.setPreviewBitmapAndFlag(sUnlockItems.get(position).getPreviewList().get(0), 0);
                    }
                }
            } else if (sUnlockItems != null && sUnlockItems.size() > 0 && sUnlockItems.get(position) != null && sUnlockItems.get(position).isLocked()) {
                // Locked entries with no previews still follow the same zip id rule, just with no
                // bitmap.
                if (!"default_unlock".equals(zipIdStr)) {
                    item.setPreviewBitmapAndFlag(null, 4);
                } else {
                    item.setPreviewBitmapAndFlag(null, 0);
                }
            } else {
                // Unlocked entries without previews show no bitmap and flag 0.
                item.setPreviewBitmapAndFlag(null, 0);
            }
        }
        return currentView;
    }


}
