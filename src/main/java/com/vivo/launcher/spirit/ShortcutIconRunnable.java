/*
 * Shows the icon's folder icon through ShortcutIcon.showFolderIcon, but only if a drag is still
 * pending when the runnable executes.
 */
package com.vivo.launcher.spirit;

final class ShortcutIconRunnable implements Runnable {
  final ShortcutIcon icon;

  ShortcutIconRunnable(ShortcutIcon shortcutIcon)
  {
    icon = shortcutIcon;
  }

  @Override
  public final void run()
  {
    if (icon.dragPending)
      ShortcutIcon.showFolderIcon(icon);
  }
}
