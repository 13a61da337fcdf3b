/*
 * Parses statuscode text with Integer.parseInt into the current CommentResponse. For example,
 * "200" stores 200, while non-numeric text throws NumberFormatException from this listener.
 */
package com.evmerel.appstore.parser;

import android.sax.EndTextElementListener;

final class StatusCodeListener implements EndTextElementListener {
    final CommentResponseParser parser;

    StatusCodeListener(CommentResponseParser parser2) {
        this.parser = parser2;
    }

    @Override
    public final void end(String body) {
        if (body != null) {
            int statusCode = Integer.parseInt(body);
            this.parser.response.setStatusCode(statusCode);
        }
    }
}
