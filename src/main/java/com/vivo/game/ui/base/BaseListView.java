/*
 * Wraps a TouchListView for paged game lists. A loading or empty frame fills the whole view, and a
 * footer row shows the loading, load-more or loaded state. The list, footer and frame are bound in
 * onFinishInflate, and showLoading and refreshFooter rely on those fields. setAdapter may be
 * called before or after inflation. A receiver built with this view gets package status broadcasts
 * while the view is attached, and updateItemState sets an item's status by package name.
 */
package com.vivo.game.ui.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.vivo.game.util.GameItem;
import com.vivo.game.util.TouchListView;
import com.vivo.launcher.R;

public class BaseListView extends FrameLayout {

    public static String TAG = "AcmeLauncherGame.BaseListView"; //$NON-NLS-1$;

    public TouchListView listView = null;
    private Context context = null;
    private ScrollListener scrollListener = null;

    public LinearLayout loadingFrame = null;
    public ProgressBar loadingProgress = null;
    public TextView loadingTextView = null;

    public LinearLayout loadingFooter = null;
    protected LayoutInflater inflater = null;
    public TextView loadingLabel = null;
    public ProgressBar loadingProgressBar = null;
    public GameAdapter adapter = null;
    private BroadcastReceiver packageStatusReceiver = null;
    private boolean receiverRegistered = false;
    private boolean detached = false;
    /**
     * Picks the empty-list message in refreshFooter: 1, 2 and 3 each pick their own text, and any
     * other value picks the generic no-package text.
     */
    public int emptyType = 0;


    /**
     * @see android.widget.FrameLayout(Context)
     * @param context
     */
    public BaseListView(Context context) {
        super(context);
        this.packageStatusReceiver = new PackageStatusReceiver(this);
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        scrollListener = new ScrollListener(this);
    }

    /**
     * @see android.widget.FrameLayout(Context, AttributeSet)
     * @param context
     * @param attrs
     */
    public BaseListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.packageStatusReceiver = new PackageStatusReceiver(this);
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        scrollListener = new ScrollListener(this);
    }

    /**
     * @see android.widget.FrameLayout(Context, AttributeSet, int)
     * @param context
     * @param attrs
     * @param defStyle
     */
    public BaseListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.packageStatusReceiver = new PackageStatusReceiver(this);
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        scrollListener = new ScrollListener(this);
    }

    public final void showLoading() {
        // With no items, the whole list is swapped for the loading frame. With items, the footer
        // shows the loading label and is made unclickable, so a second load can't start from it.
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

    public final void setEmptyType(int emptyType){
        this.emptyType = emptyType;
    }
    public final void setFilterText(EditText filterEditText) {
        listView.setInputField(filterEditText);
    }

    public final void setAdapter(GameAdapter adapter) {
        this.adapter = adapter;
        if (listView != null) {
            // Adds the footer again if refreshFooter removed it; the count check stops it from
            // being added twice.
            if (listView.getFooterViewsCount() == 0) {
                // false makes the footer non-selectable, so taps on it don't reach the adapter's
                // item click handler.
                listView.addFooterView(loadingFooter, null, false);
            }
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(adapter);
        }
    }

    /**
     * Linear scan that updates and redraws only the first item with a matching package name. A
     * null name or an empty adapter does nothing.
     */
    public final void updateItemState(String packageName, int state) {
        if (packageName != null && adapter != null && adapter.getCount() > 0) {
            GameItem item = null;
            int count = adapter.getCount();
            for (int i = 0; i < count; i++) {
                item = (GameItem) adapter.getItem(i);
                if (packageName.equals(item.getPackageName())) {
                    item.setStatus(state);
                    adapter.refreshItem(i);
                    return;
                }
            }
        }
    }

    /**
     * for refresh UI of the packages
     */
    public final void refreshFooter() {
        GameItem item = null;
        int count = 0;
        if (adapter != null) {
            count = adapter.getCount();
            loadingFrame.getVisibility();
            // Each item's own status goes back through updateItemState, which redraws the first
            // row with that package name.
            for (int i = 0; i < count; i++) {
                item = (GameItem) adapter.getItem(i);
                updateItemState(item.getPackageName(), item.getStatus());
            }

        }
        // count stays 0 when there is no adapter, so that case also shows the empty message.
        if (count == 0) {
            // the empty message depends on the kind of list shown
            if (emptyType == 1) {
                loadingTextView.setText(R.string.game_no_activity);
            } else if (emptyType == 3) {
                loadingTextView.setText(R.string.game_no_gift);
            } else if (emptyType == 2) {
                loadingTextView.setText(R.string.game_no_server);
            } else {
                loadingTextView.setText(R.string.no_package);
            }
            listView.setVisibility(GONE);
            loadingFrame.setVisibility(VISIBLE);
            loadingProgress.setVisibility(GONE);
        } else {
            // The list is shown again only if the frame is visible; a list already showing is left
            // as it is.
            if (loadingFrame.getVisibility() == VISIBLE) {
                listView.setVisibility(VISIBLE);
                loadingFrame.setVisibility(GONE);
            }
            loadingLabel.setText(context.getString(R.string.load_more));
            loadingProgressBar.setVisibility(GONE);
            loadingFooter.setBackgroundDrawable(null);
            loadingFooter.setClickable(true);
            loadingFooter.setOnClickListener(new LoadMoreClickListener(this));
        }

        // Once every page is loaded: with more than 30 items the footer stays as a plain loaded
        // label with no click action; with 30 or fewer it is removed, e.g. 12 items end with no
        // footer.
        if (adapter != null && adapter.isLoadFinished()) {
            if (count > 30) {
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
        // The flag stops a repeat attach from registering twice and a detach from unregistering a
        // receiver that isn't registered.
        if (!receiverRegistered) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.vivo.launcher.game.ACTION_PACKAGE_STATUS_CHANGED");
            context.registerReceiver(packageStatusReceiver, filter);
            receiverRegistered = true;
        }
        detached = false;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        detached = true;
        if (receiverRegistered) {
            context.unregisterReceiver(packageStatusReceiver);
            receiverRegistered = false;
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        try {
            // A missing view throws NotFoundException, which the catch below swallows, leaving the
            // later fields null. If list_view itself is missing, none of the fields are set.
            listView = (TouchListView) this.findViewById(R.id.list_view);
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

            // Inflated with listView as parent for layout params but not attached; addFooterView
            // below attaches it.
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
            // Covers setAdapter being called before inflation, when listView was still null. Only
            // this path also sets the adapter as long-click listener.
            if (adapter != null) {
                listView.setAdapter(adapter);
                listView.setOnItemClickListener(adapter);
                listView.setOnItemLongClickListener(adapter);
            }
        } catch (Exception e) {
        }
    }
}
