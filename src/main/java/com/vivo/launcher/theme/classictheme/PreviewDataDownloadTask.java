/*
 * Downloads a theme's detail data on a background thread and hands the stream to the preview's
 * parseDetailInfo. The URL is the first String parameter. A null or empty URL, or a failed fetch,
 * gives a null result, and the user then sees a network error toast. If the task is cancelled,
 * nothing is parsed and any stream that was obtained is closed.
 */
package com.vivo.launcher.theme.classictheme;

import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.vivo.launcher.R;
import com.vivo.launcher.theme.classictheme.colorutil.NetworkUtilities;

import java.io.IOException;
import java.io.InputStream;

final class PreviewDataDownloadTask extends AsyncTask
{
  /**
   * Set by onCancelled; it is checked before fetching and again before the result is used.
   */
  private boolean cancelled = false;
  final Preview preview;

  private PreviewDataDownloadTask(Preview paramPreview)
  {
    preview = paramPreview;
  }

  PreviewDataDownloadTask(Preview paramPreview, byte paramByte)
  {
    this(paramPreview);
  }

  protected final Object doInBackground(Object[] paramArrayOfObject)
  {
    String url = ((String[])paramArrayOfObject)[0];
    InputStream localInputStream = null;
    if ((url != null) && (!url.equals("")))
    {
      Log.d("Preview", "download perview data: url is " + url);
      // The flag is set on the main thread, so it only stops a fetch that has not started yet.
      if (!cancelled)
        localInputStream = NetworkUtilities.getStream(preview.context, url, preview.bitmapCache);
    }
    return localInputStream;
  }

  protected final void onCancelled()
  {
    cancelled = true;
  }

  /**
   * The task's framework calls this instead of onPostExecute when it is cancelled after producing
   * a result, so the stream is closed here. An IOException on close is ignored.
   */
  protected final void onCancelled(Object paramObject)
  {
    onCancelled();
    InputStream localInputStream = (InputStream)paramObject;
    if (localInputStream != null)
    {
      try
      {
        localInputStream.close();
      }
      catch (IOException localIOException)
      {
      }
    }
  }

  protected final void onPostExecute(Object paramObject)
  {
    InputStream localInputStream = (InputStream)paramObject;
    // A cancelled task shows nothing, not even the error toast.
    if (!cancelled)
      if (localInputStream == null)
      {
        String message = preview.context.getResources().getString(R.string.network_err);
        Toast.makeText(preview.context, message, Toast.LENGTH_SHORT).show();
      }
      else
      {
        // parseDetailInfo receives the open stream; this task does not close it on this path.
        preview.parseDetailInfo(localInputStream);
      }
  }

  protected final void onPreExecute()
  {
  }

  protected final void onProgressUpdate(Object[] paramArrayOfObject)
  {
  }
}
