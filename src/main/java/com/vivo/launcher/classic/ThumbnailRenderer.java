/*
 * Redraws a page's thumbnail bitmap: it clears the bitmap to transparent and draws the cell layout
 * into it at 28% scale. Then it detaches the bitmap from the canvas and tells the page view to
 * refresh its thumbnails.
 */
package com.vivo.launcher.classic;

import android.graphics.Canvas;

final class ThumbnailRenderer implements ExecutableAction {
    final ThumbnailData item;

    ThumbnailRenderer(ThumbnailData item) {
        this.item = item;
    }

    @Override
    public final void execute() {
        this.item.thumbnail.eraseColor(0);
        Canvas canvas = new Canvas(this.item.thumbnail);
        canvas.scale(0.28f, 0.28f);
        this.item.cellLayout.dispatchDraw(canvas);
        canvas.setBitmap(null);
        this.item.pageView.refreshThumbnails();
    }
}
