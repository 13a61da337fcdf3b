/*
 * Posted by a thumbnail page; when run, it asks ThumbnailPage to refresh that page's state.
 */
package com.vivo.launcher.classic;

final class ThumbnailPageRunnable implements Runnable {
    final ThumbnailPage page;

    ThumbnailPageRunnable(ThumbnailPage page) {
        this.page = page;
    }

    @Override
    public final void run() {
        ThumbnailPage.refreshPageState(page);
    }
}
