/*
 * Shows the games of a games-table cursor in a grid and turns a tap into a download action or, in
 * edit mode, a removal. It registers with DownloadManager when created. Progress for the game in
 * the cursor's first row only is passed on to the CheckFirstDataListener, and
 * updateFirstItemProgress writes a percent into the grid's first cell. A removal deletes the
 * provider's download row and resets the game row, then swaps in a fresh cursor of the games whose
 * status is not 0.
 */
package com.vivo.game.adapter;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CursorAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.vivo.download.provider.DownloadContract;
import com.vivo.game.data.CommentInfo;
import com.vivo.game.download.DownloadListener;
import com.vivo.game.download.DownloadManager;
import com.vivo.game.download.DownloadManagerHelper;
import com.vivo.game.image.ImageLoader;
import com.vivo.game.image.ImageRequest;
import com.vivo.game.provider.GameProviderUris;
import com.vivo.launcher.R;

/**
 * "My games": every game the centre knows (game_item rows with a status), in a grid. A tap acts
 * on the game by its status (open, pause, resume, retry, update); a long tap starts the edit
 * mode, in which a tap removes the game.
 */
public class DownloadAdapter extends CursorAdapter implements DownloadListener {
    private final Context context;
    private final CheckFirstDataListener firstDataListener;
    private final ImageLoader imageLoader;
    /**
     * Shared by all cells: a long tap on any cell turns it on for the whole grid, and only
     * exitEditMode turns it off.
     */
    private boolean editMode = false;

    public final AbsListView.RecyclerListener recyclerListener = new AbsListView.RecyclerListener() {
        public void onMovedToScrapHeap(View view) {
        }
    };

    public DownloadAdapter(Context context, Cursor cursor, CheckFirstDataListener listener) {
        super(context, cursor, false);
        this.context = context;
        this.firstDataListener = listener;
        imageLoader = new ImageLoader(context);
        // Pairs with stopUpdates or release, which take the adapter off the manager's listeners.
        DownloadManager.getInstance(context).addListener(this);
    }

    public boolean isEditMode() {
        return editMode;
    }

    public void exitEditMode() {
        editMode = false;
        notifyDataSetChanged();
    }

    public void stopUpdates() {
        DownloadManager.getInstance(context).removeListener(this);
    }

    public void release() {
        stopUpdates();
        imageLoader.release();
    }

    @Override
    public void onDownloadProgress(String packageName, int status, int progress, long size) {
        Cursor cursor = getCursor();
        // Compares only the cursor's first row, by its name column holding the package name;
        // progress of any other game is ignored here.
        if (cursor != null && !cursor.isClosed() && cursor.moveToFirst()
                && packageName.equals(cursor.getString(cursor.getColumnIndexOrThrow("name")))) {
            firstDataListener.onCheckFirstData(progress);
        }
    }

    /** Shows the first game's percent done. */
    public void updateFirstItemProgress(GridView grid, int progress) {
        // Child 0 is the first game only when the grid is scrolled to the top; otherwise the
        // percent is dropped.
        View first = grid.getFirstVisiblePosition() == 0 ? grid.getChildAt(0) : null;
        if (first != null) {
            ((TextView) first.findViewById(R.id.download_text)).setText(progress + "%");
        }
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.game_grid_item, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        final CommentInfo game = GameListAdapterSource.fromGameRow(cursor);
        final int status = cursor.getInt(cursor.getColumnIndexOrThrow("status"));
        ((TextView) view.findViewById(R.id.game_item_title)).setText(game.getTitle());
        ((TextView) view.findViewById(R.id.download_text)).setText(editMode ? context.getString(R.string.game_remove)
                : context.getString(GameListAdapter.statusText(status)));
        ImageView icon = (ImageView) view.findViewById(R.id.game_icon);
        // A stored icon blob is decoded and shown directly; only a row without one loads the icon
        // from its url.
        byte[] stored = cursor.getBlob(cursor.getColumnIndexOrThrow("game_icon"));
        if (stored != null) {
            icon.setImageBitmap(BitmapFactory.decodeByteArray(stored, 0, stored.length));
        } else {
            imageLoader.loadImage(new ImageRequest(game.getIconUrl(), icon, context, 1, null));
        }
        view.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (editMode) {
                    remove(game, status);
                } else {
                    act(game, status);
                }
            }
        });
        view.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View v) {
                editMode = true;
                notifyDataSetChanged();
                return true;
            }
        });
    }

    private Uri downloadRow(CommentInfo game) {
        // A download id of 0 or less, such as the -1 written by remove, means there is no provider
        // row, so the result is null.
        return game.getDownloadId() > 0
                ? Uri.withAppendedPath(DownloadContract.CONTENT_URI, String.valueOf(game.getDownloadId())) : null;
    }

    private void act(CommentInfo game, int status) {
        Uri row = downloadRow(game);
        // Status 4 opens the installed game. 1, 7, 9 and 10 go to toggleDownload and need an
        // existing row, while 3, 5 and 6 start a download even without one. 0, 2, 8, 11 and any
        // other status do nothing here.
        if (status == 4) {
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(game.getPackageName());
            if (launch != null) {
                context.startActivity(launch);
            }
        } else if ((status == 1 || status == 7 || status == 9 || status == 10) && row != null) {
            DownloadManagerHelper.toggleDownload(context, row, null);
        } else if (status == 3 || status == 5 || status == 6) {
            DownloadManagerHelper.startDownload(game, row, true, context);
        }
    }

    /** Removes a game: an installed one is uninstalled, the download of any other is dropped. */
    private void remove(CommentInfo game, int status) {
        // For status 3 and 4 the system uninstall screen is opened, and the game row and download
        // row are not touched here.
        if (status == 3 || status == 4) {
            context.startActivity(new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + game.getPackageName())));
            return;
        }
        Uri row = downloadRow(game);
        if (row != null) {
            // The provider also deletes the file named in the row's _data.
            context.getContentResolver().delete(row, null, null);
        }
        ContentValues values = new ContentValues();
        // Status 0 with no download id keeps the game out of the status<>? query below, so it
        // leaves the grid.
        values.put("status", 0);
        values.put("downloadId", -1);
        context.getContentResolver().update(GameProviderUris.GAMES_URI, values, "name=?",
                new String[] {game.getPackageName()});
        // changeCursor also closes the previous cursor, and the grid redraws from the new one.
        changeCursor(context.getContentResolver().query(GameProviderUris.GAMES_URI, null, "status<>?",
                new String[] {"0"}, null));
    }
}
