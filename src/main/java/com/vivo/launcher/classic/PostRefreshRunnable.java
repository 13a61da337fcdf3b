/*
 * Tells the host to remove the page's removedItem preview, then refreshes the page state, in that
 * order.
 */
package com.vivo.launcher.classic;

final class PostRefreshRunnable implements Runnable {
  final PostAnimationListener listener;
  
  PostRefreshRunnable(PostAnimationListener paramPostAnimationListener) {
    this.listener = paramPostAnimationListener;
  }
  
  public final void run() {
    this.listener.container.page.host.removePreview(this.listener.container.page.removedItem);
    ThumbnailPage.refreshPageState(this.listener.container.page);
  }
}
