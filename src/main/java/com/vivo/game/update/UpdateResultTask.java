/*
 * Records the games that have updates, one row per package name, setting status 3 and the patch
 * matching the installed version. It then has the service show a notification with the count and
 * stop itself.
 */
package com.vivo.game.update;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.AsyncTask;

import com.vivo.game.provider.GameProviderUris;
import com.vivo.game.util.GameItem;

import java.util.ArrayList;

/**
 * Keeps the games that have an update in game_item (status 3, with the patch that fits the
 * installed version) and tells how many there are.
 */
class UpdateResultTask extends AsyncTask<Void, Void, Integer> {
    /**
     * The service supplies the resolver, the patch lookup and the notification, and is stopped
     * once the work is done.
     */
    private final AutoUpdateGameService service;
    private final ArrayList<GameItem> games;

    UpdateResultTask(AutoUpdateGameService service, ArrayList<GameItem> games) {
        this.service = service;
        this.games = games;
    }

    @Override
    protected Integer doInBackground(Void... params) {
        ContentResolver resolver = service.getContentResolver();
        for (GameItem game : games) {
            // Runs before the values are built, so the patch name, size and MD5 below are already
            // filled in.
            service.applyPatchInfo(game);
            ContentValues values = new ContentValues();
            values.put("game_id", game.getId());
            values.put("game_title", game.getTitle());
            values.put("icon_url", game.getIconUrl());
            values.put("name", game.getPackageName());
            values.put("apkurl", game.getApkUrl());
            values.put("comment", game.getComment());
            values.put("size", game.getSize());
            values.put("versionCode", game.getVersionCode());
            values.put("versionName", game.getVersionName());
            values.put("patch", game.getPatchName());
            values.put("patch_size", game.getPatchSize());
            values.put("patch_md5", game.getPatchMd5());
            values.put("status", 3);
            // Looks for an existing row by package name to decide between update and insert.
            Cursor cursor = resolver.query(GameProviderUris.PACKAGE_URI, new String[] {"_id"}, "name=?",
                    new String[] {game.getPackageName()}, null);
            boolean known = cursor != null && cursor.getCount() > 0;
            if (cursor != null) {
                cursor.close();
            }
            if (known) {
                // An existing row is overwritten in place, so one package never ends up with two
                // rows.
                resolver.update(GameProviderUris.PACKAGE_URI, values, "name=?", new String[] {game.getPackageName()});
            } else {
                resolver.insert(GameProviderUris.PACKAGE_URI, values);
            }
        }
        // Counts every game passed in, whether updated or inserted. For example, 3 games give 3.
        return games.size();
    }

    @Override
    protected void onPostExecute(Integer count) {
        // Runs on the main thread after all rows are written, so the notification shows the final
        // count.
        service.showUpdateNotification(count);
        // This is the last step of the update check, so the service stops itself here.
        service.stopSelf();
    }
}
