package com.vivo.game.data;

import android.content.Context;
import android.os.Handler;

import com.vivo.game.image.ImageLoader;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Asks searchWord for the words that complete what is typed; they come to the handler as
 * message 1 with an ArrayList of String.
 */
public class SearchSuggestLoader extends BaseDataLoader {

    public SearchSuggestLoader(Context context, Handler handler, ExposureTracker tracker, ImageLoader imageLoader) {
        super(context, handler, tracker, imageLoader);
    }

    @Override
    protected void parseResponse(JSONObject response) {
        JSONArray data = response.optJSONArray("data");
        ArrayList<String> words = new ArrayList<String>();
        for (int i = 0; data != null && i < data.length(); i++) {
            words.add(data.optString(i));
        }
        sendMessage(obtainMessage(1, words));
    }
}
