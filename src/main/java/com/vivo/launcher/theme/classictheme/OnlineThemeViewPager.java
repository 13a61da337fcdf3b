/*
 * Shows a grid of downloadable themes fetched from a server, with a loading layout, an empty text
 * that retries on click, and a three-tab strip whose selected tab is held in the static
 * currentTab. loadThemes clears the list, builds a request URL for the current tab, runs it on a
 * PreviewDataTask and records the task in runningTasks. parseThemeList reads the XML reply into
 * themeItems and posts message 1 on success, 2 on failure and 3 on an empty list to handler.
 * updateList removes repeated theme ids, publishes the list through sharedThemes, marks downloaded
 * themes and the applied one, and hands the list to the adapter's handler. Static fields are
 * shared by all instances and rewritten by each new constructor, so release must run to close the
 * HTTP client, cancel tasks and unregister the receiver that initView registers.
 */
package com.vivo.launcher.theme.classictheme;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.vivo.launcher.Launcher;
import com.vivo.launcher.R;
import com.vivo.launcher.theme.classictheme.db.ThemeContract;
import com.vivo.launcher.theme.classictheme.colorutil.NetworkUtilities;
import com.vivo.launcher.theme.classictheme.colorutil.ThemeHttpClient;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;

public class OnlineThemeViewPager extends FrameLayout implements ThemeStateListener {

    /**
     * Set by every constructor and read by the static methods, so selectUrlsForDensity and
     * queryDownloadedThemeIds throw NullPointerException if called before any pager exists.
     */
    static Context appContext = null;
    /**
     * Defaults built from the device model with spaces removed; loadThemes calls
     * selectUrlsForDensity before each request, which overwrites all four URLs.
     */
    public static String listUrlType0 = "http://store.example/theme/list?model=" + Build.MODEL.replace(" ", "");
    public static String listUrlType1 = "http://store.example/theme/list?model=" + Build.MODEL.replace(" ", "");
    public static String listUrlType2 = "http://store.example/theme/list?model=" + Build.MODEL.replace(" ", "");
    public static String detailsUrl = "http://store.example/theme/details?model=" + Build.MODEL.replace(" ", "");
    /**
     * updateList makes this the same list object as themeItems, so clearing one through loadThemes
     * clears the other; initView clears whatever list an earlier pager left here.
     */
    public static ArrayList<ThemeInfo> sharedThemes = new ArrayList<ThemeInfo>();
    private final String themeDirectory;
    private View rootView;
    /**
     * Held while loadThemes rewrites the static URLs and starts a task, so two calls on this pager
     * do not interleave those steps.
     */
    Object lock;
    TelephonyManager telephonyManager;
    RelativeLayout loadLayout;
    TextView emptyText;
    GridView gridView;
    OnlineThemeAdapter themeAdapter;
    /**
     * Backing list handed to the adapter in initView; changes show only after
     * notifyDataSetChanged.
     */
    ArrayList themeItems;
    HashMap itemIndex;
    ArrayList runningTasks;
    Handler handler;
    private Handler uiHandler;
    private HandlerThread workerThread;
    ThemeHttpClient downloadManager;
    /**
     * Tab index 0 to 2; loadThemes and updateTabColors do nothing for any other value.
     */
    public static int currentTab = 0;
    private final int tabCount;
    private int pageIndex;
    private HashMap itemCache;
    /**
     * Set when a parse yields at least one theme; chooses between showing the grid and the empty
     * text.
     */
    boolean hasTheme;
    boolean loadFinished;
    /**
     * Cleared by onStateEnd and set back to true by loadThemes and resetTabState.
     */
    boolean loadEnabled;
    private boolean busy;
    int pendingRequests;
    /**
     * Size of the last parsed batch; updateList subtracts it from the list size to find where that
     * batch starts.
     */
    int themeCount;
    HttpURLConnection connection;
    AlertDialog.Builder dialogBuilder;
    boolean localScanDone;
    private TextView tabText0;
    private TextView tabText1;
    private TextView tabText2;
    private View.OnClickListener emptyClickListener;
    private View.OnClickListener officialTabClickListener;
    private View.OnClickListener usersTabClickListener;
    private View.OnClickListener topsTabClickListener;
    private BroadcastReceiver downloadStateReceiver;
    AdapterView.OnItemClickListener itemClickListener;
    AbsListView.OnScrollListener scrollListener;

