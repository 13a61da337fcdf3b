/*
 * Shows the store's installed, installing and failed packages in one ListView whose adapter
 * reports selections back here. onFinishInflate wires the adapter and creates an
 * InstalledQueryHandler, and loadData starts an asynchronous query on the store's download table
 * for statuses 2, 4 and 5, newest first. This class never assigns the column indexes, the four
 * group lists, installedCursor or cursorObserver itself; they start at -1 or null.
 */
package com.evmerel.appstore.ui.manage;

import android.content.Context;
import android.database.Cursor;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.evmerel.appstore.adapter.InstalledListAdapter;
import com.evmerel.appstore.adapter.InstalledItemSelectListener;
import com.evmerel.appstore.parser.AppInfo;
import com.vivo.launcher.R;

import java.util.ArrayList;

/**
 * Second page of the manage tab: the packages the store installed, grouped by InstalledLoadTask
 * into installing, failed, phone and SD card sections. The query runs through
 * InstalledQueryHandler, and InstalledRowsObserver reloads the groups when the rows change.
 */
public class InstalledListView extends FrameLayout implements InstalledItemSelectListener {
    /**
     * Column order here sets the positions the static index fields describe, so adding or moving a
     * column shifts them.
     */
    static final String[] PROJECTION = new String[] {"_id", "package_id", "package_name", "icon_url",
            "package_title", "package_developer", "package_score", "package_raters_count", "package_status",
            "package_download_id", "package_version", "total_size", "package_version_name", "target",
            "package_file_path"};
    /**
     * Static, so every instance shares these indexes; -1 means a column has not been looked up
     * yet.
     */
    static int idIndex = -1;
    static int packageIdIndex = -1;
    static int packageNameIndex = -1;
    static int iconUrlIndex = -1;
    static int titleIndex = -1;
    static int developerIndex = -1;
    static int scoreIndex = -1;
    static int ratersCountIndex = -1;
    static int statusIndex = -1;
    static int downloadIdIndex = -1;
    static int versionIndex = -1;
    static int totalSizeIndex = -1;
    static int versionNameIndex = -1;
    static int targetIndex = -1;
    static int filePathIndex = -1;

    Context context;
    ListView contentView;
    View emptyView;
    InstalledListAdapter adapter;
    ArrayList<InstalledItem> installingList;
    ArrayList<InstalledItem> failedList;
    ArrayList<InstalledItem> phoneList;
    ArrayList<InstalledItem> sdcardList;
    Cursor installedCursor;
    InstalledRowsObserver cursorObserver;
    private InstalledQueryHandler queryHandler;

    public InstalledListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        contentView = (ListView) findViewById(R.id.installed_list);
        emptyView = findViewById(R.id.empty_view);
        adapter = new InstalledListAdapter(context, LayoutInflater.from(context));
        adapter.setSelectListener(this);
        contentView.setAdapter(adapter);
        contentView.setOnItemClickListener(adapter);
        contentView.setRecyclerListener(adapter.recycleListener);
        queryHandler = new InstalledQueryHandler(this, context.getContentResolver());
    }

    /** Queries the installed, installing and failed rows once; later changes come through InstalledRowsObserver. */
    public final void loadData() {
        // While installedCursor stays null, each call starts another query, with token 0 and no
        // cookie.
        if (installedCursor == null) {
            queryHandler.startQuery(0, null, com.evmerel.appstore.provider.AppstoreUris.DOWNLOAD_URI, PROJECTION,
                    "package_status IN (2, 4, 5)", null, "create_time DESC");
        }
    }

    @Override
    public final void onItemSelected(AppInfo appInfo) {
        // Selections open the detail page through UpdateListView's helper, the same way update
        // rows do.
        UpdateListView.openDetail(context, appInfo);
    }
}
