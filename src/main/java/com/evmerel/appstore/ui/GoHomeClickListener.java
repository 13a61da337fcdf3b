/*
 * Go-home click handler: saves the hot-app flag, then opens the tab activity and finishes the
 * list.
 */
package com.evmerel.appstore.ui;

import android.view.View;

final class GoHomeClickListener implements View.OnClickListener
{
  final HotAppListActivity activity;
  GoHomeClickListener(HotAppListActivity activity)
  {
    this.activity = activity;
  }
  public final void onClick(View view)
  {
    this.activity.saveHotAppFlag();
    this.activity.openAppStoreTab();
  }
}
