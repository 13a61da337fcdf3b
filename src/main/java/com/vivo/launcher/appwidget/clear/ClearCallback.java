/*
 * Callback told when a clear finishes or a new app count arrives.
 */
package com.vivo.launcher.appwidget.clear;

public abstract interface ClearCallback
{
  public abstract void onClear();
  public abstract void onUpdate(int count);
}
