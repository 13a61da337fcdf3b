/*
 * Loads the preview bitmaps for a theme off the main thread. It receives an ArrayList of URL
 * strings and appends one entry per URL to the preview's shared previewBitmaps list. When two or
 * more entries exist, it keeps the first two in swapped order and also stores them as the launcher
 * and lockscreen bitmaps. Before loading, the preview shows two empty slots. After loading, it
 * shows the returned list unless the task was cancelled.
 */
package com.vivo.launcher.theme.classictheme;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;

import com.vivo.launcher.theme.classictheme.colorutil.NetworkUtilities;

import java.util.ArrayList;

final class PreviewBitmapLoadTask extends AsyncTask
{
  /**
   * Set by onCancelled on the main thread and read in onPostExecute, so a cancelled task never
   * updates the screen.
   */
  private boolean cancelled = false;
  final Preview preview;

  private PreviewBitmapLoadTask(Preview paramPreview)
  {
    preview = paramPreview;
  }

  PreviewBitmapLoadTask(Preview paramPreview, byte paramByte)
  {
    this(paramPreview);
  }

  protected final Object doInBackground(Object[] paramArrayOfObject)
  {
    // Only the first list in the varargs is used.
    ArrayList[] arrayOfArrayList = (ArrayList[])paramArrayOfObject;
    Bitmap localBitmap = null;
    ArrayList urls = arrayOfArrayList[0];
    int urlCount = urls.size();
    // Old bitmaps are recycled before the shared list is filled again.
    preview.recycleBitmaps();
    // isCancelled is checked each round, so cancelling stops the loop after the current download.
    for (int j = 0; (j < urlCount) && (!isCancelled()); j++)
    {
      String url = (String)urls.get(j);
      // localBitmap is not reset, so a null or empty URL adds whatever the previous round loaded,
      // or null at index 0.
      if ((url != null) && (!"".equals(url)))
      {
        Log.d("Preview", "Preview doInBackground: url is " + url);
        localBitmap = NetworkUtilities.loadBitmap(preview.context, url, preview.bitmapCache);
      }
      preview.previewBitmaps.add(localBitmap);
    }
    // Keep only the first two previews, in swapped order.
    if ((this.preview.previewBitmaps != null) && (this.preview.previewBitmaps.size() >= 2))
    {
      // For example, [A, B, C] gives launcherBitmap A, lockscreenBitmap B and a list of [B, A], so
      // C is dropped.
      this.preview.launcherBitmap = ((Bitmap)this.preview.previewBitmaps.get(0));
      this.preview.lockscreenBitmap = ((Bitmap)this.preview.previewBitmaps.get(1));
      this.preview.previewBitmaps.clear();
      this.preview.previewBitmaps.add(this.preview.lockscreenBitmap);
      this.preview.previewBitmaps.add(this.preview.launcherBitmap);
    }
    // The shared list itself is returned, not a copy.
    return this.preview.previewBitmaps;
  }

  protected final void onCancelled()
  {
    cancelled = true;
  }

  protected final void onPostExecute(Object paramObject)
  {
    ArrayList bitmaps = (ArrayList)paramObject;
    // An empty list leaves the two empty slots set in onPreExecute.
    if ((!cancelled) && (bitmaps.size() > 0))
      preview.updateScreenView(bitmaps.size(), bitmaps);
  }

  protected final void onPreExecute()
  {
    preview.updateScreenView(2, null);
  }

  protected final void onProgressUpdate(Object[] paramArrayOfObject)
  {
  }
}
