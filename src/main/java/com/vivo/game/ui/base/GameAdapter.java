package com.vivo.game.ui.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.vivo.game.data.BaseDataLoader;
import com.vivo.game.data.ExposureTracker;
import com.vivo.game.image.ImageLoader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Base of the adapters of a BaseListView: a list the game server fills page by page. setRequest
 * names the request, requestData loads the first page and loadMore the next one while the reply
 * says hasNext; each reply's "data" items become rows through parseItem.
 */
public abstract class GameAdapter extends BaseAdapter implements AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener {
    protected final Context context;
    protected final ImageLoader imageLoader;
    protected BaseListView listView;
    protected final ArrayList<Object> items = new ArrayList<Object>();
    protected String origin = null;
    private final ExposureTracker tracker;
    private final PageLoader loader;
    private String url = null;
    private HashMap params = null;
    private int pageIndex = 0;
    private boolean hasNext = true;
    private boolean loading = false;

    public final AbsListView.RecyclerListener recyclerListener = new AbsListView.RecyclerListener() {
        public void onMovedToScrapHeap(View view) {
        }
    };

    /** Runs a page request and hands its items to the adapter on the main thread. */
    private final class PageLoader extends BaseDataLoader {
        PageLoader(Handler handler) {
            super(GameAdapter.this.context, handler, tracker, GameAdapter.this.imageLoader);
        }

        @Override
        protected void parseResponse(JSONObject response) throws JSONException {
            JSONArray data = response.getJSONArray("data");
            ArrayList<Object> page = new ArrayList<Object>();
            for (int i = 0; i < data.length(); i++) {
                page.add(parseItem(data.getJSONObject(i)));
            }
            onPageParsed(response);
            sendMessage(obtainMessage(response.optBoolean("hasNext") ? 1 : 0, page));
        }
    }

    protected GameAdapter(Context context, ExposureTracker tracker, ImageLoader imageLoader, BaseListView listView) {
        this.context = context;
        this.tracker = tracker;
        this.imageLoader = imageLoader;
        this.listView = listView;
        loader = new PageLoader(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                onPage(msg);
            }
        });
    }

    /** One item of a reply's "data". */
    protected abstract Object parseItem(JSONObject json) throws JSONException;

    /** The rest of a reply, read on the request thread before its items are shown. */
    protected void onPageParsed(JSONObject response) {
    }

    /** Told the state of loading: 0 nothing found, 1 a page came, 2 the request failed. */
    protected void onLoadState(int state) {
    }

    /** Names the request; the params are copied, so a map the caller changes later stays as given. */
    public void setRequest(String url, HashMap params) {
        this.url = url;
        this.params = params == null ? null : new HashMap(params);
    }

    /** Loads the first page. */
    public void requestData() {
        pageIndex = 0;
        hasNext = true;
        loading = false;
        loadMore();
    }

    /** Loads the next page, unless one is on its way or all came. */
    public void loadMore() {
        if (url == null || loading || !hasNext) {
            return;
        }
        loading = true;
        HashMap request = params == null ? new HashMap() : new HashMap(params);
        request.put("page_index", String.valueOf(pageIndex + 1));
        loader.request(url, request);
        if (listView != null) {
            listView.showLoading();
        }
    }

    private void onPage(Message msg) {
        loading = false;
        if (msg.what == 30) {
            hasNext = false;
            onLoadState(2);
        } else {
            pageIndex++;
            hasNext = msg.what == 1;
            items.addAll((List) msg.obj);
            notifyDataSetChanged();
            onLoadState(items.isEmpty() ? 0 : 1);
        }
        if (listView != null) {
            listView.refreshFooter();
        }
    }

    public boolean isLoadFinished() {
        return !hasNext;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public void setListView(BaseListView listView) {
        this.listView = listView;
    }

    public List<Object> getItems() {
        return items;
    }

    /** Empties the list; the next requestData starts again at the first page. */
    public void clear() {
        items.clear();
        pageIndex = 0;
        hasNext = true;
        notifyDataSetChanged();
    }

    /** Stops the page requests still to come. */
    public void cancelRequests() {
        loader.cancel();
        loading = false;
    }

    public void release() {
        cancelRequests();
        items.clear();
    }

    public void showLoading() {
        if (listView != null) {
            listView.showLoading();
        }
    }

    /** Redraws one row after its item changed. */
    public void refreshItem(int position) {
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        return false;
    }

    /** The item of a clicked list row, or null for a header or footer. */
    protected final Object clickedItem(AdapterView<?> parent, int position) {
        Object item = parent.getItemAtPosition(position);
        return items.contains(item) ? item : null;
    }
}
