/*
 * Callbacks reporting the start, boolean-flagged finish or error of a load.
 */
package com.vivo.launcher.theme.classictheme;

public abstract interface ThemeLoadCallback
{
  public abstract void onLoadError();

  public abstract void onLoadFinished(boolean paramBoolean);

  public abstract void onLoadStart();
}
