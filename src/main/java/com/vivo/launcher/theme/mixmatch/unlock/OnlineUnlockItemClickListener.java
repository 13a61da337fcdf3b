/*
 * Opens UnlockPreview for a tapped online unlock row, passing state "online" and the row position,
 * or shows the network error instead when no network is available.
 */
package com.vivo.launcher.theme.mixmatch.unlock;

import static com.vivo.launcher.theme.mixmatch.unlock.OnlineUnlockViewPager.appContext;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.vivo.launcher.theme.classictheme.ThemeListItem;
import com.vivo.launcher.theme.classictheme.colorutil.NetworkUtilities;

final class OnlineUnlockItemClickListener implements AdapterView.OnItemClickListener {

    final OnlineUnlockViewPager pager;

    OnlineUnlockItemClickListener(OnlineUnlockViewPager viewPager) {
        pager = viewPager;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int index, long id) {
        // Taps past the end of pager.items, or on other view types, do nothing.
        if (index < pager.items.size() && view instanceof ThemeListItem) {
            if (NetworkUtilities.isNetworkUnavailable(appContext)) {
                NetworkUtilities.showNetworkError(appContext);
            } else {
                Intent i = new Intent(appContext, UnlockPreview.class);
                i.putExtra("state", "online");
                // The key here is "position", whereas the local listener uses "index".
                i.putExtra("position", index);
                appContext.startActivity(i);
            }
        }
    }
}
