/*
 * Builds settings provider URIs that request change notification.
 */
package com.vivo.launcher.model;

import android.net.Uri;

public final class LauncherUris
{
  static Uri buildSettingsUri(String type)
  {
    return Uri.parse("content://com.vivo.launcher.settings/" + type + "?notify=true");
  }
  
  /**
   * Adds the id as a path segment: type screens and id 3 give screens/3 with notify=true.
   */
  static Uri buildSettingsUriWithId(String type, long id){
    return Uri.parse("content://com.vivo.launcher.settings/" + type + "/" + id + "?notify=true");
  }
}
