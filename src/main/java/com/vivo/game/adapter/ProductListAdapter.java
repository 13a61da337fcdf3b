/*
 * Turns each JSON object of a new-games page into a ProductItem in parseItem. getView draws it as
 * a row with title, rating, size, download count, first-publish label and icon. Paging, item
 * storage and clickedItem come from GameAdapter. This class supplies only the parsing, the row
 * layout and the forwarding of taps to an OnProductItemClickListener.
 */
package com.vivo.game.adapter;

import android.app.Activity;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.vivo.game.data.ExposureTracker;
import com.vivo.game.data.ProductItem;
import com.vivo.game.image.ImageLoader;
import com.vivo.game.image.ImageRequest;
import com.vivo.game.ui.base.BaseListView;
import com.vivo.game.ui.base.GameAdapter;
import com.vivo.launcher.R;

import org.json.JSONObject;

/**
 * The paged list of new games.
 */
public class ProductListAdapter extends GameAdapter {
    private final LayoutInflater inflater;
    private OnProductItemClickListener clickListener = null;

    public ProductListAdapter(Activity activity, ExposureTracker tracker, ImageLoader imageLoader, BaseListView listView) {
        super(activity, tracker, imageLoader, listView);
        inflater = LayoutInflater.from(activity);
    }

    @Override
    protected Object parseItem(JSONObject json) {
        ProductItem item = new ProductItem();
        // When a key is absent, optLong, optString and optInt fall back to 0 or an empty string,
        // and score falls back to 0, so a sparse object still yields an item instead of throwing.
        item.setGameId(json.optLong("id"));
        item.setTitle(json.optString("title"));
        item.setPackageName(json.optString("pkgName"));
        item.setIconUrl(json.optString("icon"));
        item.setPicUrl(json.optString("pic"));
        item.setCommentScore((float) json.optDouble("score", 0));
        item.setSize(json.optLong("size"));
        item.setDownloadCount(json.optLong("download"));
        item.setFirstPublish(json.optInt("firstPub"));
        return item;
    }

    public void setOnItemClickListener(OnProductItemClickListener listener) {
        clickListener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView : inflater.inflate(R.layout.game_list_item, parent, false);
        // Every field is set on every call, including an empty label when firstPublish is not 1,
        // so a recycled row never keeps the previous game's text.
        ProductItem item = (ProductItem) getItem(position);
        ((TextView) row.findViewById(R.id.game_item_title)).setText(item.getTitle());
        ((RatingBar) row.findViewById(R.id.game_item_ratingbar)).setRating(item.getCommentScore());
        ((TextView) row.findViewById(R.id.total_size)).setText(Formatter.formatFileSize(context, item.getSize()));
        ((TextView) row.findViewById(R.id.download_count)).setText(
                context.getString(R.string.game_download_count, item.getDownloadCount()));
        ((TextView) row.findViewById(R.id.download_text)).setText(
                item.getFirstPublish() == 1 ? context.getString(R.string.game_first_publish) : "");
        imageLoader.loadImage(new ImageRequest(item.getIconUrl(), (ImageView) row.findViewById(R.id.game_icon),
                context, 1, null));
        return row;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = clickedItem(parent, position);
        // Nothing happens when no listener is set or when clickedItem yields null for the tapped
        // position.
        if (item != null && clickListener != null) {
            clickListener.openGameDetail((ProductItem) item);
        }
    }
}
