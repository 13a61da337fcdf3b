/*
 * Routes pager messages by code to static OnlineDesktopViewPager methods: 1 updates the list, 3
 * updates the UI, and 2 shows an error; other codes are ignored. Messages run on the looper of the
 * thread that created the handler.
 */
package com.vivo.launcher.theme.scenetheme;

import android.os.Handler;
import android.os.Message;

final class PagerMessageHandler extends Handler
{
    final OnlineDesktopViewPager pager;

    private PagerMessageHandler(OnlineDesktopViewPager onlinedesktopviewpager)
    {
        pager = onlinedesktopviewpager;
    }

    /**
     * The byte argument is unused; this only forwards to the private constructor.
     */
    PagerMessageHandler(OnlineDesktopViewPager onlinedesktopviewpager, byte byte1)
    {
        this(onlinedesktopviewpager);
    }

    public final void handleMessage(Message message)
    {
        switch(message.what)
        {
        case 1:
            OnlineDesktopViewPager.updateList(pager);
            return;

        case 3:
            OnlineDesktopViewPager.updateUI(pager);
            return;

        case 2:
            OnlineDesktopViewPager.showErrorMessage(pager);
            return;
        }
    }
}
