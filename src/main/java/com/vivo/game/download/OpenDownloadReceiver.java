/*
 * Handles download and install broadcasts. The six install-state, notification-click and
 * download-failure actions all open the game tab activity on its management tab. For any other
 * action, the download row at the intent's data Uri is read. A delete action removes the
 * downloaded file and then its row, and a download-completed action passes the Uri on to
 * OpenDownloadService.
 */
package com.vivo.game.download;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import com.vivo.game.ui.VivoGameTabActivity;
import com.vivo.game.ui.manage.ManagementActivity;

import java.io.File;

public class OpenDownloadReceiver extends BroadcastReceiver
{
  /**
   * Both fields are overwritten on each onReceive and are only valid for that call.
   */
  private Context context = null;
  private ContentResolver resolver = null;

  public void onReceive(Context context, Intent intent)
  {
    Uri mediaUri = null;
    this.context = context;
    this.resolver = this.context.getContentResolver();
    String action = intent.getAction();
    Uri data = intent.getData();
    Log.d("VivoLauncherGame.OpenDownloadReceiver", "onReceive, action is: " + intent.getAction() + " and data is " + data);
    Log.e("VivoLauncherGame.OpenDownloadReceiver", "source class is " + intent.getStringExtra("com.vivo.game.OpenDownloadReceiver.SOURCE_CLASS_TAG"));
    if (("com.vivo.launcher.game.Action.INSTALLING_PACKAGE".equals(action)) || ("com.vivo.launcher.game.Action.INSTALL_SUCCESS_PACKAGE".equals(action)) || ("com.vivo.launcher.game.Action.INSTALL_FAILED_PACKAGE".equals(action)) || ("com.vivo.launcher.game.Action.INSTALL_FAILED_BEASURE_STORAGE".equals(action)) || ("com.vivo.launcher.download.action.DOWNLOAD_NOTIFICATION_CLICKED".equals(action)) || ("com.vivo.launcher.game.Action.DOWNLOAD_FAILED_PACKAGE".equals(action)))
    {
      Intent tabIntent = new Intent();
      tabIntent.setClass(context, VivoGameTabActivity.class);
      // NEW_TASK is needed to start an activity from a receiver's non-activity context. CLEAR_TOP
      // with SINGLE_TOP reuses an existing tab activity instead of stacking a new one.
      tabIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
          | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
      tabIntent.putExtra("com.vivo.game.TARGET_TAB", ManagementActivity.class.getName());
      // Selects tab index 0 inside the management screen.
      tabIntent.putExtra("com.vivo.game.MANAGEMENT_TARGET_TAB", 0);
      context.startActivity(tabIntent);
      return;
    }
    Cursor cursor = null;
    try
    {
      // The whole download row is read, but only _data and mimetype are used below.
      cursor = this.resolver.query(data, new String[] { "_id", "_data", "mimetype", "status" }, null, null, null);
      Log.d("VivoLauncherGame.OpenDownloadReceiver", "cursor = " + cursor);
      // An empty result, for example a row that was already removed, leads to no action.
      if (cursor.moveToFirst())
      {
        String path = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
        String mimeType = cursor.getString(cursor.getColumnIndexOrThrow("mimetype"));
        // A null MIME type becomes empty, so none of the media prefixes match and deletion falls
        // back to removing the file directly.
        if (mimeType == null)
          mimeType = "";
        Log.d("VivoLauncherGame.OpenDownloadReceiver", "filename = " + path);
        if ("android.intent.action.DELETE".equals(action))
        {
          // For example, "image/png" selects the images table. The media row is matched on _data,
          // with the path quoted by sqlEscapeString. Because of the short-circuit, File.delete
          // runs only if there was no media table or nothing was deleted from it. The download row
          // is removed only if one of the two deletes succeeded.
          ContentResolver contentResolver = this.resolver;
          if (mimeType.startsWith("image"))
            mediaUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
          else if (mimeType.startsWith("audio"))
            mediaUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
          else if (mimeType.startsWith("video"))
            mediaUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
          // Remove the media store entry or the file itself before dropping the download record
          if (((mediaUri != null) && (contentResolver.delete(mediaUri, "_data = " + DatabaseUtils.sqlEscapeString(path), null) > 0)) || (new File(path).delete()))
            this.resolver.delete(data, null, null);
        }
        else if ("com.vivo.download.action.DOWNLOAD_COMPLETED".equals(action))
        {
          // Forwards the download Uri as the intent data, so the service can find the same row.
          Intent serviceIntent = new Intent("com.vivo.launcher.game.Action.DOWNLOAD_COMPLETE");
          serviceIntent.setClass(context, OpenDownloadService.class);
          serviceIntent.setData(data);
          context.startService(serviceIntent);
        }
      }
    }
    finally
    {
      // Closes the cursor even when getColumnIndexOrThrow throws.
      if (cursor != null)
        cursor.close();
    }
  }
}
