/*
 * Sets the adapter's clickEnabled back to true, which allows clicks again once
 * IgnoreClickListener's 800 ms delay has passed.
 */
package com.evmerel.appstore.adapter;

final class ResetClickFlagTask
        implements
            Runnable
{

    final IgnoreListAdapter owner;

    ResetClickFlagTask(IgnoreListAdapter ignorelistadapter)
    {
        owner = ignorelistadapter;
    }

    public final void run()
    {
        owner.clickEnabled = true;
    }
}
