/*
 * Shows the online scene desktop catalogue in a grid and fetches it page by page. loadFirstPage
 * and OnlineScrollListener start PreviewDownloadTask requests built from listUrl. parseList reads
 * an XML reply, appends DesktopItem objects to items and posts a result code to handler, while
 * updateList, showErrorMessage and updateUI apply a result by switching between the grid, the
 * empty text and the loading view. The static context, listUrl, detailsUrl and sharedItems are
 * shared with the click and scroll listeners, so a pager must be constructed before updateUrls or
 * either listener runs. release cancels pending tasks and unregisters the receiver.
 */
package com.vivo.launcher.theme.scenetheme;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.res.Resources;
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
import com.vivo.launcher.theme.classictheme.colorutil.NetworkUtilities;
import com.vivo.launcher.theme.classictheme.colorutil.ThemeHttpClient;

import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

public class OnlineDesktopViewPager extends FrameLayout implements ParseEndListener{

    private final int columnCount = 3;

    private View view;
    GridView gridView;
    RelativeLayout loadLayout;
    TextView emptyText;
    TelephonyManager telephonyManager;
    private int pageIndex = 0;

    private HashMap extras = new HashMap();

    /**
     * hasDesktop becomes true once a parsed batch holds at least one item, and loadFirstPage
     * resets it; updateList and showErrorMessage use it to pick the grid or the empty text.
     * hasMore goes false when onEnd is called, which stops further scroll-driven loads.
     */
    boolean hasDesktop = false;
    boolean loadingMore = false;
    boolean hasMore = true;

    Handler handler;
    /**
     * items is handed to the adapter in init. parseList appends to it, updateList prunes
     * duplicates from it, and the refresh methods set flags on its entries.
     */
    ArrayList items = new ArrayList();
    HashMap itemMap = new HashMap();
    /**
     * Static, so the most recently constructed pager supplies the context that updateUrls,
     * showErrorMessage and both listeners use.
     */
    static Context context = null;
    OnlineDesktopAdapter adapter;
    /**
     * The defaults use the device model with spaces removed. updateUrls replaces both with a fixed
     * model and a size chosen from screen density.
     */
    public static String listUrl = "http://theme.example/scene/desktop/list?model="
            + Build.MODEL.replace(" ","");
    public static String detailsUrl = "http://theme.example/scene/desktop/details?model="
            + Build.MODEL.replace(" ","");

    private boolean loaded = false;

    /**
     * itemCount is the size of the last parsed batch. The scroll listener sets lastLoadIndex to
     * the item count when it starts a request, and parseList resets it to 0, which blocks a second
     * request at the same count until the reply has been handled.
     */
    int itemCount;
    int lastLoadIndex = 0;

    /**
     * Both loadFirstPage and the scroll listener add each task they start, so release can cancel
     * it.
     */
    ArrayList tasks = new ArrayList();
    /**
     * Set once the scroll listener has shown the offline toast, so repeated scroll events while
     * offline do not show it again.
     */
    boolean networkError = false;

    /**
     * updateList points this at items itself rather than a copy; init clears it.
     */
    public static ArrayList sharedItems = new ArrayList();

    /**
     * Guards URL building and task start in the scroll listener.
     */
    Object lock = new Object();

    private HandlerThread workerThread = null;
    private Handler workerHandler = null;

    /**
     * Created once in init and closed in release.
     */
    private ThemeHttpClient cacheManager = null;

    public OnlineDesktopViewPager(Context c) {
        super(c);
        context = c;
        init();
    }

    public OnlineDesktopViewPager(Context c,
            AttributeSet attrs) {
        super(c,attrs);
        context = c;
        init();
    }

