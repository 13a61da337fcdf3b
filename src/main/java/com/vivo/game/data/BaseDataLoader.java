package com.vivo.game.data;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;

import com.vivo.game.image.ImageLoader;
import com.vivo.game.provider.GameProviderUris;
import com.vivo.game.util.GameItem;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * Base of the loaders: request queues the call on the screen's ExposureTracker, which sends it
 * through the screen's ImageLoader and hands a good reply to parseResponse. The game server
 * answers with a JSON object; a failure reaches the handler as message 30 with the code in arg1.
 */
public abstract class BaseDataLoader implements Runnable, ImageLoader.Callback {
    private final Handler handler;
    private final ExposureTracker tracker;
    protected final ImageLoader imageLoader;
    protected final Context context;
    protected String url = null;
    protected HashMap params = null;
    private boolean cancelled = false;

    public BaseDataLoader(Context context, Handler handler, ExposureTracker tracker, ImageLoader imageLoader) {
        this.context = context;
        this.handler = handler;
        this.tracker = tracker;
        this.imageLoader = imageLoader;
    }

    /** Queues a request for url with params (each value a String). */
    public void request(String url, HashMap params) {
        this.url = url;
        this.params = params;
        cancelled = false;
        tracker.enqueue(this);
    }

    public final void run() {
        if (!cancelled) {
            imageLoader.sendRequest(url, params, 3, 3, this);
        }
    }

    public final void onResult(ImageLoader loader, int code, String response) {
        if (cancelled) {
            return;
        }
        try {
            if (code == ImageLoader.HTTP_OK) {
                parseResponse(new JSONObject(response));
                return;
            }
        } catch (JSONException e) {
            code = ImageLoader.HTTP_ERR_NO_RESPONSE;
        }
        Message message = handler.obtainMessage(30);
        message.arg1 = code;
        sendMessage(message);
    }

    /** Reads a reply of the game server; runs on the request thread. */
    protected abstract void parseResponse(JSONObject response) throws JSONException;

    public void cancel() {
        cancelled = true;
    }

    protected final void sendMessage(Message message) {
        if (!cancelled) {
            handler.sendMessage(message);
        }
    }

    protected final Message obtainMessage(int what, Object obj) {
        return handler.obtainMessage(what, obj);
    }

    /**
     * A game's status here: that of its game_item row, else 4 installed, 3 an older version
     * installed, 0 not installed.
     */
    public static int localStatus(Context context, String packageName, long versionCode) {
        Cursor cursor = context.getContentResolver().query(GameProviderUris.GAME_STATUS_URI, new String[] {"status"},
                "name=?", new String[] {packageName}, null);
        try {
            if (cursor != null && cursor.moveToFirst() && cursor.getInt(0) != 0) {
                return cursor.getInt(0);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0).versionCode < versionCode ? 3 : 4;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /** A game as the game server describes it. */
    public static GameItem parseGameItem(JSONObject json) {
        GameItem item = new GameItem();
        item.setId(json.optLong("id"));
        item.setGameId(json.optLong("id"));
        item.setTitle(json.optString("title"));
        item.setName(json.optString("title"));
        item.setPackageName(json.optString("pkgName"));
        item.setIconUrl(json.optString("icon"));
        item.setPicUrl(json.optString("pic"));
        item.setApkUrl(json.optString("apkUrl"));
        item.setDesc(json.optString("desc"));
        item.setType(json.optString("type"));
        item.setComment((float) json.optDouble("score", 0));
        item.setCommentScore((float) json.optDouble("score", 0));
        item.setDownloadCount(json.optLong("download"));
        item.setSize(json.optLong("size"));
        item.setVersionCode(json.optLong("versionCode"));
        item.setVersionName(json.optString("versionName"));
        item.setFirstPublish(json.optInt("firstPub"));
        item.setOnlineGame(json.optBoolean("online"));
        item.setPatchString(json.optString("patch", null));
        return item;
    }
}
