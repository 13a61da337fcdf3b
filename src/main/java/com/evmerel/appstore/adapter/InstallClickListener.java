/*
 * Handles a click on a download entry's install button. It passes through the same needsRefresh
 * gate and 800 ms refresh rescheduling as the other owner listeners. It then reads the file path
 * and package name from the download row named by the view's Uri tag. Finally it opens the system
 * package installer on that file, unless the download manager already reports the package with
 * status 4.
 */
package com.evmerel.appstore.adapter;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import com.evmerel.appstore.download.DownloadItemInfo;

import java.io.File;

public final class InstallClickListener
  implements View.OnClickListener
{
  final DownloadingItemAdapter owner;

  public InstallClickListener(DownloadingItemAdapter paramDownloadingItemAdapter)
  {
    this.owner = paramDownloadingItemAdapter;
  }

  @Override
  public final void onClick(View paramView)
  {
    if (this.owner.needsRefresh)
    {
      this.owner.needsRefresh = false;
      this.owner.uiHandler.removeCallbacks(this.owner.refreshRunnable);
      this.owner.uiHandler.postDelayed(this.owner.refreshRunnable, 800L);
      Uri downloadUri = (Uri)paramView.getTag();
      Log.i("vivolauncher.DownloadingItemAdapter", "InstallBtnListener onClick url is  " + downloadUri);
      ContentResolver localContentResolver = this.owner.context.getContentResolver();
      Cursor localCursor = localContentResolver.query(downloadUri, null, null, null, null);
      try
      {
        if ((localCursor != null) && (localCursor.getCount() > 0))
        {
          localCursor.moveToFirst();
          String dataPath = localCursor.getString(localCursor.getColumnIndexOrThrow("_data"));

          String packageName = localCursor.getString(localCursor.getColumnIndexOrThrow("entity"));
          DownloadItemInfo localDownloadItemInfo = null;
          if (DownloadingItemAdapter.downloadManager != null)
          {
            localDownloadItemInfo = DownloadingItemAdapter.downloadManager.getItemInfo(packageName, null);
          }
          File localFile = new File(dataPath);
          // Status 4 is what the delete and remove listeners assign when the installed version is
          // at least the recorded one; a missing manager or item still allows the install.
          if ((localDownloadItemInfo == null) || (localDownloadItemInfo.status != 4))
          {
            Intent localIntent = new Intent("android.intent.action.VIEW");
            // FLAG_ACTIVITY_NEW_TASK is needed because the owner's context may not be an Activity.
            localIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri fileUri = Uri.parse("file://" + localFile.toString());
            localIntent.setDataAndType(fileUri, "application/vnd.android.package-archive");
            this.owner.context.startActivity(localIntent);
          }
        }
      }
      finally
      {
        if (localCursor != null)
          localCursor.close();
      }
    }
  }
}
