/*
 * Holds two lists, packages with an update and ignored packages, each with its own cursor and
 * adapter. onFinishInflate looks up the views and routes taps on both tabs and the action button
 * to one UpdateTabClickListener, and loadData acts as a tap on the update tab. Static helpers take
 * the view as argument to clear its init flags or redraw the showing list, and every list
 * selection goes through openDetail.
 */
package com.evmerel.appstore.ui.manage;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evmerel.appstore.adapter.IgnoreListAdapter;
import com.evmerel.appstore.adapter.ItemSelectListener;
import com.evmerel.appstore.adapter.UpdateClickListener;
import com.evmerel.appstore.adapter.UpdateListAdapter;
import com.evmerel.appstore.download.DownloadItemInfoMap;
import com.evmerel.appstore.parser.AppInfo;
import com.evmerel.appstore.ui.details.PackageDetailAcitivity;
import com.vivo.launcher.LauncherApplication;
import com.vivo.launcher.R;

/**
 * First page of the manage tab: the packages with an update (provider rows of status 3 not
 * ignored) and, on its second tab, the ignored ones. Queries run through UpdateQueryHandler and
 * are repeated by CursorChangeObserver when the rows change.
 */
public class UpdateListView extends LinearLayout implements UpdateClickListener, ItemSelectListener {
    static final String[] PROJECTION = UpdateListAdapter.PROJECTION_COLUMNS;
    /**
     * Both argument sets share status "3" and differ only in the second value: "0" for the update
     * list, "1" for the ignored list.
     */
    static final String[] UPDATE_ARGS = new String[] {String.valueOf(3), String.valueOf(0)};
    static final String[] IGNORE_ARGS = new String[] {String.valueOf(3), String.valueOf(1)};

    Context context;
    UpdateQueryHandler queryHandler;
    /**
     * Both lists use one map: ignoreHandler is set to this same instance in onFinishInflate.
     */
    DownloadItemInfoMap updateHandler;
    DownloadItemInfoMap ignoreHandler;
    TextView updateTab;
    TextView ignoreTab;
    TextView countView;
    Button actionButton;
    ListView updateList;
    ListView ignoreList;
    View updateFooter;
    View ignoreFooter;
    View loadingView;
    View emptyView;
    TextView emptyText;
    UpdateListAdapter updateAdapter;
    IgnoreListAdapter ignoreAdapter;
    Cursor updateCursor;
    Cursor ignoreCursor;
    /**
     * Start true and are cleared by onUpdateListReady and onIgnoreListReady; this class never sets
     * them back to true.
     */
    boolean updateNeedsInit = true;
    boolean ignoreNeedsInit = true;
    /**
     * Chooses which adapter refreshList redraws.
     */
    boolean showingUpdates = true;
    boolean requeried = false;

    public UpdateListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        queryHandler = new UpdateQueryHandler(this, context.getContentResolver());
        updateHandler = new DownloadItemInfoMap(context);
        ignoreHandler = updateHandler;
        updateTab = (TextView) findViewById(R.id.update_tab);
        ignoreTab = (TextView) findViewById(R.id.ignore_tab);
        countView = (TextView) findViewById(R.id.update_count);
        actionButton = (Button) findViewById(R.id.update_action);
        updateList = (ListView) findViewById(R.id.update_list);
        ignoreList = (ListView) findViewById(R.id.ignore_list);
        updateFooter = findViewById(R.id.update_footer);
        ignoreFooter = findViewById(R.id.ignore_footer);
        loadingView = findViewById(R.id.loading_progress);
        emptyView = findViewById(R.id.empty_view);
        emptyText = (TextView) findViewById(R.id.empty_text);
        // One listener instance serves both tabs and the action button.
        UpdateTabClickListener tabListener = new UpdateTabClickListener(this);
        updateTab.setOnClickListener(tabListener);
        ignoreTab.setOnClickListener(tabListener);
        actionButton.setOnClickListener(tabListener);
    }

    /** Shows the update tab and (re)queries its rows. */
    public final void loadData() {
        // A fresh listener given updateTab behaves like a tap on that tab; updateTab is null until
        // onFinishInflate has run.
        new UpdateTabClickListener(this).onClick(updateTab);
    }

    static void onUpdateListReady(UpdateListView view) {
        view.updateNeedsInit = false;
    }

    static void onIgnoreListReady(UpdateListView view) {
        view.ignoreNeedsInit = false;
    }

    /** Redraws whichever list is showing. */
    static void refreshList(UpdateListView view) {
        // When the showing list has no adapter yet, nothing is redrawn and the hidden list's
        // adapter is left alone.
        if (view.showingUpdates && view.updateAdapter != null) {
            view.updateAdapter.notifyDataSetChanged();
        } else if (!view.showingUpdates && view.ignoreAdapter != null) {
            view.ignoreAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public final void onUpdateItemClick(AppInfo appInfo) {
        openDetail(context, appInfo);
    }

    @Override
    public final void onItemSelected(AppInfo appInfo) {
        openDetail(context, appInfo);
    }

    /** Opens the detail page of a listed package, handing it over as the other lists do. */
    static void openDetail(Context context, AppInfo appInfo) {
        // The intent carries no extras; the package is handed over through the application
        // instance before the activity starts.
        LauncherApplication.getInstance().setStoreNetwork(appInfo);
        Intent intent = new Intent();
        intent.setClass(context, PackageDetailAcitivity.class);
        // NEW_TASK lets a non-activity context such as this view's start the activity; CLEAR_TOP
        // brings an existing detail activity in the task forward and removes those above it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }
}
