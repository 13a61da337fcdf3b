/*
 * Stores the hot search words of a searchGameList reply, one row per word. Each row's hot_order is
 * the word's index, and the words are joined with ";" into a preference for the search hint. The
 * handler then gets message 2.
 */
package com.vivo.game.data;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.os.Handler;

import com.vivo.game.image.ImageLoader;
import com.vivo.game.provider.GameProviderUris;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads the hot search words (searchGameList) into hot_list, in their order, and keeps them as
 * "w1;w2;..." under com.vivo.game.KEY_HOT_WORD for the search field's hint; then sends message 2.
 */
public class SearchResultLoader extends BaseDataLoader {

    public SearchResultLoader(Context context, Handler handler, ExposureTracker tracker, ImageLoader imageLoader) {
        super(context, handler, tracker, imageLoader);
    }

    @Override
    protected void parseResponse(JSONObject response) {
        JSONArray data = response.optJSONArray("data");
        ContentResolver resolver = context.getContentResolver();
        // Old words are removed first, so hot_list holds only this reply's words.
        resolver.delete(GameProviderUris.HOT_WORD_URI, null, null);
        StringBuilder words = new StringBuilder();
        for (int i = 0; data != null && i < data.length(); i++) {
            ContentValues values = new ContentValues();
            values.put("hot_order", i);
            values.put("word", data.optString(i));
            resolver.insert(GameProviderUris.HOT_WORD_URI, values);
            // The separator goes before every word but the first: ["a","b","c"] gives "a;b;c".
            words.append(i == 0 ? "" : ";").append(data.optString(i));
        }
        // When the reply has no words the saved hint string is left as it was.
        if (words.length() > 0) {
            context.getSharedPreferences("com.vivo.game.load_data_num", Context.MODE_MULTI_PROCESS).edit()
                    .putString("com.vivo.game.KEY_HOT_WORD", words.toString()).commit();
        }
        // Sent whether or not any word was stored.
        sendMessage(obtainMessage(2, null));
    }
}