    public OnlineThemeViewPager(Context context) {
        this(context, null);
    }

    /**
     * Collections and listeners are built before initView because it attaches those listeners and
     * hands themeItems to the adapter; appContext is set first for the same reason.
     */
    public OnlineThemeViewPager(Context context, AttributeSet attrset) {
        super(context, attrset);
        themeDirectory = "/data/data/com.vivo.launcher/theme/";
        lock = new Object();
        themeItems = new ArrayList();
        itemIndex = new HashMap();
        runningTasks = new ArrayList();
        uiHandler = null;
        workerThread = null;
        downloadManager = null;
        tabCount = 3;
        pageIndex = 0;
        itemCache = new HashMap();
        hasTheme = false;
        loadFinished = false;
        loadEnabled = true;
        busy = false;
        pendingRequests = 0;
        connection = null;
        dialogBuilder = null;
        localScanDone = false;
        emptyClickListener = new RetryClickListener(this);
        officialTabClickListener = new OfficialTabClickListener(this);
        usersTabClickListener = new UsersTabClickListener(this);
        topsTabClickListener = new TopsTabClickListener(this);
        downloadStateReceiver = new ThemeStateReceiver(this);
        itemClickListener = new OnlineThemeItemClickListener(this);
        scrollListener = new OnlineThemeScrollListener(this);

        appContext = context;
        initView();
    }

