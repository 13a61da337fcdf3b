/*
 * Turns each JSON object of a page into a SpreadItem and draws it as a row with a colored title, a
 * date and, in bag mode only, a gift count. GameAdapter supplies paging, item storage and
 * clickedItem. The mode setters choose the title color and whether the count shows, and taps go to
 * an OnSpreadItemClickListener.
 */
package com.vivo.game.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.vivo.game.data.ExposureTracker;
import com.vivo.game.data.SpreadItem;
import com.vivo.game.image.ImageLoader;
import com.vivo.game.ui.base.BaseListView;
import com.vivo.game.ui.base.GameAdapter;
import com.vivo.launcher.R;

import org.json.JSONObject;

/**
 * The paged list of activities, operations (operate mode) or gift bags (bag mode, with the gifts
 * left).
 */
public class SpreadListAdapter extends GameAdapter {
    private final LayoutInflater inflater;
    private OnSpreadItemClickListener clickListener = null;
    private boolean bagMode = false;
    private int color;

    public SpreadListAdapter(Context context, ExposureTracker tracker, ImageLoader imageLoader, BaseListView listView) {
        super(context, tracker, imageLoader, listView);
        inflater = LayoutInflater.from(context);
        // Starts with the activity color and bagMode false. setBagMode and setOperateMode each set
        // both the mode and the color.
        color = context.getResources().getColor(R.color.game_activity);
    }

    /**
     * Neither setter calls notifyDataSetChanged, so call them before rows are drawn; rows already
     * on screen keep the old color and count visibility until they are rebound.
     */
    public void setBagMode() {
        bagMode = true;
        color = context.getResources().getColor(R.color.game_bag);
    }

    public void setOperateMode() {
        bagMode = false;
        color = context.getResources().getColor(R.color.game_operate);
    }

    @Override
    protected Object parseItem(JSONObject json) {
        SpreadItem item = new SpreadItem();
        // Missing keys give 0 or an empty string, so an item without a gifts key shows a count of
        // 0.
        item.setId(json.optLong("id"));
        item.setTitle(json.optString("title"));
        item.setDate(json.optString("date"));
        item.setStatus(json.optInt("status"));
        item.setGiftCount(json.optInt("gifts"));
        return item;
    }

    public void setOnItemClickListener(OnSpreadItemClickListener listener) {
        clickListener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView : inflater.inflate(R.layout.game_spread_item, parent, false);
        SpreadItem item = (SpreadItem) getItem(position);
        TextView title = (TextView) row.findViewById(R.id.title_text);
        title.setText(item.getTitle());
        title.setTextColor(color);
        ((TextView) row.findViewById(R.id.update_time)).setText(item.getDate());
        TextView gifts = (TextView) row.findViewById(R.id.gift_count);
        gifts.setVisibility(bagMode ? View.VISIBLE : View.GONE);
        // The count text is set even when hidden, so a recycled row that switches modes never
        // shows a stale number.
        gifts.setText(context.getString(R.string.game_gift_count, item.getGiftCount()));
        return row;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = clickedItem(parent, position);
        if (item != null && clickListener != null) {
            clickListener.onItemClick((SpreadItem) item);
        }
    }
}
