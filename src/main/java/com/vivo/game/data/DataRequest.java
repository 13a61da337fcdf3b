package com.vivo.game.data;

import android.content.Context;
import android.os.Handler;

import com.vivo.game.image.ImageLoader;
import com.vivo.game.util.GameItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Asks detectGamesUpdate which installed games have a newer version; the games come to the
 * handler as message 1 with an ArrayList of GameItem.
 */
public class DataRequest extends BaseDataLoader {

    public DataRequest(Context context, Handler handler, ExposureTracker tracker, ImageLoader imageLoader) {
        super(context, handler, tracker, imageLoader);
    }

    @Override
    protected void parseResponse(JSONObject response) throws JSONException {
        JSONArray data = response.getJSONArray("data");
        ArrayList<GameItem> games = new ArrayList<GameItem>();
        for (int i = 0; i < data.length(); i++) {
            games.add(parseGameItem(data.getJSONObject(i)));
        }
        sendMessage(obtainMessage(1, games));
    }
}
