/*
 * Stores prompt2 text in the parser's current CommentResponse. Null text leaves the prompt at its
 * previous value.
 */
package com.evmerel.appstore.parser;

import android.sax.EndTextElementListener;

final class Prompt2Listener implements EndTextElementListener {
    final CommentResponseParser parser;

    Prompt2Listener(CommentResponseParser parser2) {
        this.parser = parser2;
    }

    @Override
    public final void end(String body) {
        if (body != null) {
            this.parser.response.setPrompt2(body);
        }
    }
}
