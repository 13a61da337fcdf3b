package com.vivo.game.data;

import android.content.Context;
import android.os.Handler;

import com.vivo.game.image.ImageLoader;

import org.json.JSONObject;

/**
 * Hands a reply to the handler as message 1 with the JSON object (an activity's detail).
 */
public class HandlerDataRequester extends BaseDataLoader implements DataRequester {

    public HandlerDataRequester(Context context, Handler handler, ExposureTracker tracker, ImageLoader imageLoader) {
        super(context, handler, tracker, imageLoader);
    }

    @Override
    protected void parseResponse(JSONObject response) {
        sendMessage(obtainMessage(1, response));
    }
}
