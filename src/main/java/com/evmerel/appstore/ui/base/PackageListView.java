/*
 * A frame that holds three BaseListView lists, ordered by time, download count and score, plus an
 * order bar with one TextView label per ordering. After inflation it looks up all seven views by
 * id. It then starts with the time label selected and not clickable, while the other two labels
 * accept clicks. A missing view throws NotFoundException inside the lookup, which is caught and
 * logged. That field and every later one stay null, and the initial selection is not applied.
 */
package com.evmerel.appstore.ui.base;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vivo.launcher.R;

public class PackageListView extends FrameLayout {

    /**
     * 上下文
     */
    private Context context = null;

    /**
     * 按时间、按下载次数、按评分排序的按钮布局
     */
    protected LinearLayout orderBar = null;
    /**
     * 显示按时间排序
     */
    protected TextView orderByTimeText = null;
    /**
     * 显示按下载次数排序
     */
    protected TextView orderByDownloadText = null;
    /**
     * 显示按评分数排序
     */
    protected TextView orderByScoreText = null;
    /**
     * 按时间排序的列表
     */
    private BaseListView timeListView = null;
    /**
     * 按下载次数排序的列表
     */
    private BaseListView downloadListView = null;
    /**
     * 按评分排序的列表
     */
    private BaseListView scoreListView = null;

   /**
    * @param context 上下文
    */
    public PackageListView(Context context) {
        // The context field is already set by the three-argument constructor. The repeated
        // assignment stores the same value.
        this(context, null, 0);
        this.context = context;
    }

    public PackageListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.context = context;
    }

    public PackageListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        // 查找列表和排序栏，如果未包含对应的布局，则抛出未发现异常。
        try {
            // 初始化ListView
            timeListView = (BaseListView)findViewById(R.id.list_view_time);
            // Lookups run in a fixed order, and the first missing id jumps straight to the catch
            // block.
            if (timeListView == null) {
                throw new Resources.NotFoundException();
            }
            downloadListView = (BaseListView)findViewById(R.id.list_view_download);
            if (downloadListView == null) {
                throw new Resources.NotFoundException();
            }
            scoreListView = (BaseListView)findViewById(R.id.list_view_score);
            if (scoreListView == null) {
                throw new Resources.NotFoundException();
            }

            orderBar = (LinearLayout)findViewById(R.id.order_type_bar);
            if (orderBar == null) {
                throw new Resources.NotFoundException();
            }

            orderByTimeText = (TextView)findViewById(R.id.order_by_time);
            if (orderByTimeText == null) {
                throw new Resources.NotFoundException();
            }

            orderByDownloadText = (TextView)findViewById(R.id.order_by_download);
            if (orderByDownloadText == null) {
                throw new Resources.NotFoundException();
            }

            orderByScoreText = (TextView)findViewById(R.id.order_by_score);
            if (orderByScoreText == null) {
                throw new Resources.NotFoundException();
            }
            // Time ordering is the initial selection, so its label is marked selected and made
            // unclickable.
            orderByTimeText.setSelected(true);
            orderByTimeText.setClickable(false);
            orderByDownloadText.setClickable(true);
            orderByScoreText.setClickable(true);
        } catch (Resources.NotFoundException e) {
            // The view stays in the hierarchy even when this is logged. Fields after the missing
            // one are left null.
            Log.e("vivolauncher.PackagesListView", "Can't find necessary layout elements for "
                    + "PackagesListView");
        }
    }

}
