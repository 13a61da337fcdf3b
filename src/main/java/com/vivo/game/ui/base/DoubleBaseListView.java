/*
 * Keeps a loading frame and a load-more footer over a ListView whose rows are DualListItem pairs,
 * each with a left and a right GameItem. Rows, not games, are what the footer thresholds count.
 * updateItemState searches both halves of each row and tells the adapter which side changed. Its
 * scroll listener and package status receiver are built with this view. Attach and detach only
 * switch the detached flag.
 */
package com.vivo.game.ui.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.vivo.game.adapter.DoubleListAdapter;
import com.vivo.game.util.DualListItem;
import com.vivo.game.util.GameItem;
import com.vivo.launcher.R;

public class DoubleBaseListView extends FrameLayout {

    public static String TAG = "AcmeLauncherGame.DoubleBaseListView"; //$NON-NLS-1$;

    public ListView listView = null;
    private Context context = null;
    private DoubleScrollListener scrollListener = null;

    public LinearLayout loadingFrame = null;
    public ProgressBar loadingProgress = null;
    public TextView loadingTextView = null;

    public LinearLayout loadingFooter = null;
    protected LayoutInflater inflater = null;
    public TextView loadingLabel = null;
    public ProgressBar loadingProgressBar = null;
    public DoubleListAdapter adapter = null;
    private BroadcastReceiver packageStatusReceiver = null;
    private boolean receiverFlag = false;
    private boolean detached = false;

    /**
     * @see android.widget.FrameLayout(Context)
     * @param context
     */
    public DoubleBaseListView(Context context) {
        super(context);
        this.packageStatusReceiver = new DoublePackageStatusReceiver(this);
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        scrollListener = new DoubleScrollListener(this);
    }

