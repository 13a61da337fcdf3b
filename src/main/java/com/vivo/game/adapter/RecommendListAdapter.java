/*
 * Keeps every game loaded so far in loadedItems and rebuilds the two-per-row list from it each
 * time a page arrives. loadData shows the first page and remembers the URL and parameters.
 * loadMore then asks PageLoader for the next page, and the parsed games come back through a
 * main-looper Handler that appends them, advances pageIndex and refreshes the footer. loadMore
 * does nothing while loading is set or after hasNext turns false.
 */
package com.vivo.game.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.vivo.game.data.BaseDataLoader;
import com.vivo.game.data.ExposureTracker;
import com.vivo.game.helper.LifecycleHelper;
import com.vivo.game.image.ImageRequest;
import com.vivo.game.ui.base.DoubleBaseListView;
import com.vivo.game.util.DualListItem;
import com.vivo.game.util.GameItem;
import com.vivo.launcher.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The recommended games, two a row. The first page comes from the cache table; the next pages
 * (page_index 2, 3, ...) from the server.
 */
public class RecommendListAdapter extends DoubleListAdapter {
    private final Context context;
    private final LifecycleHelper imageLoader;
    private final DoubleBaseListView listView;
    private final ArrayList<GameItem> loadedItems = new ArrayList<GameItem>();
    private final PageLoader loader;
    private RecommendItemListener itemListener = null;
    private String url = null;
    private HashMap params = null;
    private int pageIndex = 1;
    private boolean hasNext = true;
    private boolean loading = false;

    public final AbsListView.RecyclerListener recyclerListener = new AbsListView.RecyclerListener() {
        public void onMovedToScrapHeap(View view) {
        }
    };

    private final class PageLoader extends BaseDataLoader {
        PageLoader(ExposureTracker tracker, Handler handler) {
            // Reads the outer context and imageLoader, so the constructor must assign both before
            // it creates this loader.
            super(RecommendListAdapter.this.context, handler, tracker, RecommendListAdapter.this.imageLoader);
        }

        @Override
        protected void parseResponse(JSONObject response) throws JSONException {
            JSONArray data = response.getJSONArray("data");
            ArrayList<GameItem> page = new ArrayList<GameItem>();
            for (int i = 0; i < data.length(); i++) {
                page.add(parseGameItem(data.getJSONObject(i)));
            }
            // what is 1 when the server reports more pages and 0 otherwise, with the page list as
            // obj; the Handler below reads both.
            sendMessage(obtainMessage(response.optBoolean("hasNext") ? 1 : 0, page));
        }
    }

    public RecommendListAdapter(Context context, ExposureTracker tracker, LifecycleHelper imageLoader,
            DoubleBaseListView listView) {
        this.context = context;
        this.imageLoader = imageLoader;
        this.listView = listView;
        // Runs on the main looper, so add and notifyDataSetChanged happen on the UI thread even
        // though parseResponse runs on the request thread.
        loader = new PageLoader(tracker, new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                loading = false;
                // A failure arrives as what 30. That sets hasNext to false and skips the append,
                // so loadMore sends no further request until loadData resets hasNext.
                hasNext = msg.what == 1;
                if (msg.what != 30) {
                    pageIndex++;
                    add((ArrayList<GameItem>) msg.obj);
                }
                RecommendListAdapter.this.listView.refreshFooter();
            }
        });
    }

    /** Shows the first page and keeps the request for the next ones. */
    public void loadData(ArrayList items, String url, HashMap params) {
        this.url = url;
        this.params = params;
        pageIndex = 1;
        hasNext = true;
        // add appends to whatever loadedItems already holds, so call clear first when replacing
        // the list rather than extending it.
        add(items);
        listView.refreshFooter();
    }

    private void add(ArrayList<GameItem> items) {
        loadedItems.addAll(items);
        rows.clear();
        // Pairs items by index: five games give rows (0,1), (2,3) and (4, blank), three rows in
        // all. The blank GameItem fills the last cell of an odd count, and bind hides any cell
        // whose title is null.
        for (int i = 0; i < loadedItems.size(); i += 2) {
            DualListItem row = new DualListItem();
            row.setFirst(loadedItems.get(i));
            row.setSecond(i + 1 < loadedItems.size() ? loadedItems.get(i + 1) : new GameItem());
            rows.add(row);
        }
        notifyDataSetChanged();
    }

    @Override
    public void loadMore() {
        if (url == null || loading || !hasNext) {
            return;
        }
        loading = true;
        // The caller's map is copied, so adding page_index never changes it. With pageIndex 1 the
        // first request asks for page 2, and each successful reply raises pageIndex by one.
        HashMap request = params == null ? new HashMap() : new HashMap(params);
        request.put("page_index", String.valueOf(pageIndex + 1));
        loader.request(url, request);
        listView.showLoading();
    }

    @Override
    public boolean isLoadFinished() {
        return !hasNext;
    }

    public void setItemListener(RecommendItemListener listener) {
        itemListener = listener;
    }

    public ArrayList<GameItem> getLoadedItems() {
        return loadedItems;
    }

    public void clear() {
        loadedItems.clear();
        rows.clear();
        notifyDataSetChanged();
    }

    public void cancelTasks() {
        loader.cancel();
        // Clearing loading lets a later loadMore send a fresh request. The cancelled loader drops
        // replies that arrive before its next request.
        loading = false;
    }

    public void release() {
        cancelTasks();
        imageLoader.release();
    }

    @Override
    protected void bind(View cell, final GameItem item) {
        // INVISIBLE rather than GONE keeps the hidden cell's space in the row.
        cell.setVisibility(item.getTitle() == null ? View.INVISIBLE : View.VISIBLE);
        ((TextView) cell.findViewById(R.id.game_item_title)).setText(item.getTitle());
        ((RatingBar) cell.findViewById(R.id.game_item_ratingbar)).setRating(item.getComment());
        imageLoader.loadImage(new ImageRequest(item.getIconUrl(), (ImageView) cell.findViewById(R.id.game_icon),
                context, 1, null));
        cell.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (itemListener != null) {
                    itemListener.onGameItemClick(item);
                }
            }
        });
    }

    /**
     * Taps are handled by the listener that bind sets on each cell, not here.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }
}
