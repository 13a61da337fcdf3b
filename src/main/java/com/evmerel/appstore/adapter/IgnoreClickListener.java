/*
 * When a row's cancel button is clicked, this takes the package off the ignore list by setting
 * ignore to 0 on every download row whose package_name equals the button's tag. The adapter's
 * clickEnabled flag gates each click, and resetTask, posted 800 ms later, sets it back to true.
 */
package com.evmerel.appstore.adapter;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.view.View;

import com.evmerel.appstore.provider.AppstoreUris;

final class IgnoreClickListener
        implements
            android.view.View.OnClickListener
{
    final IgnoreListAdapter owner;

    private IgnoreClickListener(IgnoreListAdapter ignorelistadapter)
    {
        owner = ignorelistadapter;
    }

    IgnoreClickListener(IgnoreListAdapter ignorelistadapter, byte ignored)
    {
        this(ignorelistadapter);
    }

    public final void onClick(View view)
    {
        if(owner.clickEnabled)
        {
            owner.clickEnabled = false;
            // Removing before posting keeps one pending reset, so rapid clicks push the re-enable
            // later.
            owner.handler.removeCallbacks(owner.resetTask);
            owner.handler.postDelayed(owner.resetTask, 800L);
            String packageName = (String)view.getTag();
            ContentResolver contentresolver = owner.context.getContentResolver();
            ContentValues contentvalues = new ContentValues();
            // The value is stored as the string "0", not as an integer.
            contentvalues.put("ignore", String.valueOf(0));
            String selectionArgs[] = {
                packageName
            };
            // If no row has this package name, nothing changes.
            contentresolver.update(AppstoreUris.DOWNLOAD_URI, contentvalues, "package_name=?", selectionArgs);
        }
    }
}
