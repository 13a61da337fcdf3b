/*
 * Worker thread that handler message 0 starts; it runs the preview's online apply step once and
 * then ends.
 */
package com.vivo.launcher.theme.classictheme;

final class ThemeInstallThread extends Thread
{
  final PreviewHandler handler;

  ThemeInstallThread(PreviewHandler paramPreviewHandler)
  {
    handler = paramPreviewHandler;
  }

  public final void run()
  {
    super.run();
    handler.preview.applyOnlineThemeStep();
  }
}
