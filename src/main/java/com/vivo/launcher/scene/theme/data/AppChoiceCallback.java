/*
 * Receives the app key the user confirmed in the download dialog's positive button.
 */
package com.vivo.launcher.scene.theme.data;

public abstract interface AppChoiceCallback
{
  public abstract void onAppKeyChosen(String paramString);
}
