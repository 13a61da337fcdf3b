/*
 * Re-enables download-control clicks on its adapter; DownloadClickListener posts it 800 ms after
 * each accepted click.
 */
package com.evmerel.appstore.adapter;

final class ClickLockResetRunnable implements Runnable
{
  final NewAppsAdapter adapter;

  ClickLockResetRunnable(NewAppsAdapter adapter)
  {
    this.adapter = adapter;
  }

  @Override
  public final void run()
  {
	  adapter.clickEnabled = true;
  }
}
