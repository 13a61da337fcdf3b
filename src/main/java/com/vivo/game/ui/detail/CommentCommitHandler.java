/*
 * Runs on the looper it was given and, for message 1 only, calls
 * CreateCommentActivity.submitComment there; other messages are ignored.
 */
package com.vivo.game.ui.detail;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Sends the comment (message 1) on the comment's own thread.
 */
class CommentCommitHandler extends Handler {
    private final CreateCommentActivity activity;

    CommentCommitHandler(CreateCommentActivity activity, Looper looper) {
        super(looper);
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            activity.submitComment();
        }
    }
}