    /**
     * @see android.widget.FrameLayout(Context, AttributeSet)
     * @param context
     * @param attrs
     */
    public DoubleBaseListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.packageStatusReceiver = new DoublePackageStatusReceiver(this);
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        scrollListener = new DoubleScrollListener(this);
    }

    /**
     * @see android.widget.FrameLayout(Context, AttributeSet, int)
     * @param context
     * @param attrs
     * @param defStyle
     */
    public DoubleBaseListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.packageStatusReceiver = new DoublePackageStatusReceiver(this);
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        scrollListener = new DoubleScrollListener(this);
    }

    public final void showLoading() {
        // With no rows, the whole list is swapped for the loading frame. Otherwise the footer
        // shows the loading label and can't be clicked while loading.
        if (adapter == null || (adapter != null && adapter.getCount() == 0)) {
            listView.setVisibility(GONE);
            loadingTextView.setText(R.string.loading_string);
            loadingProgress.setVisibility(VISIBLE);
            loadingFrame.setVisibility(VISIBLE);
        } else {
            loadingLabel.setText(context.getString(R.string.loading));
            loadingProgressBar.setVisibility(VISIBLE);
            loadingFooter.setClickable(false);
            loadingFooter.setBackgroundDrawable(null);
        }
    }

    public final void setAdapter(DoubleListAdapter adapter) {
        this.adapter = adapter;
        if (listView != null) {
            // Adds the footer again if refreshFooter removed it, without ever adding it twice.
            if (listView.getFooterViewsCount() == 0) {
                listView.addFooterView(loadingFooter, null, false);
            }
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(adapter);
        }
    }

    /**
     * Each row is checked left half first. The first match is updated, and refreshItem gets true
     * for a left item or false for a right one. If both halves share a name, only the left one
     * changes.
     */
    public final void updateItemState(String packageName, int state) {
        if (packageName != null && adapter != null && adapter.getCount() > 0) {
            DualListItem item = null;
            GameItem leftItem = null;
            GameItem rightItem = null;
            int count = adapter.getCount();
            for (int i = 0; i < count; i++) {
                item = (DualListItem) adapter.getItem(i);
                leftItem = item.getFirst();
                rightItem = item.getSecond();
                if (packageName.equals(leftItem.getPackageName())) {
                    leftItem.setStatus(state);
                    adapter.refreshItem(i, true);
                    return;
                } else if (packageName.equals(rightItem.getPackageName())) {
                    rightItem.setStatus(state);
                    adapter.refreshItem(i, false);
                    return;
                }
            }
        }
    }

    /**
     * for refresh UI of the packages
     */
    public final void refreshFooter() {
        DualListItem item = null;
        GameItem leftItem = null;
        GameItem rightItem = null;
        int count = 0;
        if (adapter != null) {
            count = adapter.getCount();
            loadingFrame.getVisibility();
            // Both halves of every row send their own status through updateItemState, which
            // redraws the first matching side.
            for (int i = 0; i < count; i++) {
                item = (DualListItem) adapter.getItem(i);
                leftItem = item.getFirst();
                updateItemState(leftItem.getPackageName(), leftItem.getStatus());
                rightItem = item.getSecond();
                updateItemState(rightItem.getPackageName(), rightItem.getStatus());
            }

            // These footer states are set only when an adapter exists, and the empty message is
            // always the generic no-package text.
            if (count == 0) {
                loadingTextView.setText(R.string.no_package);
                listView.setVisibility(GONE);
                loadingFrame.setVisibility(VISIBLE);
                loadingProgress.setVisibility(GONE);
            } else {
                if (loadingFrame.getVisibility() == VISIBLE) {
                    listView.setVisibility(VISIBLE);
                    loadingFrame.setVisibility(GONE);
                }
                loadingLabel.setText(context.getString(R.string.load_more));
                loadingProgressBar.setVisibility(GONE);
                loadingFooter.setBackgroundDrawable(null);
                loadingFooter.setClickable(true);
                loadingFooter.setOnClickListener(new DoubleLoadMoreClickListener(this));
            }
        }

        // Once every page is loaded: more than 25 rows keep a plain loaded label with no click
        // action; 25 or fewer remove the footer, e.g. 25 rows holding up to 50 games end with no
        // footer.
        if (adapter != null && adapter.isLoadFinished()) {
            if (count > 25) {
                loadingLabel.setText(R.string.loaded);
                loadingProgressBar.setVisibility(GONE);
                loadingFooter.setOnClickListener(null);
            } else {
                listView.removeFooterView(loadingFooter);
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        detached = false;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        detached = true;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        try {
            // A missing view throws NotFoundException, which the catch below swallows, leaving the
            // fields after it null.
            listView = (ListView) this.findViewById(R.id.list_view);
            if (listView == null) {
                throw new Resources.NotFoundException();
            }

            listView.setScrollBarStyle(SCROLLBARS_OUTSIDE_OVERLAY);
            listView.setFocusable(false);
            listView.setScrollContainer(false);
            listView.setHeaderDividersEnabled(true);
            listView.setFooterDividersEnabled(true);
            listView.setItemsCanFocus(false);
            listView.setOnScrollListener(scrollListener);

            // Inflated with listView as parent for layout params only; addFooterView below
            // attaches it.
            loadingFooter = (LinearLayout) inflater.inflate(R.layout.game_loading_view, listView, false);
            loadingLabel = (TextView) loadingFooter.findViewById(R.id.loading_label);
            loadingProgressBar = (ProgressBar) loadingFooter.findViewById(R.id.loading_progressbar);
            if (loadingFooter == null) {
                throw new Resources.NotFoundException();
            }
            loadingFooter.setBackgroundDrawable(null);
            listView.addFooterView(loadingFooter, null, false);
            loadingFrame = (LinearLayout) this.findViewById(R.id.loading_frame);
            if (loadingFrame == null) {
                throw new Resources.NotFoundException();
            }
            loadingProgress = (ProgressBar) this.findViewById(R.id.loading_progress);
            loadingTextView = (TextView) this.findViewById(R.id.loading_textview);
            // Covers an adapter set before inflation. Only item clicks are wired; no long-click
            // listener is set.
            if (adapter != null) {
                listView.setAdapter(adapter);
                listView.setOnItemClickListener(adapter);
            }
        } catch (Exception e) {
        }
    }
}
