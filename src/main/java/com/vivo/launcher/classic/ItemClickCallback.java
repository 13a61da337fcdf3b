/*
 * Declares the single callback through which a clicked view is passed on to a listener.
 */
package com.vivo.launcher.classic;

import android.view.View;

public abstract interface ItemClickCallback
{
  public abstract void onItemClick(View paramView);
}
