/*
 * Adapts a list of hot-word strings for the hot-words ListView and shows a 1-based rank beside
 * each word. Rows are inflated once and then reused through a HotWordViewHolder kept in the view
 * tag, so getView only rebinds the texts and visibility. The first three rows put their rank in
 * one text view and all later rows use another, so the layout can style the top three apart.
 */
package com.evmerel.appstore.ui.search;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.vivo.launcher.R;

import java.util.ArrayList;

final class HotWordAdapter extends BaseAdapter
{
    final SearchActivity activity;
    
    /**
     * Held by reference, not copied, so the activity's hotWordsData and this adapter share one
     * list.
     */
    ArrayList items = null;
    
    HotWordAdapter(SearchActivity searchActivity, ArrayList items) {
        super();
        activity = searchActivity;
        this.items = items;
    }

    @Override
    public final int getCount() { return this.items.size();
    }

    @Override
    public final Object getItem(int paramInt) {
        return this.items.get(paramInt);
    }

    @Override
    public final long getItemId(int paramInt) {
        // The position doubles as the id, so an id only names a row while the list stays
        // unchanged.
        return paramInt;
    }

    @Override
    public final View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
    {
        String item = (String) getItem(paramInt);
        HotWordViewHolder localViewHolder;
        // A recycled row already carries its holder in its tag, so the findViewById lookups happen
        // once per inflated row.
        if (paramView == null) {
            paramView = this.activity.layoutInflater.inflate(
                    R.layout.hot_word_item, paramViewGroup, false);
            localViewHolder = new HotWordViewHolder(this);
            localViewHolder.topThreePosition = ((android.widget.TextView) paramView
                    .findViewById(R.id.top_three_position));
            localViewHolder.normalPosition = ((android.widget.TextView) paramView
                    .findViewById(R.id.normal_position));
            localViewHolder.textView = ((android.widget.TextView) paramView
                    .findViewById(R.id.text1));
            paramView.setTag(localViewHolder);
        } else {
            localViewHolder = (HotWordViewHolder) paramView.getTag();
        }
        // Positions are 0-based. Position 2 shows rank 3 in the top-three view, and position 3
        // shows rank 4 in the normal view. Both views get their visibility set every time because
        // a recycled row may last have shown the other case.
        if (paramInt < 3) {
            localViewHolder.topThreePosition
                    .setVisibility(View.VISIBLE);
            localViewHolder.topThreePosition.setText(String
                    .valueOf(paramInt + 1));
            localViewHolder.normalPosition
                    .setVisibility(View.GONE);
        } else {
            localViewHolder.topThreePosition
                    .setVisibility(View.GONE);
            localViewHolder.normalPosition
                    .setVisibility(View.VISIBLE);
            localViewHolder.normalPosition.setText(String
                    .valueOf(paramInt + 1));
        }

        localViewHolder.textView.setText(item);
        return paramView;
    }

    @Override
    public final void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }
}
