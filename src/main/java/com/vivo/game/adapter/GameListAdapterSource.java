/*
 * Shows one row per game_item cursor row and turns each row into a CommentInfo for download.
 * bindView reads the row through fromGameRow, fills in the title, version and size, and wires the
 * update button to update with that CommentInfo. update then hands the game to
 * DownloadManagerHelper.startDownload. Both fromGameRow and update are static, so other code can
 * start the same download from any cursor with these columns.
 */
package com.vivo.game.adapter;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.vivo.download.provider.DownloadContract;
import com.vivo.game.data.CommentInfo;
import com.vivo.game.download.DownloadManagerHelper;
import com.vivo.launcher.R;

/**
 * The games with an update (game_item rows of status 3), each with an "update" button that
 * downloads the new version.
 */
public class GameListAdapterSource extends CursorAdapter {
    public final AbsListView.RecyclerListener recyclerListener = new AbsListView.RecyclerListener() {
        public void onMovedToScrapHeap(View view) {
        }
    };

    public GameListAdapterSource(Context context, Cursor cursor) {
        // Passing false turns off automatic requery, so the list changes only when a new cursor is
        // supplied with changeCursor or swapCursor.
        super(context, cursor, false);
    }

    /** The game of a game_item row, as a download needs it. */
    public static CommentInfo fromGameRow(Cursor cursor) {
        // Each column is looked up by name with getColumnIndexOrThrow, so a cursor missing any of
        // these ten columns throws IllegalArgumentException instead of returning a partial game.
        CommentInfo game = new CommentInfo();
        game.setId(cursor.getLong(cursor.getColumnIndexOrThrow("game_id")));
        game.setTitle(cursor.getString(cursor.getColumnIndexOrThrow("game_title")));
        game.setIconUrl(cursor.getString(cursor.getColumnIndexOrThrow("icon_url")));
        game.setPackageName(cursor.getString(cursor.getColumnIndexOrThrow("name")));
        game.setDownloadUrl(cursor.getString(cursor.getColumnIndexOrThrow("apkurl")));
        game.setComment(cursor.getFloat(cursor.getColumnIndexOrThrow("comment")));
        game.setTotalSize(cursor.getLong(cursor.getColumnIndexOrThrow("size")));
        game.setVersionCode(cursor.getLong(cursor.getColumnIndexOrThrow("versionCode")));
        game.setVersionName(cursor.getString(cursor.getColumnIndexOrThrow("versionName")));
        game.setDownloadId(cursor.getLong(cursor.getColumnIndexOrThrow("downloadId")));
        return game;
    }

    /** Downloads the new version of the game of a row. */
    public static void update(Context context, CommentInfo game) {
        // A positive downloadId names an earlier download, so the row URI is CONTENT_URI with the
        // id appended; for example, id 12 gives CONTENT_URI/12. A zero or negative id passes null
        // instead.
        Uri row = game.getDownloadId() > 0
                ? Uri.withAppendedPath(DownloadContract.CONTENT_URI, String.valueOf(game.getDownloadId())) : null;
        DownloadManagerHelper.startDownload(game, row, true, context);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.game_update_item, parent, false);
    }

    @Override
    public void bindView(View view, final Context context, Cursor cursor) {
        // The listener below captures this CommentInfo, so a tap downloads the values read when
        // the row was last bound; rebinding a recycled view replaces the listener.
        final CommentInfo game = fromGameRow(cursor);
        ((TextView) view.findViewById(R.id.game_item_title)).setText(game.getTitle());
        ((TextView) view.findViewById(R.id.version)).setText(context.getString(R.string.game_version,
                game.getVersionName()));
        ((TextView) view.findViewById(R.id.total_size)).setText(Formatter.formatFileSize(context,
                game.getTotalSize()));
        view.findViewById(R.id.download_text).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                update(context, game);
            }
        });
    }
}
