/*
 * Opens DesktopPreview for a tapped online grid entry, passing the state "online" and the tapped
 * position, or shows a network error when offline.
 */
package com.vivo.launcher.theme.scenetheme;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.vivo.launcher.theme.classictheme.ThemeListItem;
import com.vivo.launcher.theme.classictheme.colorutil.NetworkUtilities;

final class OnlineItemClickListener implements AdapterView.OnItemClickListener {
    final OnlineDesktopViewPager pager;

    OnlineItemClickListener(OnlineDesktopViewPager onlinedesktopviewpager) {
        pager = onlinedesktopviewpager;
    }

    @Override
    public final void onItemClick(AdapterView adapterview, View view, int position, long id) {
        // Positions at or past the end of items are ignored, and so are views that are not
        // ThemeListItem.
        if (position < pager.items.size()) {
            if (view instanceof ThemeListItem) {
                if (NetworkUtilities.isNetworkUnavailable(OnlineDesktopViewPager.context)) {
                    NetworkUtilities.showNetworkError(OnlineDesktopViewPager.context);
                } else {
                    final Intent intent = new Intent(OnlineDesktopViewPager.context, DesktopPreview.class);
                    intent.putExtra("state", "online");
                    // Only the state and the index go into the intent; no item data is passed.
                    intent.putExtra("position", position);
                    OnlineDesktopViewPager.context.startActivity(intent);
                }
            }
        }
    }
}
