/*
 * Replaces the splash-picture table with the pictures in a launcherInfo reply. For each entry it
 * derives a file name from the URL, downloads the file into the game centre's folder, and inserts
 * a logo_item row holding that name, its type, its date range and its forward target. It then
 * tells the handler with message 2.
 */
package com.vivo.game.data;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;

import com.vivo.game.image.ImageLoader;
import com.vivo.game.provider.GameProviderUris;
import com.vivo.game.storage.StoragePaths;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

/**
 * Loads launcherInfo: downloads each splash picture into the game centre's folder and keeps it
 * in logo_item (type 0 the launcher picture, 1 a dated promotion with its target), then sends
 * message 2.
 */
public class LauncherDataRequester extends BaseDataLoader {

    public LauncherDataRequester(Context context, Handler handler, ExposureTracker tracker, ImageLoader imageLoader) {
        super(context, handler, tracker, imageLoader);
    }

    @Override
    protected void parseResponse(JSONObject response) throws JSONException {
        ContentResolver resolver = context.getContentResolver();
        JSONArray images = response.getJSONArray("data");
        // Every old row goes first, so the table lists only this reply's pictures; if a later
        // getJSONObject or getString throws, the rows already deleted stay gone.
        resolver.delete(GameProviderUris.IMAGE_CONTENT_URI, null, null);
        for (int i = 0; i < images.length(); i++) {
            JSONObject image = images.getJSONObject(i);
            String url = image.getString("image");
            String name = Uri.parse(url).getLastPathSegment();
            // Names that hold a path separator or are "." or ".." are skipped, so the file path
            // built from the name stays inside the storage folder.
            if (name != null && (name.contains("/") || name.contains("\\") || name.equals("..") || name.equals("."))) {
                continue;
            }
            // A failed download skips the row, so each row names a file that was written.
            if (!imageLoader.download(url, new File(StoragePaths.getFilePath(name)))) {
                continue;
            }
            ContentValues values = new ContentValues();
            // Stores the bare file name, not the URL, because readers rebuild the path from it.
            values.put("image_url", name);
            values.put("image_type", image.optInt("type"));
            values.put("image_data_from", image.optString("from"));
            values.put("image_data_end", image.optString("end"));
            // Missing forward fields become -1 rather than 0.
            values.put("image_forword_id", image.optLong("forwardId", -1));
            values.put("image_forward_type", image.optInt("forwardType", -1));
            resolver.insert(GameProviderUris.IMAGE_CONTENT_URI, values);
        }
        // Sent even when every picture was skipped.
        sendMessage(obtainMessage(2, null));
    }
}
