/*
 * Writes the given app set to preferences under apps.new.list on its own thread. When the set is
 * empty it also sets apps.new.page to -1, committing both in one edit.
 */
package com.vivo.launcher.classic;

import android.content.SharedPreferences;

import java.util.Set;

final class SaveNewAppsThread extends Thread {
  private final Set apps;
  
  private final SharedPreferences preferences;
  
  SaveNewAppsThread(String paramString, Set paramSet, SharedPreferences paramSharedPreferences) {
    super(paramString);
    this.apps = paramSet;
    this.preferences = paramSharedPreferences;
  }
  
  public final void run() {
    // The set's lock is held while it is stored, so writers that also lock on it cannot change it
    // mid-save.
    synchronized (this.apps) {
      SharedPreferences.Editor localEditor = this.preferences.edit();
      localEditor.putStringSet("apps.new.list", this.apps);
      if (this.apps.isEmpty()) {
        localEditor.putInt("apps.new.page", -1);
      }
      localEditor.commit();
      return;
    }
  }
}
