/*
 * When each comment element closes, stores its text as the current comment's content and appends
 * that comment to the parser's comments list. Both objects must already exist from the start
 * listeners.
 */
package com.evmerel.appstore.parser;

import android.sax.EndTextElementListener;

final class CommentItemEndListener implements EndTextElementListener {
    final CommentListParser parser;

    CommentItemEndListener(CommentListParser parser2) {
        this.parser = parser2;
    }

    @Override
    public final void end(String content) {
    	this.parser.currentComment.setContent(content);
    	this.parser.comments.add(this.parser.currentComment);
    }
}
