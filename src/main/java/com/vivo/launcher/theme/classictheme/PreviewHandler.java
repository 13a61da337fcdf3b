/*
 * Dispatches the preview's apply work by message code. Codes 0 and 2 start new worker threads for
 * the online and preview apply steps. Codes 1 and 3 run the matching finish methods on the
 * handler's thread. Other codes are ignored.
 */
package com.vivo.launcher.theme.classictheme;

import android.os.Handler;
import android.os.Message;

final class PreviewHandler extends Handler
{
  final Preview preview;

  private PreviewHandler(Preview paramPreview)
  {
    preview = paramPreview;
  }

  PreviewHandler(Preview paramPreview, byte paramByte)
  {
    this(paramPreview);
  }

  public final void handleMessage(Message paramMessage)
  {
    switch (paramMessage.what)
    {
    // Each message starts a fresh thread, so two queued 0 messages run two threads.
    case 0:
      new ThemeInstallThread(this).start();
      break;
    case 1:
      preview.finishOnlineApply();
      break;
    case 2:
      new PreviewApplyThread(this).start();
      break;
    case 3:
      preview.finishPreviewApply();
      break;
    default:
      break;
    }
  }
}
