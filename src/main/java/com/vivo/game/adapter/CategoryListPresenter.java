/*
 * Shows game categories two per row in a DoubleBaseListView, from a single server reply.
 * loadCategories stores the url and params, and loadData sends them through a BaseDataLoader. Its
 * parseResponse pairs the reply's data array into DualListItem rows and passes them in a what 1
 * message to a main-looper Handler, which replaces rows and refreshes the footer. A tap on a cell
 * goes to the OnCategoryClickListener, if one is set.
 */
package com.vivo.game.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.vivo.game.data.BaseDataLoader;
import com.vivo.game.data.ExposureTracker;
import com.vivo.game.image.ImageLoader;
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
 * The game categories, two a row; one of them may be the online games.
 */
public class CategoryListPresenter extends DoubleListAdapter {
    private final Context context;
    private final ImageLoader imageLoader;
    private final DoubleBaseListView listView;
    private final BaseDataLoader loader;
    private OnCategoryClickListener clickListener = null;
    private String url = null;
    private HashMap params = null;
    private boolean loaded = false;

    public CategoryListPresenter(Context context, ExposureTracker tracker, ImageLoader imageLoader,
            DoubleBaseListView listView) {
        this.context = context;
        this.imageLoader = imageLoader;
        this.listView = listView;
        // Bound to the main looper, so rows and the adapter are only changed on the UI thread,
        // whatever thread parseResponse runs on.
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Any message ends loading, so isLoadFinished turns true and the footer is
                // refreshed. A message other than what 1 leaves the rows as they were.
                loaded = true;
                if (msg.what == 1) {
                    rows.clear();
                    rows.addAll((ArrayList<DualListItem>) msg.obj);
                    notifyDataSetChanged();
                }
                CategoryListPresenter.this.listView.refreshFooter();
            }
        };
        loader = new BaseDataLoader(context, handler, tracker, imageLoader) {
            @Override
            protected void parseResponse(JSONObject response) throws JSONException {
                JSONArray data = response.getJSONArray("data");
                ArrayList<DualListItem> page = new ArrayList<DualListItem>();
                // Steps by two: five categories give the rows (0,1), (2,3) and (4, empty), three
                // rows in all.
                for (int i = 0; i < data.length(); i += 2) {
                    DualListItem row = new DualListItem();
                    row.setFirst(parseGameItem(data.getJSONObject(i)));
                    // an odd last category shares its row with an empty half
                    row.setSecond(i + 1 < data.length() ? parseGameItem(data.getJSONObject(i + 1)) : new GameItem());
                    page.add(row);
                }
                sendMessage(obtainMessage(1, page));
            }
        };
    }

    /**
     * Only stores the request; nothing is fetched until loadData, which passes null url and params
     * if it is called first.
     */
    public void loadCategories(String url, HashMap params) {
        this.url = url;
        this.params = params;
    }

    /** Requests the categories. */
    public void loadData() {
        listView.showLoading();
        loader.request(url, params);
    }

    @Override
    public void loadMore() {
    }

    public void setCategoryClickListener(OnCategoryClickListener listener) {
        clickListener = listener;
    }

    @Override
    public boolean isLoadFinished() {
        return loaded;
    }

    @Override
    protected void bind(View cell, final GameItem item) {
        // A cell whose item has a null title is made invisible but keeps its space, so the other
        // half of the row stays in place.
        cell.setVisibility(item.getTitle() == null ? View.INVISIBLE : View.VISIBLE);
        ((TextView) cell.findViewById(R.id.game_item_title)).setText(item.getTitle());
        cell.findViewById(R.id.game_item_ratingbar).setVisibility(View.GONE);
        imageLoader.loadImage(new ImageRequest(item.getIconUrl(), (ImageView) cell.findViewById(R.id.game_icon),
                context, 1, null));
        cell.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The listener is read at tap time, so one set after binding still gets the tap.
                if (clickListener != null) {
                    clickListener.onCategoryClicked(item);
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }
}
