/*
 * Lists games page by page in a BaseListView. parseItem and onPageParsed override hooks of the
 * GameAdapter base. parseItem sets each game's status from what is installed locally. onPageParsed
 * collects advertisement picture urls, which loadAdImages puts into the views given by setAdImages
 * whenever a load state arrives. As a DownloadManager listener it updates a listed game's percent
 * done, and getView shows the title, an optional rank number, score, size, download count and a
 * status button.
 */
package com.vivo.game.adapter;

import android.content.Context;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.vivo.game.data.BaseDataLoader;
import com.vivo.game.data.ExposureTracker;
import com.vivo.game.download.DownloadListener;
import com.vivo.game.download.DownloadManager;
import com.vivo.game.image.ImageLoader;
import com.vivo.game.image.ImageRequest;
import com.vivo.game.ui.base.BaseListView;
import com.vivo.game.ui.base.DownloadClickListener;
import com.vivo.game.ui.base.GameAdapter;
import com.vivo.game.ui.base.ListActionListener;
import com.vivo.game.util.GameItem;
import com.vivo.launcher.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The paged game list of a BaseListView (ranks, categories, topics, online games, search
 * results). A rank list numbers its rows. The online-games reply also names two advertisement
 * pictures, shown in the views given by setAdImages.
 */
public class GameListAdapter extends GameAdapter implements DownloadListener {
    private final LayoutInflater inflater;
    private OnGameItemClickListener itemClickListener = null;
    private ListActionListener listActionListener = null;
    private boolean rankList = false;
    /**
     * Null until setAdImages is called; loadAdImages shows nothing while it is null.
     */
    private ArrayList<ImageView> adImages = null;
    /**
     * Grows with every parsed page and is not cleared anywhere in this class. Access goes through
     * its own lock because onPageParsed and loadAdImages both use it.
     */
    private final ArrayList<String> adUrls = new ArrayList<String>();

    public GameListAdapter(Context context, ExposureTracker tracker, ImageLoader imageLoader, BaseListView listView) {
        super(context, tracker, imageLoader, listView);
        inflater = LayoutInflater.from(context);
        DownloadManager.getInstance(context).addListener(this);
    }

    /** A game of the list that downloads shows its percent done. */
    @Override
    public void onDownloadProgress(String packageName, int status, int progress, long size) {
        // Stops at the first game with this package name. The status isn't changed here, so the
        // percent only shows in rows whose status is already 1.
        for (int i = 0; i < items.size(); i++) {
            GameItem item = (GameItem) items.get(i);
            if (packageName.equals(item.getPackageName())) {
                item.setProgress(progress);
                refreshItem(i);
                return;
            }
        }
    }

    @Override
    public void release() {
        super.release();
        DownloadManager.getInstance(context).removeListener(this);
    }

    @Override
    protected Object parseItem(JSONObject json) {
        GameItem item = BaseDataLoader.parseGameItem(json);
        // The shown status comes from BaseDataLoader.localStatus for this package and version
        // code, replacing whatever parseGameItem set.
        item.setStatus(BaseDataLoader.localStatus(context, item.getPackageName(), item.getVersionCode()));
        return item;
    }

    @Override
    protected void onPageParsed(JSONObject response) {
        JSONArray ads = response.optJSONArray("ads");
        synchronized (adUrls) {
            // A reply without ads adds nothing; one with ads appends them after the urls of
            // earlier pages.
            for (int i = 0; ads != null && i < ads.length(); i++) {
                adUrls.add(ads.optString(i));
            }
        }
    }

    @Override
    protected void onLoadState(int state) {
        // Each load state redraws the ad pictures before the listener hears of it.
        loadAdImages();
        if (listActionListener != null) {
            listActionListener.onLoadState(state);
        }
    }

    /** Rows numbered by rank. */
    public void initRankList() {
        rankList = true;
    }

    /** Rows of a category, not numbered. */
    public void initTypeList() {
        rankList = false;
    }

    public void setAdImages(ArrayList<ImageView> images) {
        adImages = images;
    }

    /** Shows the advertisement pictures the server named so far. */
    public void loadAdImages() {
        synchronized (adUrls) {
            // Pairs views and urls by index, up to the shorter list: two views and three urls show
            // only the first two urls.
            for (int i = 0; adImages != null && i < adImages.size() && i < adUrls.size(); i++) {
                imageLoader.loadImage(new ImageRequest(adUrls.get(i), adImages.get(i), context, 3, null));
            }
        }
    }

    public void setOnGameItemClickListener(OnGameItemClickListener listener) {
        itemClickListener = listener;
    }

    /** The rows kept for the screen. */
    public java.util.List<Object> getCache() {
        // Returns the adapter's own list, not a copy, so changes made to it change the rows shown.
        return items;
    }

    public void setListActionListener(ListActionListener listener) {
        listActionListener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView : inflater.inflate(R.layout.game_list_item, parent, false);
        GameItem item = (GameItem) getItem(position);
        String title = item.getTitle();
        ((TextView) row.findViewById(R.id.game_item_title)).setText(rankList ? (position + 1) + ". " + title : title);
        ((RatingBar) row.findViewById(R.id.game_item_ratingbar)).setRating(item.getCommentScore());
        ((TextView) row.findViewById(R.id.total_size)).setText(Formatter.formatFileSize(context, item.getSize()));
        ((TextView) row.findViewById(R.id.download_count)).setText(
                context.getString(R.string.game_download_count, item.getDownloadCount()));
        TextView status = (TextView) row.findViewById(R.id.download_text);
        // Only a downloading game (status 1) shows its percent; the int cast drops any fraction.
        if (item.getStatus() == 1) {
            status.setText((int) item.getProgress() + "%");
        } else {
            status.setText(statusText(item.getStatus()));
        }
        // A new DownloadClickListener is made on each bind, so the button acts on the item now in
        // the recycled row.
        status.setOnClickListener(new DownloadClickListener(item, context));
        imageLoader.loadImage(new ImageRequest(item.getIconUrl(), (ImageView) row.findViewById(R.id.game_icon),
                context, 1, null));
        return row;
    }

    /** The words for a game status (0 not installed ... 11 patching). */
    static int statusText(int status) {
        // Status 11 shows the same words as 1, and 5/6 and 7/9/10 share theirs. 0, 8 and any
        // unknown status fall to the default download text.
        switch (status) {
            case 1:
            case 11:
                return R.string.game_downloading;
            case 2:
                return R.string.game_installing;
            case 3:
                return R.string.game_update;
            case 4:
                return R.string.open;
            case 5:
            case 6:
                return R.string.game_retry;
            case 7:
            case 9:
            case 10:
                return R.string.continue_label;
            default:
                return R.string.game_download;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = clickedItem(parent, position);
        // A null item or a missing listener means the tap is ignored.
        if (item != null && itemClickListener != null) {
            itemClickListener.openGameDetail((GameItem) item);
        }
    }
}