    /**
     * Parses the theme list returned by the server and posts the result to the handler.
     */
    synchronized void parseThemeList(InputStream stream) {
        // The method is synchronized, so two replies cannot append to themeItems at the same time.
        try {
            SAXParser saxparser = SAXParserFactory.newInstance().newSAXParser();
            ThemeXmlParser themexmlparser = new ThemeXmlParser();
            // Registers this pager as the parser's ThemeStateListener, whose onStateEnd turns off
            // loadEnabled.
            themexmlparser.setListener(this);
            if (stream != null) {
                try {
                    saxparser.parse(stream, themexmlparser);
                } catch (SocketTimeoutException sockettimeoutexception) {
                    Log.v("OnlineThemeViewPager", "parser timeout exception");
                    handler.obtainMessage(2).sendToTarget();
                    return;
                } catch (Exception exception) {
                    Log.v("OnlineThemeViewPager", "parser exception");
                    handler.obtainMessage(2).sendToTarget();
                    return;
                }
                ArrayList arraylist = themexmlparser.getThemes();
                // A reply with no themes posts message 3 and also returns before pendingRequests
                // is reset.
                if (arraylist == null || arraylist.size() == 0) {
                    handler.obtainMessage(3).sendToTarget();
                    return;
                }
                // Items are appended rather than replacing the list, so successive pages add up;
                // for example 20 items already present plus 10 parsed gives 30 and themeCount 10.
                for (int j = 0; j < arraylist.size(); j++) {
                    themeItems.add((ThemeInfo) arraylist.get(j));
                }
                themeCount = arraylist.size();
                // The parser's own list is emptied once its items are copied.
                arraylist.clear();
                Log.i("OnlineThemeViewPager", "get theme items:\n");
                for (int i = 0; i < themeItems.size(); i++) {
                    Log.i("OnlineThemeViewPager", ((ThemeInfo) themeItems.get(i)).toString());
                }
                Log.i("OnlineThemeViewPager", "\n");
                if (themeCount > 0) {
                    hasTheme = true;
                }
                handler.obtainMessage(1).sendToTarget();
            }
            // A null stream posts message 2 without parsing.
            if (stream == null || "e".equals(stream)) {
                handler.obtainMessage(2).sendToTarget();
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        // Reached after a successful parse, a null stream or a parser-creation error.
        pendingRequests = 0;
    }

    /**
     * 分辨率适配
     */
    public static void selectUrlsForDensity() {
        // Picks the URL set from densityDpi; a screen with either side 540 pixels is forced onto
        // the 270 branch, and an unmatched density such as 213 or 560 falls to the last branch.
        Resources resources = appContext.getResources();
        int densityDpi = resources.getDisplayMetrics().densityDpi;
        int widthPixels = resources.getDisplayMetrics().widthPixels;
        int heightPixels = resources.getDisplayMetrics().heightPixels;
        if (widthPixels == 540 || heightPixels == 540) {
            densityDpi = 270;
        }

        // Within a branch all three list URLs are identical; loadThemes tells the tabs apart
        // through the type parameter it appends.
        if (densityDpi == 160) {
            listUrlType0 = "http://store.example/theme/list?model=vivos3&width=320&height=480";
            listUrlType1 = "http://store.example/theme/list?model=vivos3&width=320&height=480";
            listUrlType2 = "http://store.example/theme/list?model=vivos3&width=320&height=480";
            detailsUrl = "http://store.example/theme/details?model=vivos3&width=320&height=480";
        } else if (densityDpi == 240) {
            listUrlType0 = "http://store.example/theme/list?model=vivos12&width=480&height=800";
            listUrlType1 = "http://store.example/theme/list?model=vivos12&width=480&height=800";
            listUrlType2 = "http://store.example/theme/list?model=vivos12&width=480&height=800";
            detailsUrl = "http://store.example/theme/details?model=vivos12&width=480&height=800";
        } else if (densityDpi == 270) {
            listUrlType0 = "http://store.example/theme/list?model=vivoy19t&width=540&height=960";
            listUrlType1 = "http://store.example/theme/list?model=vivoy19t&width=540&height=960";
            listUrlType2 = "http://store.example/theme/list?model=vivoy19t&width=540&height=960";
            detailsUrl = "http://store.example/theme/details?model=vivoy19t&width=540&height=960";
        } else if (densityDpi == 320) {
            listUrlType0 = "http://store.example/theme/list?model=vivox3t&width=720&height=1280";
            listUrlType1 = "http://store.example/theme/list?model=vivox3t&width=720&height=1280";
            listUrlType2 = "http://store.example/theme/list?model=vivox3t&width=720&height=1280";
            detailsUrl = "http://store.example/theme/details?model=vivox3t&width=720&height=1280";
        } else if (densityDpi == 480) {
            listUrlType0 = "http://store.example/theme/list?model=vivoxplay&width=1080&height=1920";
            listUrlType1 = "http://store.example/theme/list?model=vivoxplay&width=1080&height=1920";
            listUrlType2 = "http://store.example/theme/list?model=vivoxplay&width=1080&height=1920";
            detailsUrl = "http://store.example/theme/details?model=vivoxplay&width=1080&height=1920";
        } else if (densityDpi == 640) {
            listUrlType0 = "http://store.example/theme/list?model=vivoxplay3sa&width=1440&height=2560";
            listUrlType1 = "http://store.example/theme/list?model=vivoxplay3sa&width=1440&height=2560";
            listUrlType2 = "http://store.example/theme/list?model=vivoxplay3sa&width=1440&height=2560";
            detailsUrl = "http://store.example/theme/details?model=vivoxplay3sa&width=1440&height=2560";
        } else {
            listUrlType0 = "http://store.example/theme/list?model=vivoxplay&width=720&height=1280";
            listUrlType1 = "http://store.example/theme/list?model=vivoxplay&width=720&height=1280";
            listUrlType2 = "http://store.example/theme/list?model=vivoxplay&width=720&height=1280";
            detailsUrl = "http://store.example/theme/details?model=vivoxplay&width=720&height=1280";
        }
    }

    private void initView() {
        // Uses appContext, which the constructor assigns just before calling this method.
        telephonyManager = (TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE);
        dialogBuilder = new AlertDialog.Builder(appContext);
        LayoutInflater layoutinflater = LayoutInflater.from(getContext());
        // Inflated without a parent and attached later through addView, after the storage check.
        rootView = layoutinflater.inflate(R.layout.online_theme, null);
        loadLayout = (RelativeLayout) rootView.findViewById(R.id.load_layout);
        loadLayout.setVisibility(View.VISIBLE);
        gridView = (GridView) rootView.findViewById(R.id.list);
        emptyText = (TextView) rootView.findViewById(R.id.empty_text);
        emptyText.setOnClickListener(emptyClickListener);
        OnlineThemeTabView tabView = (OnlineThemeTabView) rootView
                .findViewById(R.id.tab_view);
        // The tab strip stays hidden, though its three tabs still get click listeners.
        tabView.setVisibility(View.GONE);
        tabText0 = tabView.getOfficialTab();
        tabText0.setOnClickListener(officialTabClickListener);
        tabText1 = tabView.getUsersTab();
        tabText1.setOnClickListener(usersTabClickListener);
        tabText2 = tabView.getTopsTab();
        tabText2.setOnClickListener(topsTabClickListener);
        emptyText.setVisibility(View.GONE);
        gridView.setVisibility(View.VISIBLE);
        themeItems.clear();
        // The adapter works on themeItems itself, which is emptied first.
        themeAdapter = new OnlineThemeAdapter(appContext, themeItems);
        gridView.setAdapter(themeAdapter);
        gridView.setOnItemClickListener(itemClickListener);
        gridView.setOnScrollListener(scrollListener);
        // parseThemeList posts to this handler, so it must exist before any list task finishes.
        handler = new ThemePagerHandler(this);
        sharedThemes.clear();
        if (downloadManager == null) {
            downloadManager = new ThemeHttpClient(appContext);
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("action.vivo.launcher.theme.download.state.changed");
        filter.addAction("android.intent.action.local.scan.finished");
        // Listens for theme download state changes and local scan completion; release unregisters
        // this receiver.
        appContext.registerReceiver(downloadStateReceiver, filter);
        // Without mounted external storage, only the no-sdcard layout is shown; the online
        // layout's views stay referenced but off screen, and currentTab keeps its previous value.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            rootView = layoutinflater.inflate(R.layout.layout_no_sdcard, null);
            addView(rootView);
        } else {
            addView(rootView);
            currentTab = 0;
            updateTabColors();
        }
    }

    final void cancelLoadTasks() {
        // Cancels each recorded task that is not already cancelled, interrupting it if it is
        // running.
        for (int i = 0, size = runningTasks.size(); i < size; i++) {
            PreviewDataTask previewDataTask = (PreviewDataTask) runningTasks
                    .get(i);
            if (!previewDataTask.isCancelled())
                previewDataTask.cancel(true);
        }
    }

    private static ThemeInfo loadThemeFromFile() {
        // Returns null when the file is missing or lists no theme, the first theme when it parses,
        // and an empty ThemeInfo when reading or parsing throws.
        File file = new File("/data/data/com.vivo.launcher/theme/" + File.separator
                + "theme.xml");
        ThemeInfo themeinfo = null;
        // The stream is closed in finally, whichever path parsing takes.
        if (file.exists()) {
            ThemeInfo emptyTheme = new ThemeInfo();
            FileInputStream fileinputstream = null;
            try {
                fileinputstream = new FileInputStream(file);
                SAXParser saxparser = SAXParserFactory.newInstance()
                        .newSAXParser();
                ThemeXmlParser themexmlparser = new ThemeXmlParser();
                saxparser.parse(fileinputstream, themexmlparser);
                ArrayList arraylist = themexmlparser.getThemes();
                if (arraylist != null && arraylist.size() != 0) {
                    themeinfo = (ThemeInfo) arraylist.get(0);
                }

            } catch (FileNotFoundException filenotfoundexception) {
                filenotfoundexception.printStackTrace();
                themeinfo = emptyTheme;
            } catch (ParserConfigurationException parserconfigurationexception) {
                parserconfigurationexception.printStackTrace();
                themeinfo = emptyTheme;
            } catch (SAXException saxexception) {
                saxexception.printStackTrace();
                themeinfo = emptyTheme;
            } catch (IOException ioexception) {
                ioexception.printStackTrace();
                themeinfo = emptyTheme;
            } finally {
                if (fileinputstream != null) {
                    try {
                        fileinputstream.close();
                    } catch (IOException closeexception) {
                        closeexception.printStackTrace();
                    }
                }
            }
        }
        return themeinfo;
    }

    final void updateCurrentTheme() {
        // Only the item whose id equals the applied theme's id is marked selected, and only when
        // shouldLaunchScene is false; every other item is unselected.
        boolean shouldLaunchScene = Launcher.shouldLaunchScene(appContext);
        ThemeInfo themeinfo = loadThemeFromFile();
        if (themeinfo != null) {
            for (int i = 0; i < themeItems.size(); i++)
                if (((ThemeInfo) themeItems.get(i)).getThemeId().equals(
                        themeinfo.getThemeId()) && (!shouldLaunchScene))
                    ((ThemeInfo) themeItems.get(i)).setSelected(true);
                else
                    ((ThemeInfo) themeItems.get(i)).setSelected(false);

        } else {
            // With no applied theme on file, every item is unselected.
            for (int j = 0; j < themeItems.size(); j++)
                ((ThemeInfo) themeItems.get(j)).setSelected(false);

        }
        themeAdapter.notifyDataSetChanged();
    }

    final void updateDownloadedStates() {
        // Sets the using flag on each item whose id appears in the downloaded list, by a linear
        // search per item.
        ArrayList downloadedIds = queryDownloadedThemeIds();
        int i;
        if (downloadedIds != null) {
            i = 0;
            for(; i < themeItems.size(); i++) {
                String themeId = ((ThemeInfo) themeItems.get(i)).getThemeId();
                boolean downloaded = false;
                int j = 0;
                for(; j < downloadedIds.size();) {
                    if (themeId.equals(downloadedIds.get(j))) {
                        downloaded = true;
                        break;
                    }
                    j++;
                }
                if (downloaded) {
                    ((ThemeInfo) themeItems.get(i)).setUsing(true);
                } else {
                    ((ThemeInfo) themeItems.get(i)).setUsing(false);
                }
            }
            
        } else {
            // A null result means no downloaded rows, so every flag is cleared.
            i = 0;
            for(; i < themeItems.size(); i++){
                ((ThemeInfo) themeItems.get(i)).setUsing(false);
            }
        }
        themeAdapter.notifyDataSetChanged();
    }

    private static ArrayList queryDownloadedThemeIds() {
        ArrayList themeIds;
        Cursor cursor = null;
        themeIds = null;
        try {
            // Selects rows whose state column is 3 and reads column 1 of each as a theme id.
            cursor = appContext.getContentResolver().query(
                    ThemeContract.classicThemeUri, null,
                    "state = 3", null,
                    null);
            // Returns null, not an empty list, when nothing matches; both callers check for null.
            if (cursor != null && cursor.moveToFirst()) {
                themeIds = new ArrayList();
                themeIds.add(cursor.getString(1));
                while (cursor.moveToNext()) {
                    themeIds.add(cursor.getString(1));
                }
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return themeIds;
    }

    final void updateTabColors() {
        // Exactly one tab gets the selected color; the other two get the normal color.
        if (currentTab == 0) {
            tabText0.setTextColor(appContext.getResources().getColor(
                    R.color.online_theme_selected_color));
            tabText1.setTextColor(appContext.getResources().getColor(
                    R.color.online_theme_normal_color));
            tabText2.setTextColor(appContext.getResources().getColor(
                    R.color.online_theme_normal_color));
        } else if (currentTab == 1) {
            tabText0.setTextColor(appContext.getResources().getColor(
                    R.color.online_theme_normal_color));
            tabText1.setTextColor(appContext.getResources().getColor(
                    R.color.online_theme_selected_color));
            tabText2.setTextColor(appContext.getResources().getColor(
                    R.color.online_theme_normal_color));
        } else if (currentTab == 2) {
            tabText0.setTextColor(appContext.getResources().getColor(
                    R.color.online_theme_normal_color));
            tabText1.setTextColor(appContext.getResources().getColor(
                    R.color.online_theme_normal_color));
            tabText2.setTextColor(appContext.getResources().getColor(
                    R.color.online_theme_selected_color));
        }
    }

    final void updateList() {
        Log.v("OnlineThemeViewPager", "updataList hasTheme = " + hasTheme);
        // Drop items whose theme id already appeared earlier in the list
        if (themeItems != null && themeItems.size() >= 2) {
            // Keeps the first occurrence of each id; after a removal j steps back so the element
            // shifted into slot j is also checked. For ids A, B, A, A the result is A, B.
            for (int i = 0; i < themeItems.size(); i++) {
                for (int j = i + 1; j < themeItems.size(); j++) {
                    if (((ThemeInfo) themeItems.get(i)).getThemeId().equals(
                            ((ThemeInfo) themeItems.get(j)).getThemeId())) {
                        themeItems.remove(j);
                        j--;
                    }
                }
            }
        }
        // Publishes the same list object, not a copy.
        sharedThemes = themeItems;
        updateDownloadedStates();
        updateCurrentTheme();
        themeAdapter.notifyDataSetChanged();
        if (hasTheme) {
            emptyText.setVisibility(View.GONE);
            gridView.setVisibility(View.VISIBLE);
        } else {
            emptyText.setVisibility(View.VISIBLE);
            gridView.setVisibility(View.GONE);
        }
        loadLayout.setVisibility(View.GONE);
        // Message 1 carries the list and the index where the newest batch begins; with 30 items
        // and themeCount 10, arg1 is 20.
        Message message = themeAdapter.handler.obtainMessage(1);
        message.obj = themeItems;
        message.arg1 = themeItems.size() - themeCount;
        themeAdapter.handler.sendMessage(message);
    }

    final void showNetworkError() {
        Log.v("OnlineThemeViewPager", "errorMessage hasTheme = " + hasTheme);
        // Themes already loaded stay visible after an error; otherwise the empty text is shown so
        // the user can tap to retry.
        if (hasTheme) {
            emptyText.setVisibility(View.GONE);
            gridView.setVisibility(View.VISIBLE);
        } else {
            emptyText.setVisibility(View.VISIBLE);
            gridView.setVisibility(View.GONE);
        }
        loadLayout.setVisibility(View.GONE);
        // The toast is skipped when storage is not mounted, where initView shows the no-sdcard
        // layout instead.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            String message = appContext.getResources().getString(R.string.network_err);
            Toast.makeText(appContext, message, Toast.LENGTH_LONG).show();
        }
    }

    final void updateUI() {
        Log.v("OnlineThemeViewPager", "ThemeOnline updateUI");
        // Drops any open connection and closes the HTTP client before showing only the empty text.
        if (connection != null) {
            connection.disconnect();
        }
        if (downloadManager != null) {
            downloadManager.close();
        }
        emptyText.setVisibility(View.VISIBLE);
        gridView.setVisibility(View.GONE);
        loadLayout.setVisibility(View.GONE);
    }

    /** A new tab starts from its first page: more pages may load and none has been asked for. */
    static void resetTabState(OnlineThemeViewPager pager) {
        pager.loadEnabled = true;
        pager.hasTheme = false;
        pager.pendingRequests = 0;
    }

    /** Offline while scrolling: the list keeps what it has and the network toast shows once. */
    static void loadLocalFallback(OnlineThemeViewPager pager) {
        pager.localScanDone = true;
        pager.loadLayout.setVisibility(View.GONE);
    }

    /** Online again: a later loss of network is told again. */
    static void showLoadingFooter(OnlineThemeViewPager pager) {
        pager.localScanDone = false;
    }

    public final void loadThemes() {
        // Loads only when the list is empty; otherwise the call does nothing.
        if (themeItems == null || themeItems.size() <= 0) {

            if (currentTab == 0) {
                // Earlier list tasks are cancelled so a late reply cannot append to the new list.
                cancelLoadTasks();
                loadEnabled = true;

                loadLayout.setVisibility(View.VISIBLE);
                gridView.setVisibility(View.VISIBLE);
                emptyText.setVisibility(View.GONE);
                // Because the list is cleared here, startIndex in the URL below is always 0.
                themeItems.clear();
                sharedThemes.clear();
                hasTheme = false;
                synchronized (lock) {
                    selectUrlsForDensity();
                    long loadTime = SystemClock.elapsedRealtime();
                    // Appends the device id, the elapsed time since boot, the start index and the
                    // tab type, e.g. "&elapsedtime=123456&startIndex=0&type=0".
                    String listUrl = listUrlType0 + "&imei="
                            + telephonyManager.getDeviceId()
                            + "&elapsedtime=" + String.valueOf(loadTime)
                            + "&startIndex="
                            + themeItems.size()
                            + "&type=0";

                    PreviewDataTask previewDataTask = new PreviewDataTask(this);
                    previewDataTask
                            .execute(new String[] {
                                listUrl
                            });
                    // Recorded so a later loadThemes or release can cancel it.
                    runningTasks.add(previewDataTask);
                }
            } else if (currentTab == 1) {
                // Same steps as tab 0, with the second URL and type=1.
                cancelLoadTasks();
                loadEnabled = true;

                loadLayout.setVisibility(View.VISIBLE);
                gridView.setVisibility(View.VISIBLE);
                emptyText.setVisibility(View.GONE);
                themeItems.clear();
                sharedThemes.clear();
                hasTheme = false;
                synchronized (lock) {
                    selectUrlsForDensity();
                    long loadTime = SystemClock.elapsedRealtime();
                    String listUrl = listUrlType1 + "&imei="
                            + telephonyManager.getDeviceId()
                            + "&elapsedtime=" + String.valueOf(loadTime)
                            + "&startIndex=" + themeItems.size() + "&type=1";
                    PreviewDataTask previewDataTask = new PreviewDataTask(this);
                    previewDataTask
                            .execute(new String[] {
                                listUrl
                            });
                    runningTasks.add(previewDataTask);
                }
            } else if (currentTab == 2) {
                // Same steps as tab 0, with the third URL and type=2.
                cancelLoadTasks();
                loadEnabled = true;

                loadLayout.setVisibility(View.VISIBLE);
                gridView.setVisibility(View.VISIBLE);
                emptyText.setVisibility(View.GONE);
                themeItems.clear();
                sharedThemes.clear();
                hasTheme = false;
                synchronized (lock) {
                    selectUrlsForDensity();
                    long loadTime = SystemClock.elapsedRealtime();
                    String listUrl = listUrlType2 + "&imei="
                            + telephonyManager.getDeviceId()
                            + "&elapsedtime=" + String.valueOf(loadTime)
                            + "&startIndex=" + themeItems.size() + "&type=2";
                    PreviewDataTask previewDataTask = new PreviewDataTask(this);
                    previewDataTask.execute(new String[] {
                        listUrl
                    });
                    runningTasks.add(previewDataTask);
                }
            }
        }
    }

    public final void refresh() {
        // Reloads only when the empty text is showing and the network is available; the flags
        // below are refreshed either way.
        if (emptyText != null && emptyText.getVisibility() == View.VISIBLE) {
            if (!NetworkUtilities.isNetworkUnavailable(appContext)) {
                loadThemes();
            }
        }
        updateDownloadedStates();
        updateCurrentTheme();
    }

    public final void release() {
        if (downloadManager != null) {
            downloadManager.close();
        }
        // The adapter is cleared, and tasks cancelled, before the receiver is unregistered.
        themeAdapter.clear();
        cancelLoadTasks();
        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered, so a second release only logs.
            appContext.unregisterReceiver(downloadStateReceiver);
        } catch (IllegalArgumentException illegalargumentexception) {
            Log.v("OnlineThemeViewPager", "unregister receiver exception");
        }
    }

    @Override
    public final void onStateEnd() {
        loadEnabled = false;
    }
}
