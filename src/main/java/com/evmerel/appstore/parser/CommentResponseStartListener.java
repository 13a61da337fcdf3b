/*
 * Creates the CommentResponse when the comment_response root opens, replacing any earlier one, so
 * the child listeners have an object to write to.
 */
package com.evmerel.appstore.parser;

import android.sax.StartElementListener;

import org.xml.sax.Attributes;

final class CommentResponseStartListener implements StartElementListener {
    final CommentResponseParser parser;

    CommentResponseStartListener(CommentResponseParser parser2) {
        this.parser = parser2;
    }

    @Override
    public final void start(Attributes attributes) {
        this.parser.response = new CommentResponse();
    }
}
