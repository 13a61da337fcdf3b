/*
 * Click listener for a thumbnail's delete button, whose tag holds its ImageItem. It drops the item
 * from UserFeedback's list and its tile from the grid. Then it restores the add tile, which
 * SnapshootHandler removes once the grid is full, and clears that tile's background when no images
 * remain.
 */
package com.vivo.launcher.settings;

import android.view.View;

import com.vivo.launcher.classic.ApiCompat;

final class SnapshootDeleteListener implements View.OnClickListener {
    final SnapshootHandler handler;

    SnapshootDeleteListener(final SnapshootHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void onClick(final View view) {
        final ImageItem imageItem = (ImageItem) view.getTag();
        this.handler.feedback.snapshoots.remove(imageItem);
        this.handler.feedback.snapshootGrid.removeFromGrid(imageItem.view);
        final int size = this.handler.feedback.snapshoots.size();
        // Example with a maximum of 4: deleting one of 4 leaves 3, so the add tile returns;
        // deleting from 3 leaves 2, and the tile is already there.
        if (size == this.handler.feedback.snapshootGrid.getMaxCount() - 1) {
            this.handler.feedback.snapshootGrid.addToGridAt(this.handler.feedback.addSnapshootView, -1);
        }
        if (size == 0) {
            ApiCompat.setBackgroundCompat(this.handler.feedback.addSnapshootView, null);
        }
    }
}
