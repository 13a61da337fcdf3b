/*
 * Feeds a sideways strip from a fixed list handed in at construction. getView builds each cell
 * with a title, an optional first-publish mark and an icon, loaded through an ImageLoader the
 * adapter creates for itself. The product flag alone allows the mark, and it also picks the style
 * value of the image request.
 */
package com.vivo.game.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.vivo.game.image.ImageLoader;
import com.vivo.game.image.ImageRequest;
import com.vivo.game.util.GameItem;
import com.vivo.launcher.R;

import java.util.ArrayList;

/**
 * The items of a sideways strip of the recommend page: new games (marked when first published
 * here) or topics.
 */
public class GameStripAdapter extends BaseAdapter {
    private final Context context;
    private final LayoutInflater inflater;
    private final ArrayList items;
    private final boolean product;
    private final ImageLoader imageLoader;

    public final AbsListView.RecyclerListener recyclerListener = new AbsListView.RecyclerListener() {
        public void onMovedToScrapHeap(View view) {
        }
    };

    public GameStripAdapter(Context context, LayoutInflater inflater, ArrayList items, boolean product) {
        this.context = context;
        this.inflater = inflater;
        // A null list becomes an empty one, so getCount returns 0 instead of failing. Every
        // element must be a GameItem, because getView casts it.
        this.items = items == null ? new ArrayList() : items;
        this.product = product;
        imageLoader = new ImageLoader(context);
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
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : inflater.inflate(R.layout.game_strip_item, parent, false);
        GameItem item = (GameItem) items.get(position);
        ((TextView) view.findViewById(R.id.game_item_title)).setText(item.getTitle());
        // The mark shows only in product mode when firstPublish is exactly 1. Otherwise it is
        // GONE, which also clears a mark left on a recycled view.
        view.findViewById(R.id.first_pub).setVisibility(product && item.getFirstPublish() == 1
                ? View.VISIBLE : View.GONE);
        imageLoader.loadImage(new ImageRequest(item.getIconUrl(), (ImageView) view.findViewById(R.id.game_icon),
                context, product ? 1 : 9, null));
        return view;
    }
}