    /**
     * Parses one list reply while holding the pager's lock, then posts message 1 to handler when
     * items were added, 2 when parsing fails and 3 when the reply holds no items. New items are
     * appended after those already loaded, itemCount becomes the batch size, and hasDesktop turns
     * true for a non-empty batch. Example: with 12 items loaded and a reply of 12, items grows to
     * 24 and itemCount is 12.
     */
    static void parseList(OnlineDesktopViewPager pager, InputStream stream) {
        synchronized (pager) {
            try {
                SAXParserFactory factory = SAXParserFactory.newInstance();
                // Downloaded XML must not pull in external entities
                factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                SAXParser parser = factory.newSAXParser();
                OnlineDesktopXmlHandler listHandler = new OnlineDesktopXmlHandler();
                // Registers this pager as the handler's ParseEndListener so it can call onEnd,
                // which clears hasMore.
                listHandler.setListener(pager);
                if (stream != null) {
                    try {
                        parser.parse(stream, listHandler);
                    } catch (SocketTimeoutException e) {
                        Log.v("OnlineDesktopViewPager", "parser timeout exception");
                        pager.handler.obtainMessage(2).sendToTarget();
                        return;
                    } catch (Exception e) {
                        Log.v("OnlineDesktopViewPager", "parser exception");
                        pager.handler.obtainMessage(2).sendToTarget();
                        return;
                    }
                    ArrayList list = listHandler.getItems();
                    if (list == null || list.size() == 0) {
                        pager.handler.obtainMessage(3).sendToTarget();
                        return;
                    }
                    for (int i = 0; i < list.size(); i++) {
                        pager.items.add((DesktopItem) list.get(i));
                    }
                    pager.itemCount = list.size();
                    list.clear();
                    Log.i("OnlineDesktopViewPager", "get theme items:\n");
                    for (int i = 0; i < pager.items.size(); i++) {
                        Log.i("OnlineDesktopViewPager", ((DesktopItem) pager.items.get(i)).toString());
                    }
                    Log.i("OnlineDesktopViewPager", "\n");
                    if (pager.itemCount > 0) {
                        pager.hasDesktop = true;
                    }
                    pager.handler.obtainMessage(1).sendToTarget();
                }
                if (stream == null || "e".equals(stream)) {
                    pager.handler.obtainMessage(2).sendToTarget();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Reached when no early return happened, including after the outer catch. Clearing the
            // value lets the scroll listener start the next request.
            pager.lastLoadIndex = 0;
        }
    }

    /**
     * Chooses the size parameters of both URLs from the screen density. Any screen 540 pixels wide
     * or high is treated as density 270 first. Example: a 540x960 screen reported at 240 dpi gets
     * width=540&height=960, while an unlisted density such as 213 falls through to 720x1280; 160
     * and 240 both map to 480x800. This reads the static context, so a pager must already exist.
     */
    public static void updateUrls() {
        Resources res = context.getResources();
        int dpi = res.getDisplayMetrics().densityDpi;
        int screenWidth = res.getDisplayMetrics().widthPixels;
        int screenHeight = res.getDisplayMetrics().heightPixels;
        if (screenWidth == 540 || screenHeight == 540) {
            dpi = 270;
        }

        if (dpi == 160) {
            listUrl = "http://theme.example/scene/desktop/list?model=vivoxplay" +
                "&width=480&height=800";
            detailsUrl = "http://theme.example/scene/desktop/details?model=vivoxplay" +
                    "&width=480&height=800";
        } else if (dpi == 240) {
            listUrl = "http://theme.example/scene/desktop/list?model=vivoxplay" +
                "&width=480&height=800";
            detailsUrl = "http://theme.example/scene/desktop/details?model=vivoxplay" +
                    "&width=480&height=800";
        } else if (dpi == 270) {
            listUrl = "http://theme.example/scene/desktop/list?model=vivoxplay" +
                "&width=540&height=960";
            detailsUrl = "http://theme.example/scene/desktop/details?model=vivoxplay" +
                    "&width=540&height=960";
        } else if (dpi == 320) {
            listUrl = "http://theme.example/scene/desktop/list?model=vivoxplay" +
                "&width=720&height=1280";
            detailsUrl = "http://theme.example/scene/desktop/details?model=vivoxplay" +
                    "&width=720&height=1280";
        } else if (dpi == 480) {
            listUrl = "http://theme.example/scene/desktop/list?model=vivoxplay" +
                "&width=1080&height=1920";
            detailsUrl = "http://theme.example/scene/desktop/details?model=vivoxplay" +
                    "&width=1080&height=1920";
        } else if (dpi == 640) {
            listUrl = "http://theme.example/scene/desktop/list?model=vivoxplay" +
                    "&width=1440&height=2560";
            detailsUrl = "http://theme.example/scene/desktop/details?model=vivoxplay" +
                    "&width=1440&height=2560";
        } else {
            listUrl = "http://theme.example/scene/desktop/list?model=vivoxplay" +
                "&width=720&height=1280";
            detailsUrl = "http://theme.example/scene/desktop/details?model=vivoxplay" +
                    "&width=720&height=1280";
        }
    }

    /**
     * Clears hasMore so OnlineScrollListener stops requesting further pages.
     */
    @Override
    public final void onEnd() {
        hasMore = false;
    }

    /**
     * Inflates the online layout and wires the grid, adapter, listeners and handler, and clears
     * sharedItems so it starts empty. When external storage is not mounted, a no-SD-card layout is
     * added in place of the online layout and the receiver is not registered. The grid, empty text
     * and loading view fields still refer to the online layout in that case.
     */
    private void init() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        view = inflater.inflate(R.layout.online_desktop,null);

        telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null)
        Log.v("OnlineDesktopViewPager","imei = " + telephonyManager.getDeviceId());
        loadLayout = (RelativeLayout) view.findViewById(R.id.load_layout);
        loadLayout.setVisibility(View.VISIBLE);

        gridView = (GridView) view.findViewById(R.id.list);

        emptyText = (TextView) view.findViewById(R.id.empty_text);

        emptyText.setOnClickListener(emptyClickListener);
        emptyText.setVisibility(View.GONE);
        gridView.setVisibility(View.VISIBLE);

        items.clear();
        adapter = new OnlineDesktopAdapter(context, items);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(itemClickListener);
        gridView.setOnScrollListener(scrollListener);
        handler = new PagerMessageHandler(this,(byte)0);
        sharedItems.clear();

        if (cacheManager == null) {
            cacheManager = new ThemeHttpClient(context);
        }
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            view = inflater.inflate(R.layout.layout_no_sdcard, null);
            addView(view);
        } else {
            addView(view);
            IntentFilter filter = new IntentFilter();
            filter.addAction("action.vivo.launcher.desktop.installed.state.changed");
            filter.addAction("android.intent.action.local.scan.finished");
            context.registerReceiver(receiver, filter);
        }
    }

    private View.OnClickListener emptyClickListener = new PagerClickListener(this);

    AdapterView.OnItemClickListener itemClickListener =
            new OnlineItemClickListener(this);

    AbsListView.OnScrollListener scrollListener =
            new OnlineScrollListener(this);

    /**
     * Recomputes the using flag of every item. An installed package for which isLauncherPackage is
     * false follows Launcher.shouldLaunchScene alone. When isLauncherPackage is true, the item's
     * id must also equal getCurrentSceneId. An item whose package fails hasSceneForPackage is
     * never marked in use. Example: with shouldLaunchScene true and an installed scene package
     * whose id differs from the current one, the result is false.
     */
    final void refreshInstalledState() {
        if (items != null) {
            if (items.size() > 0) {
                boolean usingFlag = Launcher.shouldLaunchScene(context);
                for (int i = 0; i < items.size(); i++) {
                    String packageName = ((DesktopItem) items.get(i)).getPackageName();
                    boolean installedFlag = LocalDesktopViewPager.hasSceneForPackage(packageName);
                    Log.v("OnlineDesktopViewPager","usingFlag = true");
                    Log.v("OnlineDesktopViewPager","installedFlag = " + installedFlag);
                    boolean isscenetheme = LocalDesktopViewPager.isLauncherPackage(packageName);
                    String mThemeId = ((DesktopItem) items.get(i)).getId();
                    Log.v("OnlineDesktopViewPager","isscenetheme = " + isscenetheme);
                    Log.v("OnlineDesktopViewPager","mThemeId = " + mThemeId);
                    if (installedFlag) {
                        if (isscenetheme) {
                            if (mThemeId != null && mThemeId.equals(LocalDesktopViewPager.getCurrentSceneId())) {
                                if (usingFlag) {
                                    ((DesktopItem) items.get(i)).setUsing(true);
                                } else {
                                    ((DesktopItem) items.get(i)).setUsing(false);
                                }
                            } else {
                                ((DesktopItem) items.get(i)).setUsing(false);
                            }
                        } else {
                            if (usingFlag) {
                                ((DesktopItem) items.get(i)).setUsing(true);
                            } else {
                                ((DesktopItem) items.get(i)).setUsing(false);
                            }
                        }
                    } else {
                        ((DesktopItem) items.get(i)).setUsing(false);
                    }
                }
            }
        }
        // Runs whether or not the list had entries, so the grid is redrawn either way.
        adapter.notifyDataSetChanged();
    }

    /**
     * Recomputes the installed flag of every item. A package rejected by hasSceneForPackage is not
     * installed. When isLauncherPackage is true for it, hasSceneWithId must also accept the item's
     * id, so a different scene in the same package does not count. Any other accepted package
     * counts as installed.
     */
    final void refreshLocalState() {
        if (items != null) {
            if (items.size() > 0) {
                for (int i = 0; i < items.size(); i++) {
                    String packageName = ((DesktopItem) items.get(i)).getPackageName();
                    boolean installed = LocalDesktopViewPager.hasSceneForPackage(packageName);
                    boolean isscenetheme = LocalDesktopViewPager.isLauncherPackage(packageName);
                    String mThemeId = ((DesktopItem) items.get(i)).getId();
                    Log.v("OnlineDesktopViewPager","installed flag = " + installed);
                    Log.v("OnlineDesktopViewPager","isscenetheme = " + isscenetheme);
                    Log.v("OnlineDesktopViewPager","mThemeId = " + mThemeId);
                    if (installed) {
                        if (isscenetheme) {
                            if (mThemeId != null && LocalDesktopViewPager.hasSceneWithId(mThemeId)) {
                                ((DesktopItem) items.get(i)).setInstalled(true);
                            } else {
                                ((DesktopItem) items.get(i)).setInstalled(false);
                            }
                        } else {
                            ((DesktopItem) items.get(i)).setInstalled(true);
                        }
                    } else {
                        ((DesktopItem) items.get(i)).setInstalled(false);
                    }
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Applies a successful load: removes later duplicates of an id, publishes items through
     * sharedItems, refreshes both flag sets, and shows the grid or the empty text depending on
     * hasDesktop. The arg1 passed to the adapter's handler is the item count minus the last batch
     * size. With 24 items after a batch of 12 it is 12, which is where that batch starts if
     * nothing was removed.
     */
    static void updateList(OnlineDesktopViewPager pager) {
        Log.v("OnlineDesktopViewPager", "updateList hasDesktop = " + pager.hasDesktop);
        // Drop entries whose id appears earlier in the list
        if (pager.items != null && pager.items.size() >= 2) {
            for (int i = 0; i < pager.items.size(); i++) {
                for (int i1 = i + 1; i1 < pager.items.size(); i1++) {
                    if (((DesktopItem) pager.items.get(i)).getId().equals(((DesktopItem) pager.items.get(i1)).getId())) {
                        pager.items.remove(i1);
                        // Stepping i1 back re-checks the entry that slid into the removed slot.
                        // Example: ids [a, b, a, a] end as [a, b].
                        i1--;
                    }
                }
            }
        }
        // This is the same list object, so later changes to items show through sharedItems.
        sharedItems = pager.items;
        pager.refreshLocalState();
        pager.refreshInstalledState();
        pager.adapter.notifyDataSetChanged();
        if (pager.hasDesktop) {
            pager.emptyText.setVisibility(View.GONE);
            pager.gridView.setVisibility(View.VISIBLE);
        } else {
            pager.emptyText.setVisibility(View.VISIBLE);
            pager.gridView.setVisibility(View.GONE);
        }
        pager.loadLayout.setVisibility(View.GONE);
        Message message = pager.adapter.handler.obtainMessage(1);
        message.obj = pager.items;
        message.arg1 = pager.items.size() - pager.itemCount;
        pager.adapter.handler.sendMessage(message);
    }

    /**
     * Ends a failed load. Items already shown stay visible; otherwise the empty text appears. The
     * toast is skipped when storage is not mounted, because init has then shown the no-SD-card
     * layout instead.
     */
    static void showErrorMessage(OnlineDesktopViewPager pager) {
        Log.v("OnlineDesktopViewPager", "errorMessage hasDesktop = " + pager.hasDesktop);
        if (pager.hasDesktop) {
            pager.emptyText.setVisibility(View.GONE);
            pager.gridView.setVisibility(View.VISIBLE);
        } else {
            pager.emptyText.setVisibility(View.VISIBLE);
            pager.gridView.setVisibility(View.GONE);
        }
        pager.loadLayout.setVisibility(View.GONE);
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            String network_err = context.getResources().getString(R.string.network_err);
            Toast.makeText(context, network_err, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Shows only the empty text, without checking hasDesktop.
     */
    static void updateUI(OnlineDesktopViewPager pager) {
        Log.v("OnlineDesktopViewPager", "updateUI");
        pager.emptyText.setVisibility(View.VISIBLE);
        pager.gridView.setVisibility(View.GONE);
        pager.loadLayout.setVisibility(View.GONE);
    }

    /**
     * Retries the first page only when the empty text is showing and the network is up, then
     * recomputes both flag sets. loadFirstPage itself does nothing if items already exist.
     */
    public final void refresh() {
        if (emptyText != null && emptyText.getVisibility() == View.VISIBLE
                && !NetworkUtilities.isNetworkUnavailable(context)) {
            loadFirstPage();
        }
        refreshLocalState();
        refreshInstalledState();
    }

    private BroadcastReceiver receiver = new PagerRefreshReceiver(this);

    /**
     * Starts a list request only when no items are loaded. Resetting hasDesktop means a failed
     * reply leaves the empty text showing. The URL adds the device id, the elapsed realtime and a
     * startIndex that is 0 here, since the list is empty.
     */
    public final void loadFirstPage() {
        if (items == null || items.size() <= 0) {
            hasDesktop = false;
            updateUrls();
            long currentTime = SystemClock.elapsedRealtime();
            String mUrl = listUrl + "&imei=" + telephonyManager.getDeviceId()
                + "&elapsedtime=" + String.valueOf(currentTime)
                + "&startIndex=" + items.size() + "&type=0";

            PreviewDownloadTask task = new PreviewDownloadTask(this, (byte)0);
            task.execute(new String[] {mUrl});
            tasks.add(task);
        }
    }

    public final void refreshAll() {
        refreshLocalState();
        refreshInstalledState();
    }

    /**
     * Closes the HTTP client, clears the adapter, cancels every unfinished task with interruption
     * and unregisters the receiver. The IllegalArgumentException is ignored because init skips
     * registration when storage is not mounted.
     */
    public final void release() {
        if (cacheManager != null) {
            cacheManager.close();
        }
        adapter.clear();
        int size = tasks.size();
        for (int i = 0; i < size; i++) {
            PreviewDownloadTask task = (PreviewDownloadTask) tasks.get(i);
            if (!task.isCancelled()) {
                task.cancel(true);
            }
        }
        try {
            context.unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {

        }
    }
}
