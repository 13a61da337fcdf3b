package com.vivo.game.data;

import android.content.Context;
import android.os.Handler;

import com.vivo.game.image.ImageLoader;

import org.json.JSONObject;

/**
 * Loads gameDetail; the reply (the game, its screenshots, activity, top comments and related
 * games) comes to the handler as message 1 with the JSON object.
 */
public class GameDetailLoader extends BaseDataLoader {

    public GameDetailLoader(Context context, Handler handler, ExposureTracker tracker, ImageLoader imageLoader) {
        super(context, handler, tracker, imageLoader);
    }

    @Override
    protected void parseResponse(JSONObject response) {
        sendMessage(obtainMessage(1, response));
    }
}
