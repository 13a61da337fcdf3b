package com.vivo.launcher.theme.classictheme;

final class PreviewApplyThread extends Thread
{
  final PreviewHandler handler;

  PreviewApplyThread(PreviewHandler paramPreviewHandler)
  {
    handler = paramPreviewHandler;
  }

  /**
   * Runs the preview's apply step on this thread and ends when it returns.
   */
  public final void run()
  {
    super.run();
    handler.preview.applyPreviewThemeStep();
  }
}
