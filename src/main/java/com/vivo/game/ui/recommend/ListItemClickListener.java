/*
 * Handles taps on a recommend strip. Each tap looks up the tapped game item by position and opens
 * either its detail screen or its topic list, depending on the strip kind given at construction.
 */
package com.vivo.game.ui.recommend;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.vivo.game.ui.detail.GameDetailActivity;
import com.vivo.game.util.GameItem;

import java.util.ArrayList;

/**
 * A tapped item of a recommend strip: a new game opens its detail, a topic its games.
 */
class ListItemClickListener implements AdapterView.OnItemClickListener {
    private final RecommendListActivity activity;
    /**
     * The same list the strip's adapter shows, in the same order, since a row's position indexes
     * straight into it.
     */
    private final ArrayList items;
    /**
     * True for a strip of new games, false for a strip of topics.
     */
    private final boolean product;

    ListItemClickListener(RecommendListActivity activity, ArrayList items, boolean product) {
        this.activity = activity;
        this.items = items;
        this.product = product;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Every element must be a GameItem, or this cast throws.
        GameItem item = (GameItem) items.get(position);
        Intent intent = new Intent();
        if (product) {
            intent.setClass(activity, GameDetailActivity.class);
            intent.putExtra("id", item.getId());
            intent.putExtra("pkgName", item.getPackageName());
            intent.putExtra("origin", String.valueOf(21));
            // The detail screen is started for a result with request code 3, so the recommend
            // activity can react when it closes. Topics are started without a result.
            activity.startActivityForResult(intent, 3);
        } else {
            intent.setClass(activity, GameListActivity.class);
            intent.putExtra("id", item.getId());
            intent.putExtra("name", item.getTitle());
            intent.putExtra("desc", item.getDesc());
            intent.putExtra("icon", item.getPicUrl());
            // Origin 50 tells the topic list it was opened from a recommend strip.
            intent.putExtra("origin", 50);
            activity.startActivity(intent);
        }
    }
}
