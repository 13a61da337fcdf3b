/*
 * Handles taps on local unlock rows. The built-in default entry, and any entry whose file still
 * exists, opens UnlockPreview with the row index and a state extra of "default_unlock" or "local".
 * An entry with an empty path or a missing file instead shows a file-not-found toast. Its record
 * is cleared through modifyRecord with mode 0 when it has an id, and it is removed from the shared
 * sUnlockItems list before the list redraws.
 */
package com.vivo.launcher.theme.mixmatch.unlock;

import static com.vivo.launcher.theme.mixmatch.unlock.LocalUnlockViewPager.sContext;
import static com.vivo.launcher.theme.mixmatch.unlock.LocalUnlockViewPager.sUnlockItems;

import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.vivo.launcher.R;
import com.vivo.launcher.theme.classictheme.ThemeListItem;

import java.io.File;

final class LocalUnlockItemClickListener implements AdapterView.OnItemClickListener {

    final LocalUnlockViewPager pager;

    LocalUnlockItemClickListener(LocalUnlockViewPager viewPager) {
        pager = viewPager;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int index, long id) {
        // Taps on other view types, or at a position past the list's end, are ignored.
        if (view instanceof ThemeListItem && index < sUnlockItems.size()) {
            Intent mIntent;
            // The default entry is opened without any path or file check.
            if (LocalUnlockViewPager.isDefaultUnlock(index)) {
                mIntent = new Intent(sContext, UnlockPreview.class);
                mIntent.putExtra("index", index);
                mIntent.putExtra("state", "default_unlock");
                sContext.startActivity(mIntent);
            } else {
                String path = sUnlockItems.get(index).getPath();
                if (path == null || "".equals(path)) {
                    Resources res = sContext.getResources();
                    String message = res.getString(R.string.file_not_find);
                    Toast toast = Toast.makeText(sContext, message, Toast.LENGTH_SHORT);
                    toast.show();
                    String id1 = sUnlockItems.get(index).getId();
                    if (id1 != null && !"".equals(id1)) {
                        // The record is cleared only when the id is non-empty; the row is removed
                        // either way.
                        pager.modifyRecord(id1, null, 0);
                    }
                    // Later entries shift down one place, so the adapter is notified right away to
                    // keep rows and indexes in line.
                    sUnlockItems.remove(index);
                    pager.listAdapter.notifyDataSetChanged();
                } else {
                    // A path that is set but no longer exists on disk is handled the same way as
                    // an empty one.
                    File file = new File(path);
                    if (!file.exists()) {
                        Resources res = sContext.getResources();
                        String message = res.getString(R.string.file_not_find);
                        Toast toast = Toast.makeText(sContext, message, Toast.LENGTH_SHORT);
                        toast.show();
                        String id2 = sUnlockItems.get(index).getId();
                        if (id2 != null && !"".equals(id2)) {
                            pager.modifyRecord(id2, null, 0);
                        }
                        sUnlockItems.remove(index);
                        pager.listAdapter.notifyDataSetChanged();
                    } else {
                        mIntent = new Intent(sContext, UnlockPreview.class);
                        // Only the index and the state string are passed; the entry itself is not.
                        mIntent.putExtra("index", index);
                        mIntent.putExtra("state", "local");
                        sContext.startActivity(mIntent);
                    }
                }
            }
        }
    }

}
