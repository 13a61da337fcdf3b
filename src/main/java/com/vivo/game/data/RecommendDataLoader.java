/*
 * Rebuilds the recommend_cache table from the first page of a recommendList reply. The table is
 * cleared, then the "data", "ads", "newgames" and "topics" arrays are inserted in that order. One
 * counter numbers the rows across all four arrays, so item_order keeps the server's overall
 * sequence. Each row starts with the shared columns from row() and adds the fields of its own
 * kind. After the inserts, the first-page-loaded flag is saved and message 1 is sent to the
 * handler.
 */
package com.vivo.game.data;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.os.Handler;

import com.vivo.game.image.ImageLoader;
import com.vivo.game.provider.GameProviderUris;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads the first page of recommendList into the recommend_cache table (recommended games,
 * advertisements, new games and topics, in the server's order), marks the first page loaded and
 * sends message 1.
 */
public class RecommendDataLoader extends BaseDataLoader {

    public RecommendDataLoader(Context context, Handler handler, ExposureTracker tracker, ImageLoader imageLoader) {
        super(context, handler, tracker, imageLoader);
    }

    @Override
    protected void parseResponse(JSONObject response) throws JSONException {
        ContentResolver resolver = context.getContentResolver();
        // Clearing first means a reply replaces the cache rather than adding to it.
        resolver.delete(GameProviderUris.RECOMMEND_URI, null, null);
        // Shared by all four loops: with 3 games and 2 ads, the games get 0 to 2, the ads 3 and 4,
        // and the first new game 5.
        int order = 0;
        // "data" is required and getJSONArray throws without it, skipping the flag and the
        // message. The other three arrays are optional: optJSONArray gives null and the null check
        // skips the loop.
        JSONArray games = response.getJSONArray("data");
        for (int i = 0; i < games.length(); i++) {
            JSONObject game = games.getJSONObject(i);
            ContentValues values = row("recommend", order++, game);
            values.put("icon", game.optString("icon"));
            values.put("list_type", game.optString("type"));
            values.put("item_size", game.optLong("size"));
            values.put("apk_url", game.optString("apkUrl"));
            // A game without a score is stored as 0.
            values.put("comment", game.optDouble("score", 0));
            values.put("download", game.optLong("download"));
            values.put("version_code", game.optLong("versionCode"));
            values.put("version_name", game.optString("versionName"));
            resolver.insert(GameProviderUris.RECOMMEND_URI, values);
        }
        JSONArray ads = response.optJSONArray("ads");
        for (int i = 0; ads != null && i < ads.length(); i++) {
            JSONObject ad = ads.getJSONObject(i);
            ContentValues values = row("adinfo", order++, ad);
            values.put("count", ad.optInt("count"));
            values.put("gameId", ad.optLong("gameId"));
            values.put("topic_id", ad.optLong("topicId"));
            values.put("activity_id", ad.optLong("activityId"));
            values.put("type", ad.optInt("type"));
            values.put("desc", ad.optString("desc"));
            resolver.insert(GameProviderUris.RECOMMEND_URI, values);
        }
        JSONArray newGames = response.optJSONArray("newgames");
        for (int i = 0; newGames != null && i < newGames.length(); i++) {
            JSONObject game = newGames.getJSONObject(i);
            ContentValues values = row("newgame", order++, game);
            // Replaces the pic_url that row() took from "pic" with the game's "icon".
            values.put("pic_url", game.optString("icon"));
            values.put("first_pub", game.optInt("firstPub"));
            resolver.insert(GameProviderUris.RECOMMEND_URI, values);
        }
        JSONArray topics = response.optJSONArray("topics");
        for (int i = 0; topics != null && i < topics.length(); i++) {
            JSONObject topic = topics.getJSONObject(i);
            ContentValues values = row("topic", order++, topic);
            values.put("icon", topic.optString("icon"));
            values.put("desc", topic.optString("desc"));
            resolver.insert(GameProviderUris.RECOMMEND_URI, values);
        }
        // Reached only when every insert ran without a JSONException, so the flag marks a page
        // stored in full.
        context.getSharedPreferences("com.vivo.game.load_data_num", Context.MODE_MULTI_PROCESS).edit()
                .putBoolean("com.vivo.game_FIRST_PAGE_LOADED", true).commit();
        sendMessage(obtainMessage(1, null));
    }

    /**
     * Builds the columns common to every row kind. optLong gives 0 and optString gives an empty
     * string for a missing key.
     */
    private static ContentValues row(String type, int order, JSONObject json) {
        ContentValues values = new ContentValues();
        values.put("item_type", type);
        values.put("item_order", order);
        values.put("item_id", json.optLong("id"));
        values.put("title", json.optString("title"));
        values.put("pic_url", json.optString("pic"));
        values.put("pkg_name", json.optString("pkgName"));
        return values;
    }
}
