/*
 * UI-thread side of adding an image: a message with what 0 carries an ImageItem, and a kept item
 * gets a thumbnail tile in the UserFeedback grid with its delete button wired to
 * SnapshootDeleteListener. The handler is built in UserFeedback's constructor, so it runs on that
 * thread's looper. Items without a thumbnail are dropped, and other message codes are ignored.
 */
package com.vivo.launcher.settings;

import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.vivo.launcher.R;
import com.vivo.launcher.BitmapIconDrawable;
import com.vivo.launcher.classic.ApiCompat;

final class SnapshootHandler extends Handler {
    final UserFeedback feedback;

    SnapshootHandler(final UserFeedback feedback) {
        this.feedback = feedback;
    }

    @Override
    public final void handleMessage(final Message message) {
        switch (message.what) {
            case 0: {
                final ImageItem imageItem = (ImageItem) message.obj;
                if (imageItem.thumbnail != null) {
                    this.feedback.snapshoots.add(imageItem);
                    final int size = this.feedback.snapshoots.size();
                    if (size > 0) {
                        // Once any image is held, the add tile gets the thumbnail frame
                        // background; SnapshootDeleteListener clears it when the count reaches
                        // zero.
                        this.feedback.addSnapshootView.setBackgroundResource(R.drawable.thumbnail_bg_n);
                    }
                    // At the grid limit the add tile leaves the grid. If it is already out,
                    // the grid is full and the shot is not kept.
                    if (size >= this.feedback.snapshootGrid.getMaxCount()) {
                        // Example with a maximum of 4: the fourth image makes size 4 and removes
                        // the add tile; a fifth arrives with the tile already detached and is
                        // taken back out of the list.
                        if (this.feedback.addSnapshootView.getParent() == null) {
                            this.feedback.snapshoots.remove(imageItem);
                            break;
                        }
                        this.feedback.snapshootGrid.removeFromGrid(this.feedback.addSnapshootView);
                    }
                    // Inflated with the grid as parent for layout params but not attached;
                    // addToGridAt below does the attaching.
                    final View inflate = LayoutInflater.from(this.feedback.context).inflate(R.layout.user_feedback_snapshoot, this.feedback.snapshootGrid, false);
                    imageItem.view = inflate;
                    final TextView textView = (TextView) inflate.findViewById(R.id.snapshoot_iamge);
                    ApiCompat.setBackgroundCompat(textView, new BitmapIconDrawable(imageItem.thumbnail));
                    final View viewById = inflate.findViewById(R.id.snapshoot_delete);
                    viewById.setTag(imageItem);
                    viewById.setOnClickListener(new SnapshootDeleteListener(this));
                    // New tiles go in at grid position 0, while snapshoots appends at its end.
                    this.feedback.snapshootGrid.addToGridAt(inflate, 0);
                }
                break;
            }

            default:
                return;
        }
    }
}
