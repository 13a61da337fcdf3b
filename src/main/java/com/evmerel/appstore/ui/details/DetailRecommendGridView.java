/*
 * Wraps a GridView of recommended apps inside a FrameLayout. onFinishInflate finds the grid, hides
 * its scroll bars and applies the column count. setAdapter attaches a RecommendGridAdapter and
 * registers a GridDataObserver, but only when the grid already exists. If setAdapter runs before
 * inflation, only the adapter is stored, and onFinishInflate sets it on the grid without
 * registering an observer.
 */
package com.evmerel.appstore.ui.details;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.GridView;

import com.evmerel.appstore.adapter.RecommendGridAdapter;
import com.evmerel.appstore.parser.AppInfo;
import com.vivo.launcher.R;

/**
 * 推荐应用通用列表组件。
 */
public class DetailRecommendGridView extends FrameLayout {
    private Context context;

    public GridView gridView = null;

    // 列数
    public int columnCount = 4;

    protected RecommendGridAdapter adapter = null;

    private AppInfo appInfo = null;

    /**
     * 只传递了Context
     */
    public DetailRecommendGridView(Context context) {
        this(context, null, 0);
        this.context = context;
    }

    /**
     * 提供Context和xml中定义的属性
     */
    public DetailRecommendGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.context = context;
    }

    /**
     * 继承自FrameLayout，使用它的相应功能
     */
    public DetailRecommendGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    /**
     * 设置RecommendGridAdapter
     * 
     * @param adapter
     *            RecommendGridAdapter
     */
    public final void setAdapter(RecommendGridAdapter adapter) {
        this.adapter = adapter;

        // Before inflation gridView is null, so the adapter is only stored here and no observer is
        // registered.
        if (gridView != null) {
            gridView.setAdapter(adapter);

            this.adapter.registerDataSetObserver(new GridDataObserver(this, (byte) 0));
        }
    }

    /**
     * 需保存未来使用的引用。
     */
    public final void setAppInfo(AppInfo appInfo) {
        this.appInfo = appInfo;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        try {
            gridView = (GridView) findViewById(R.id.grid_view);
            gridView.setHorizontalScrollBarEnabled(false);
            gridView.setVerticalScrollBarEnabled(false);
            // Applied once at inflation, from whatever columnCount holds at that moment, 4 unless
            // changed earlier.
            gridView.setNumColumns(columnCount);
            if (adapter != null) {
                gridView.setAdapter(adapter);
            }
        } catch (Resources.NotFoundException e) {
            Log.e("applauncher.DetailRecommendGridView",
                    "Can't find necessary layout elements for DetailRecommendGridView");
        }
    }
}
