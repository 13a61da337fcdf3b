/*
 * Forwards the delayed trigger's completion to the host view's triggerPending, so a held sort-mode
 * press still reaches the drop target.
 */
package com.vivo.launcher.spirit;

import com.vivo.launcher.CompletionCallback;

final class LauncherWidgetCallback implements CompletionCallback {
  final LauncherAppWidgetHostView widget;
  
  LauncherWidgetCallback(LauncherAppWidgetHostView hostView)
  {
    widget = hostView;
  }
  
  @Override
  public final void onComplete()
  {
    widget.triggerPending();
  }
}
