/*
 * Adapter for the related-games grid. Each row shows the title and icon of a GameItem from the
 * given list, and a tap on the row passes that GameItem to the RelatedGameListener.
 */
package com.vivo.game.ui.detail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.vivo.game.image.ImageLoader;
import com.vivo.game.image.ImageRequest;
import com.vivo.game.util.GameItem;
import com.vivo.launcher.R;

import java.util.ArrayList;

/**
 * The related games of a detail page, each opening its own detail.
 */
public class RecommendAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<GameItem> games;
    private final RelatedGameListener listener;
    private final ImageLoader imageLoader;

    public RecommendAdapter(Context context, ArrayList<GameItem> games, RelatedGameListener listener) {
        this.context = context;
        this.games = games;
        this.listener = listener;
        // Each adapter has its own loader for the icons of its rows.
        imageLoader = new ImageLoader(context);
    }

    @Override
    public int getCount() {
        return games.size();
    }

    @Override
    public Object getItem(int position) {
        return games.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused. Title, icon and click listener are set again each time, so a
        // reused row shows and opens the game now at its position.
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.game_strip_item, parent, false);
        final GameItem game = games.get(position);
        ((TextView) view.findViewById(R.id.game_item_title)).setText(game.getTitle());
        // The first-publish badge is always hidden in this grid.
        view.findViewById(R.id.first_pub).setVisibility(View.GONE);
        imageLoader.loadImage(new ImageRequest(game.getIconUrl(), (ImageView) view.findViewById(R.id.game_icon),
                context, 1, null));
        // The final game is captured per call, so a row's listener opens the game bound to that
        // row; binding the row again replaces the listener.
        view.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                listener.openRelatedGame(game);
            }
        });
        return view;
    }
}
