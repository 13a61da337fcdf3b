/*
 * Opens a network stream for one URL on a background thread, using the pager's shared context and
 * item map. It then passes that stream to OnlineDesktopViewPager.parseList for parsing.
 */
package com.vivo.launcher.theme.scenetheme;

import com.vivo.launcher.theme.classictheme.colorutil.NetworkUtilities;

import java.io.InputStream;

final class PreviewLoadThread extends Thread {

    final PreviewDownloadTask owner;
    private final String url;

    PreviewLoadThread(PreviewDownloadTask previewdownloadtask, String s)
    {
        owner = previewdownloadtask;
        url = s;
    }

    public final void run()
    {
        super.run();
        InputStream inputstream = NetworkUtilities.getStream(OnlineDesktopViewPager.context, url, owner.pager.itemMap);
        OnlineDesktopViewPager.parseList(owner.pager, inputstream);
    }
}
