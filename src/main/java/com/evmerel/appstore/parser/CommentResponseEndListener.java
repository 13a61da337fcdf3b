/*
 * When the comment_response root closes, sends what=2 carrying the CommentResponse that the start
 * and child listeners built.
 */
package com.evmerel.appstore.parser;

import android.os.Message;
import android.sax.EndElementListener;

final class CommentResponseEndListener implements EndElementListener {
    final CommentResponseParser parser;

    CommentResponseEndListener(CommentResponseParser parser2) {
        this.parser = parser2;
    }

    @Override
    public final void end() {
        Message cmdMsg = this.parser.obtainMessage();
        cmdMsg.what = 2;
        cmdMsg.obj = this.parser.response;
        this.parser.sendMessage(cmdMsg);
    }
}
