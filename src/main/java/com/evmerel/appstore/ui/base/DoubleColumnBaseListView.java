/*
 * Hosts a ListView of two-app rows inside a FrameLayout and switches between three looks: a
 * full-screen loading frame, the list with a footer in a loading, load-more or end state, and a
 * no-package message. Child views are bound in onFinishInflate, and the adapter may be set before
 * or after that. Callers use refreshFooterState before a load and updateLoadState after it to move
 * between these states. While the view is attached to a window, a broadcast receiver listens for
 * two package actions. setPackageStatus finds the matching app in the adapter's rows and tells the
 * adapter which row and which side changed.
 */
package com.evmerel.appstore.ui.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evmerel.appstore.adapter.DoubleColumnListViewAdapter;
import com.evmerel.appstore.parser.AppInfo;
import com.evmerel.appstore.parser.DoubleColumnRow;
import com.vivo.launcher.R;

public class DoubleColumnBaseListView extends FrameLayout implements ScreenResetListener {

    private static final String TAG = "vivolauncher.DoubleColumnBaseListView";

    /**
     * Scroll listener given to the ListView in onFinishInflate; every constructor path creates one
     * before inflation finishes.
     */
    private DoubleColumnScrollListener scrollListener = null;
    public DoubleColumnListViewAdapter adapter = null;
    public LayoutInflater inflater = null;
    public ListView listView = null;

    private BroadcastReceiver packageReceiver;
    /**
     * Prevents registering the receiver twice or unregistering one that was never registered; only
     * the attach and detach callbacks change it.
     */
    private boolean receiverRegistered;
    Context context;

    /**
     * Footer row built in onFinishInflate; updateLoadState may remove it from the list, and
     * setAdapter adds it back when the list has no footer.
     */
    public LinearLayout footerView;
    public TextView footerLabel;
    public ProgressBar footerProgress;
    /**
     * Full-screen frame shown instead of the list while the adapter is empty; it holds
     * loadingProgress and loadingText.
     */
    public LinearLayout loadingFrame;

    public ProgressBar loadingProgress;
    public TextView loadingText;

    public ProgressBar unusedProgress;
    public TextView unusedLabel;
    /**
     * Set only through markLoadFinished.
     */
    boolean loadFinished;
    private boolean pending;
    /**
     * Turns on the count log at the end of updateLoadState; set by enableDebug and never cleared.
     */
    boolean debugEnabled;

    public DoubleColumnBaseListView(Context context) {
        // Chains to the three-argument constructor, which creates the package receiver, then sets
        // the inflater, context and scroll listener again.
        this(context, null);
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        scrollListener = new DoubleColumnScrollListener(this);
    }

