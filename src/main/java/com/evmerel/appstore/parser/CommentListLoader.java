/*
 * Loader whose responses, whether from the network or from the copy read back in load, are each
 * handed to a new CommentListParser bound to this loader.
 */
package com.evmerel.appstore.parser;

import android.app.Activity;
import android.os.Handler;

import com.evmerel.appstore.net.HttpConnect;

public final class CommentListLoader extends BaseDataLoader {
    public CommentListLoader(Activity context, Handler messageHandler,
                             LoaderThreadManager requestQueue, HttpConnect httpRequest2) {
        super(context, messageHandler, requestQueue, httpRequest2);
    }

    @Override
    public final void parseResponse(String response) {
        ResponseParser parser = null;
        if (ParserType.ANDROID_SAX == ParserType.ANDROID_SAX) {
            parser = new CommentListParser(this);
        }
        parser.parse(response);
    }
}
