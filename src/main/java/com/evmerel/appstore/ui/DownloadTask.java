package com.evmerel.appstore.ui;

import android.os.AsyncTask;
import android.widget.Toast;

import com.evmerel.appstore.download.DownloadManagerUtil;
import com.evmerel.appstore.parser.AppInfo;
import com.vivo.launcher.R;

final class DownloadTask extends AsyncTask
{
  final HotAppListActivity activity;
  
  DownloadTask(HotAppListActivity activity)
  {
    this.activity = activity;
  }
  
  /**
   * Runs off the UI thread and uses only the first parameter. Only a checkDownloadSpace result of
   * 0 adds the download; results 1–3 pick a message text that is shown on the UI thread.
   */
  protected final Object doInBackground(Object... paramVarArgs)
  {
    AppInfo app = ((AppInfo[])paramVarArgs)[0];
    boolean addFlag = false;
    String message = null;
    switch (DownloadManagerUtil.checkDownloadSpace(activity, app))
    {
    case 0: 
      addFlag = true;
      break;
    case 1: 
      message = activity.getResources().getString(R.string.download_file_error);
      break;
    case 2: 
      message = activity.getResources().getString(R.string.download_error);
      break;
    case 3: 
      message = activity.getResources().getString(R.string.max_task_toast);
    }
    if (addFlag) {
      DownloadManagerUtil.addDownload(activity, app);
    }
    return message;
  }
  
  protected final void onPostExecute(Object result)
  {
    if (result != null) {
      Toast.makeText(activity, (String)result, Toast.LENGTH_SHORT).show();
    }
  }
}