    public DoubleColumnBaseListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        scrollListener = new DoubleColumnScrollListener(this);
    }

    /**
     * Every constructor ends here: it clears all fields, then creates the receiver, the inflater
     * and the scroll listener from the given context.
     */
    public DoubleColumnBaseListView(Context context, AttributeSet attrs, int i) {
        super(context, attrs, i);
        this.scrollListener = null;
        this.inflater = null;
        this.context = null;
        this.receiverRegistered = false;
        this.loadFinished = false;
        this.pending = false;
        this.debugEnabled = false;
        this.listView = null;
        this.loadingFrame = null;
        this.footerView = null;
        this.footerLabel = null;
        this.footerProgress = null;
        this.loadingProgress = null;
        this.loadingText = null;
        this.unusedProgress = null;
        this.unusedLabel = null;
        this.packageReceiver = new DoubleColumnStatusReceiver(this);
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        scrollListener = new DoubleColumnScrollListener(this);
    }

    // Marks the list as fully loaded.
    static void markLoadFinished(DoubleColumnBaseListView view) {
        view.loadFinished = true;
    }

    public final DoubleColumnListViewAdapter getAdapter() {
        return this.adapter;
    }

    public final void setAdapter(DoubleColumnListViewAdapter adapter) {
        // The adapter is stored even before inflation; onFinishInflate attaches it once listView
        // exists.
        this.adapter = adapter;
        if (listView != null) {
            // Re-adds the footer only when none is present, because updateLoadState removes it
            // from short finished lists, and adds it before setAdapter so the list includes it.
            if (listView.getFooterViewsCount() == 0) {
                listView.addFooterView(footerView, null, false);
            }
            listView.setAdapter(adapter);
        }
    }

    public final void setPackageStatus(String s, int i) {
        // Does nothing for a null package name or for a missing or empty adapter.
        if (s == null || adapter == null || adapter.getCount() <= 0) {
            return;
        }
        int count = adapter.getCount();
        for (int i2 = 0; i2 < count; i2++) {
            Object item = adapter.getItem(i2);
            // Scanning stops at the first item that is not a two-app row; both slots of a row are
            // cast to AppInfo.
            if (!(item instanceof DoubleColumnRow)) {
                break;
            }
            Object left = ((DoubleColumnRow) item).getFirst();
            Object right = ((DoubleColumnRow) item).getSecond();
            // Only the first match is updated. Example: if the package is the second app of row 3,
            // its status is set and onLoadStateChanged(3, false) is called; the flag is true for
            // the first slot.
            if (left != null && s.equals(((AppInfo) left).getPackageName())) {
                ((AppInfo) left).setStatus(i);
                adapter.onLoadStateChanged(i2, true);
                return;
            } else if (right != null && s.equals(((AppInfo) right).getPackageName())) {
                ((AppInfo) right).setStatus(i);
                adapter.onLoadStateChanged(i2, false);
                return;
            }
        }
    }

    public final void enableDebug() {
        debugEnabled = true;
    }

    /**
     * With an empty adapter, the list is hidden (GONE) and the loading frame shows a spinner.
     * Otherwise the footer goes into its busy "load" state with no click handler.
     */
    public final void refreshFooterState() {
        // Precondition: an adapter is set and onFinishInflate has bound the list, loading and
        // footer views, otherwise these calls throw.
        if (getAdapter().getCount() == 0) {
            listView.setVisibility(View.GONE);
            loadingText.setText(R.string.loading_string);
            loadingProgress.setVisibility(View.VISIBLE);
            loadingFrame.setVisibility(View.VISIBLE);
            return;
        }
        footerLabel.setText(context.getString(R.string.load));
        footerProgress.setVisibility(View.VISIBLE);
        footerView.setOnClickListener(null);
        footerView.setBackgroundDrawable(null);
        footerView.setOnClickListener(null);
    }

    @Override
    public final void onRefresh() {
        // Rebinds the visible rows after a screen reset; does nothing without an adapter.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public final void updateLoadState() {
        // count is read once and reused for the completion check below.
        int count = adapter.getCount();
        if (count == 0) {
            loadingText.setText(R.string.no_package);
            listView.setVisibility(View.GONE);
            loadingFrame.setVisibility(View.VISIBLE);
            loadingProgress.setVisibility(View.GONE);
        } else {
            // 0 is View.VISIBLE, so the list is revealed only when coming out of the loading
            // frame.
            if (loadingFrame.getVisibility() == 0) {
                listView.setVisibility(View.VISIBLE);
                loadingFrame.setVisibility(View.GONE);
            }
            footerLabel.setText(context.getString(R.string.load_more_appstore));
            footerProgress.setVisibility(View.GONE);
            footerView.setBackgroundDrawable(null);
            // With data present, the footer shows the load-more label and gets the retry click
            // listener.
            footerView.setOnClickListener(new DoubleColumnRetryClickListener(this));
        }
        if (adapter.isLoadComplete()) {

            // Once the adapter reports completion, more than 15 rows keep the footer as a
            // non-clickable loaded label, and 15 or fewer drop it. Example: 20 rows show the
            // loaded label; 10 rows end with no footer.
            if(count > 15){
                footerLabel.setText(context.getString(R.string.loaded));
            footerProgress.setVisibility(View.GONE);
            footerView.setOnClickListener(null);
            }else{
                listView.removeFooterView(footerView);
            }
        }
        if (debugEnabled) {
            Log.d(TAG, "adapter count = " + adapter.getCount() + "--load Complete = " + adapter.isLoadComplete());
        }
    }

    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!receiverRegistered) {
            IntentFilter intentfilter = new IntentFilter();
            // Both actions are routed to packageReceiver, registered on the stored context, which
            // is also used to unregister it.
            intentfilter.addAction("com.vivo.launcher.appsotore.BaseListView.ACTION_PACKAGE_STATUS_CHANGED");
            intentfilter.addAction("com.evmerel.appstore.BaseListView.ACTION_PACKAGE_DELETE_DATA");
            context.registerReceiver(packageReceiver, intentfilter);
            receiverRegistered = true;
        }
    }

    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (receiverRegistered) {
            // Pairs with the registration in onAttachedToWindow so the receiver does not outlive
            // the view's attachment.
            context.unregisterReceiver(packageReceiver);
            receiverRegistered = false;
        }
    }

    public void onFinishInflate() {
        try {
            listView = (ListView) findViewById(R.id.list_view);
            listView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
            listView.setFocusable(false);
            listView.setScrollContainer(false);
            listView.setHeaderDividersEnabled(true);
            listView.setFooterDividersEnabled(true);
            listView.setItemsCanFocus(false);
            listView.setOnScrollListener(scrollListener);
            // Inflated with the list as parent for its layout params but not attached, then added
            // below as a non-selectable footer.
            footerView = (LinearLayout) inflater.inflate(R.layout.list_loading_footer_view, listView, false);
            footerLabel = (TextView) footerView.findViewById(R.id.list_footer_view_label);
            footerProgress = (ProgressBar) footerView.findViewById(R.id.list_fooer_view_progressbar);
            footerView.setBackgroundDrawable(null);
            listView.addFooterView(footerView, null, false);
            loadingFrame = (LinearLayout) findViewById(R.id.loading_frame);
            loadingProgress = (ProgressBar) findViewById(R.id.loading_progress);
            loadingText = (TextView) findViewById(R.id.loading_textview);
            // Attaches an adapter set before inflation; setAdapter covers the opposite order.
            if (adapter != null) {
                listView.setAdapter(adapter);
            }
        } catch (Resources.NotFoundException e) {
            // Only a missing resource is caught; it is logged and the view keeps whatever was
            // bound before it.
            Log.e(TAG, "Can't find necessary layout elements for CategoriesListView");
        }
    }
    

    /** Drops the footer background that marks the end of a list that fits on one screen. */
    public final void removeScrollEndBackground() {
        if (footerView != null) {
            footerView.setBackgroundDrawable(null);
        }
    }
}
