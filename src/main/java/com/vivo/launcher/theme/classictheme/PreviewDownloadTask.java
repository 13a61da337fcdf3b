/*
 * Fetches a theme's online detail stream in the background and passes it to the preview on the
 * main thread. The first String parameter is the URL; a null or empty URL returns null without a
 * fetch. A null result shows the network error toast. Cancelling sets a flag that blocks any later
 * use and closes a stream that was already obtained.
 */
package com.vivo.launcher.theme.classictheme;

import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.vivo.launcher.R;
import com.vivo.launcher.theme.classictheme.colorutil.NetworkUtilities;

import java.io.IOException;
import java.io.InputStream;

/**
 * Same fetch as the data download task, but a stream is handed to parseOnlineDetail instead, which also loads the preview images.
 */
final class PreviewDownloadTask extends AsyncTask
{
  /**
   * Set in both onCancelled variants and read in doInBackground and onPostExecute.
   */
  private boolean cancelled = false;
  final Preview preview;

  private PreviewDownloadTask(Preview paramPreview)
  {
    preview = paramPreview;
  }

  PreviewDownloadTask(Preview paramPreview, byte paramByte)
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
      // The check happens once before the blocking fetch; a cancel during the fetch is handled by
      // onCancelled(Object).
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
   * The flag is set directly here instead of through onCancelled(), which has the same effect.
   * Close errors are ignored.
   */
  protected final void onCancelled(Object paramObject)
  {
    cancelled = true;
    if (paramObject != null)
    {
      try
      {
        ((InputStream)paramObject).close();
      }
      catch (IOException localIOException)
      {
      }
    }
  }

  protected final void onPostExecute(Object paramObject)
  {
    InputStream localInputStream = (InputStream)paramObject;
    // When the task is not cancelled, exactly one of the toast or parseOnlineDetail runs.
    if (!cancelled)
      if (localInputStream == null)
      {
        String message = preview.context.getResources().getString(R.string.network_err);
        Toast.makeText(preview.context, message, Toast.LENGTH_SHORT).show();
      }
      else
      {
        // Ownership of the open stream passes to parseOnlineDetail.
        preview.parseOnlineDetail(localInputStream);
      }
  }

  protected final void onPreExecute()
  {
  }

  protected final void onProgressUpdate(Object[] paramArrayOfObject)
  {
  }
}
