/*
 * Lays an adapter's views side by side in one LinearLayout inside a horizontal scroll view,
 * building every view at once instead of recycling. setAdapter hands the old children to the
 * RecyclerListener, removes them and creates one view per adapter position with a right margin;
 * setRightSpace rebuilds so that a new gap takes effect. The padding setters only change the row's
 * edges. Clicks reach the OnItemClickListener with the position as both position and id and a null
 * parent.
 */
package com.vivo.game.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import com.vivo.game.adapter.GameStripAdapter;
import com.vivo.game.adapter.ScreenshotAdapter;

/**
 * A row of an adapter's views that scrolls sideways (new games, topics, screenshots). The edge
 * space pads both ends, the right space separates the items; a tap reports the item's position.
 */
public class HorizontalListView extends HorizontalScrollView {
    /**
     * The single child this scroll view holds; HorizontalScrollView accepts only one.
     */
    private final LinearLayout row;
    private ListAdapter adapter = null;
    private AdapterView.OnItemClickListener itemClickListener = null;
    private AbsListView.RecyclerListener recyclerListener = null;
    private int rightSpace = 0;

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        // WRAP_CONTENT width lets the row grow past the screen so that it can scroll.
        addView(row, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setListAdapter(GameStripAdapter adapter) {
        setAdapter(adapter);
    }

    public void setScreenshotAdapter(ScreenshotAdapter adapter) {
        setAdapter(adapter);
    }

    /** Shows the adapter's items. */
    public void setAdapter(ListAdapter adapter) {
        this.adapter = adapter;
        // Old children are reported before removeAllViews, while they are still in the row.
        for (int i = 0; i < row.getChildCount(); i++) {
            if (recyclerListener != null) {
                recyclerListener.onMovedToScrapHeap(row.getChildAt(i));
            }
        }
        row.removeAllViews();
        // A null adapter leaves the row empty. Each view is created with no convertView, so
        // nothing is reused.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            final int position = i;
            View child = adapter.getView(i, null, row);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // The last item gets no margin, so the gap sits only between items: with 3 items and a
            // space of 10 the margins are 10, 10, 0; the row's padding supplies the ends.
            params.rightMargin = i < adapter.getCount() - 1 ? rightSpace : 0;
            child.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    // The listener is read at click time, so one set after setAdapter still
                    // receives clicks.
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(null, v, position, position);
                    }
                }
            });
            row.addView(child, params);
        }
    }

    public void setEdgeSpace(int space) {
        row.setPadding(space, row.getPaddingTop(), space, row.getPaddingBottom());
    }

    public void setLeftOffset(int offset) {
        row.setPadding(offset, row.getPaddingTop(), row.getPaddingRight(), row.getPaddingBottom());
    }

    public void setRightOffset(int offset) {
        row.setPadding(row.getPaddingLeft(), row.getPaddingTop(), offset, row.getPaddingBottom());
    }

    public void setRightSpace(int space) {
        rightSpace = space;
        // Rebuilds every child view from the current adapter to apply the new margin; setting the
        // space before setAdapter avoids building twice.
        setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setRecyclerListener(AbsListView.RecyclerListener listener) {
        recyclerListener = listener;
    }
}
