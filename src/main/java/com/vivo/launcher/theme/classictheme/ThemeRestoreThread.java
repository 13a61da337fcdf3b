package com.vivo.launcher.theme.classictheme;

final class ThemeRestoreThread extends Thread
{
  final PreviewHandler handler;

  ThemeRestoreThread(PreviewHandler paramPreviewHandler)
  {
    handler = paramPreviewHandler;
  }

  /**
   * Runs the preview's restore step on this thread and ends when it returns.
   */
  public final void run()
  {
    super.run();
    handler.preview.applyPreviewThemeStep();
  }
}
