/*
 * IgnoreListAdapter creates this on the main looper so IgnoreClickListener can post and remove
 * resetTask. handleMessage does nothing with any message.
 */
package com.evmerel.appstore.adapter;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class MainThreadHandler extends Handler
{
    final IgnoreListAdapter owner;

    public MainThreadHandler(IgnoreListAdapter ignorelistadapter, Looper looper)
    {
        super(looper);
        owner = ignorelistadapter;
    }

    public final void handleMessage(Message message)
    {
    }
}
