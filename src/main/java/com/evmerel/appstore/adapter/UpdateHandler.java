/*
 * Ties a Handler to the supplied Looper and keeps the owning DownloadingItemAdapter; handleMessage
 * is empty, so every message sent to it is dropped.
 */
package com.evmerel.appstore.adapter;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class UpdateHandler extends Handler
{
  final DownloadingItemAdapter owner;

  public UpdateHandler(DownloadingItemAdapter paramDownloadingItemAdapter, Looper paramLooper)
  {
    super(paramLooper);
    this.owner = paramDownloadingItemAdapter;
  }

  @Override
  public final void handleMessage(Message paramMessage)
  {
  }
}
