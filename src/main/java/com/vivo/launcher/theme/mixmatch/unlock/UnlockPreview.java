/*
 * Shows a two-page preview of one lock-screen unlock style and lets the user download, delete or
 * apply it. Each intent picks one of three modes from its "state" extra: a local package, the
 * built-in default style, or an online catalogue item. onNewIntent reads an index into
 * ThemeRepository.themes or OnlineUnlockViewPager.sharedItems, wires the footer buttons, and fills
 * the pages from cached preview files, from the package zip, or by starting background tasks that
 * fetch a detail XML. Applying is driven by a counter: installStep performs one step per call and
 * posts a delayed uiHandler message, and its last step posts message 1 instead. finishInstall
 * records the applied style in the unlock-style table and closes the activity.
 */
package com.vivo.launcher.theme.mixmatch.unlock;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.os.StatFs;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.vivo.download.provider.DownloadContract;
import com.vivo.launcher.R;
import com.vivo.launcher.theme.classictheme.IndicatorLayout;
import com.vivo.launcher.theme.classictheme.MultiScreenView;
import com.vivo.launcher.theme.classictheme.OnIndexChangedListener;
import com.vivo.launcher.theme.classictheme.ScreenMetrics;
import com.vivo.launcher.theme.classictheme.ThemeImageCache;
import com.vivo.launcher.theme.classictheme.ThemeReceiverRegistrar;
import com.vivo.launcher.theme.classictheme.db.ThemeContract;
import com.vivo.launcher.theme.mixmatch.wallpaper.util.LockScreenManager;
import com.vivo.launcher.theme.mixmatch.wallpaper.util.WallpaperUtils;
import com.vivo.launcher.widget.VivoActivity;
import com.vivo.launcher.widget.VivoMarkupView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.tools.zip.ZipEntry;
import org.apache.tools.zip.ZipFile;

public class UnlockPreview extends VivoActivity implements OnIndexChangedListener {
    private static final BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
    /**
     * Path of the package being previewed. onNewIntent sets it from the local list entry, or from
     * the database row of the online item, so it can be null for an online item with no row.
     * Because it is static, it holds the value from the last intent handled by any instance.
     */
    public static String previewPath;
    /**
     * Set to this activity in onCreate. The static database, toast and install helpers read it, so
     * they must not run before onCreate.
     */
    static Context appContext;
    private MultiScreenView screenView;
    private IndicatorLayout indicatorLayout;
    private TextView indicatorText;
    private TextView detailText;
    /**
     * Receives message 0 from scheduleUpdate and message 1 from the fifth install step; both are
     * posted with a 200 ms delay.
     */
    UiHandler uiHandler;
    private VivoMarkupView localFoot;
    private VivoMarkupView onlineFoot;
    private Button deleteButton;
    private Button applyButton;
    Button downloadButton;
    Button deleteOnlineButton;
    private ThemeImageCache themeUtils;
    private ThemeRepository themeRepository;
    /**
     * Target directory of the install steps. The static methods unzipFile and prepareLockscreenDir
     * repeat this path as a literal, because a static method cannot read this instance field.
     */
    private final String lockscreenDir = "/data/data/com.vivo.launcher/files/lockscreen/";
    private Intent launchIntent = null;
    /**
     * Install progress counter. It is 0 when idle and rises by one on each installStep call that
     * finds the package. The fifth step adds one more to reach 6, which equals progressMax so the
     * bar is full. finishInstall sets it back to 0.
     */
    int applyStep = 0;
    ProgressBar progressBar;
    int progressMax = 6;
    /**
     * Positions in ThemeRepository.themes and OnlineUnlockViewPager.sharedItems. Each stays -1
     * until onNewIntent accepts an in-range index, and onlineMode decides which one the download,
     * install and finish paths read.
     */
    int localIndex = -1;
    int onlineIndex = -1;
    boolean onlineMode = false;
    int downloadProgress = 0;
    /**
     * Detail request URL last built by the online branch of onNewIntent, written under lock
     * together with starting its task.
     */
    private String requestUrl = null;
    TelephonyManager telephonyManager;
    /**
     * Preview image URLs from the last detail XML parsed by loadPreviewInfo or logPreviewInfo;
     * loadPreviewInfo hands this list to a PreviewLoadTask.
     */
    ArrayList previewUrls = null;
    HashMap previewCache = new HashMap();
    /**
     * Holds the two preview bitmaps built by loadPreviewBitmaps, which returns this same list.
     * onNewIntent stores that return value in previewBitmaps, so both fields usually refer to one
     * list, and the second loop of recycleBitmaps then finds those bitmaps already recycled.
     */
    ArrayList bitmapCache = new ArrayList();
    private ArrayList previewBitmaps = new ArrayList();
    /**
     * Guards building requestUrl together with starting a task and adding it to applyTasks or
     * pendingTasks in onNewIntent.
     */
    Object lock = new Object();

    private long initTime = 0;
    private long lastTime = 0;
    /**
     * Task lists: onNewIntent adds DownloadInfoTask instances to pendingTasks and ApplyPreviewTask
     * instances to applyTasks, which cancelApplyTasks cancels. PreviewLoadTask instances go to
     * downloadTasks, and loadPreviewInfo cancels them before starting a new one.
     */
    private ArrayList pendingTasks = new ArrayList();
    ArrayList applyTasks = new ArrayList();
    ArrayList downloadTasks = new ArrayList();

    String pendingName;
    /**
     * Created by the first showInstallDialog call and reused afterwards. finishInstall dismisses
     * it and sets it to null, so the next install builds a new one; the missing-file path in
     * installStep only dismisses it.
     */
    AlertDialog progressDialog;
    /**
     * Package size in bytes from the last detail XML whose size field was all digits;
     * enqueueDownload sends it as total_bytes only when positive.
     */
    int totalBytes;
    /**
     * Name of the inner .zip entry last copied by saveZipFile; step 3 of installStep unzips
     * lockscreenDir plus this name. It keeps its earlier value when saveZipFile finds its target
     * already present.
     */
    String zipEntryName = null;
    /**
     * Lock-screen wallpaper helper obtained in onCreate; step 4 of installStep passes it the
     * extracted background bitmap.
     */
    LockScreenManager wallpaperManager = null;
    private ArrayList screenViews = new ArrayList();
    /**
     * Receivers and click listeners are built once per activity with a back reference to it.
     * onCreate registers the four receivers and onDestroy unregisters them. deleteListener serves
     * the delete button in both local and online modes.
     */
    private BroadcastReceiver downloadReceiver = new UnlockPreviewDownloadReceiver(this);
    private BroadcastReceiver mediaReceiver = new SdCardStateReceiver(this);
    private BroadcastReceiver themeReceiver = new UnlockPreviewHomeReceiver(this);
    private BroadcastReceiver localeReceiver = new LocaleReceiver(this);
    private View.OnClickListener onlineApplyListener = new UnlockButtonClickListener(this);
    private View.OnClickListener deleteListener = new OnlineDownloadListener(this);
    private View.OnClickListener defaultApplyListener = new DefaultApplyListener(this);
    private View.OnClickListener localApplyListener = new LocalApplyListener(this);
    private View.OnClickListener previewClickListener = new PreviewClickListener(this);
    DialogInterface.OnDismissListener dismissListener = new UnlockDismissListener(this);

    static {
        decodeOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
    }

    /**
     * Queues a package download by inserting a row into the download provider and returns 0. It
     * returns -1 when external storage is not mounted and -2 when free space is too small. It
     * reads the current online item at onlineIndex, so that index must be valid. The body is
     * synchronized on this, as loadPreviewInfo is, so the two never run at the same time on one
     * activity.
     */
    int enqueueDownload(Context context, String url) {
        int result;

        synchronized (this) {
            ContentResolver resolver = context.getContentResolver();
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
                // Free space is block size times available blocks in long arithmetic. For example,
                // 4096-byte blocks with 3000 available give 12,288,000 bytes. A 2,000,000-byte
                // package then needs more than 12,485,760 bytes, so the result is -2.
                long blockSize = stat.getBlockSize();
                long availableBlocks = stat.getAvailableBlocks();
                String size = ((UnlockInfo) OnlineUnlockViewPager.sharedItems.get(onlineIndex)).getSize();
                int fileSize = 0;
                // An empty or non-digit size string counts as 0, so only the 10 MB margin is then
                // required.
                if (!TextUtils.isEmpty(size) && TextUtils.isDigitsOnly(size)) {
                    fileSize = Integer.valueOf(size).intValue();
                }
                // keep at least 10 MB free besides the package itself
                if (blockSize * availableBlocks <= fileSize + 10485760) {
                    result = -2;
                } else {
                    ContentValues values = new ContentValues();
                    // The title falls back to the unknown_theme string when the item's title is
                    // null or empty. The chosen text is used for the file hint, the row title and
                    // the notification extras.
                    String resourceText = appContext.getResources().getString(R.string.unknown_theme);
                    String name = ((UnlockInfo) OnlineUnlockViewPager.sharedItems.get(onlineIndex)).getTitle();
                    if (name != null && !"".equals(name)) {
                        resourceText = name;
                    }
                    values.put("uri", url);
                    values.put("entity", context.getPackageName());
                    values.put("notificationpackage", context.getPackageName());
                    // Completion notices name UnlockDownloadReceiver. The extras join item id and
                    // title with "@", so id 42 and title Rain give "42@Rain".
                    values.put("notificationclass", UnlockDownloadReceiver.class.getCanonicalName());
                    values.put("visibility", Integer.valueOf(0));
                    // The suggested file name is the title plus ".iuz", for example "Rain.iuz".
                    values.put("hint", new StringBuilder(String.valueOf(resourceText)).append(".iuz").toString());
                    values.put("title", resourceText);
                    values.put("notificationextras", new StringBuilder(String.valueOf(
                            ((UnlockInfo) OnlineUnlockViewPager.sharedItems.get(onlineIndex)).getId())).append("@")
                            .append(resourceText).toString());
                    values.put("destination", Integer.valueOf(0));
                    values.put("destination_sub_dir", "/i主题/解锁样式/");
                    values.put("lastmod", Long.valueOf(System.currentTimeMillis()));
                    values.put("is_visible_in_downloads_ui", Boolean.TRUE);
                    values.put("useragent", "IQooTheme");
                    values.put("control", Integer.valueOf(0));
                    values.put("description", "com.vivo.launcher");
                    if (totalBytes > 0) {
                        values.put("total_bytes", Integer.valueOf(totalBytes));
                    }
                    values.put("mimetype", "application/octet-stream");
                    resolver.insert(DownloadContract.contentUri, values);
                    Log.v("UnlockPreview", "downloadUnlockPackage");
                    result = 0;
                }
            } else {
                result = -1;
            }
        }
        return result;
    }

    /**
     * Puts bitmaps on the page views created by initScreenView or by the default-unlock branch of
     * onNewIntent. With a null list, each existing page below totalNum gets the no_preview_default
     * drawable. Otherwise page i shows bitmaps[i], and a null entry falls back to that drawable.
     * Indices past the end of either screenViews or the list are skipped, so totalNum 2 with a
     * one-item list fills only page 0. A totalNum of 0 or less does nothing.
     */
    void updateScreenView(int totalNum, ArrayList bitmaps) {
        Log.d("UnlockPreview", "updateScreenView: totalNum is " + totalNum);
        if (totalNum > 0) {
            ImageView view;
            int index;
            if (bitmaps == null) {
                index = 0;
                while (index < totalNum) {
                    if (screenViews.size() > index) {
                        view = (ImageView) screenViews.get(index);
                        view.setImageResource(R.drawable.no_preview_default);
                        screenView.invalidate();
                    }
                    index++;
                }
                return;
            }
            index = 0;
            while (index < totalNum) {
                if (screenViews.size() > index && bitmaps.size() > index) {
                    view = (ImageView) screenViews.get(index);
                    if (view != null) {
                        view.setImageBitmap((Bitmap) bitmaps.get(index));
                        if (bitmaps.get(index) == null) {
                            view.setImageResource(R.drawable.no_preview_default);
                        }
                        screenView.invalidate();
                    }
                }
                index++;
            }
        }
    }

    /**
     * Writes the bitmap as JPEG at quality 95 to ThemeRepository.cacheDir plus filename, only when
     * that file does not exist yet, so the first cached preview is kept. The file is made readable
     * and writable by all users. The data is JPEG even for names ending in .png; BitmapFactory
     * detects the format from the bytes, so loadPreviewBitmaps still decodes them. An IOException
     * is printed and swallowed.
     */
    private static void saveBitmap(Bitmap bitmap, String filename) {
        Log.v("UnlockPreview", "filename = " + filename);
        if (!(bitmap == null || filename == null)) {
            File file = new File(ThemeRepository.cacheDir + filename);
            if (!file.exists()) {
                try {
                    file.createNewFile();
                    file.setReadable(true, false);
                    file.setWritable(true, false);
                    BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
                    if (bitmap != null) {
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 95, bos);
                        bos.flush();
                        bos.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    // Parses the detail XML of an online style, starts loading its previews and stores size and download url.
    void loadPreviewInfo(InputStream stream) {
        // Cancels each earlier PreviewLoadTask not yet cancelled, so an older item's previews stop
        // loading before this item's start. Only the first parsed item is used. Any exception,
        // including an empty item list, is printed and ends the method at that point.
        synchronized (this) {
            try {
                int taskCount = downloadTasks.size();
                for (int i = 0; i < taskCount; i++) {
                    PreviewLoadTask task = (PreviewLoadTask) downloadTasks.get(i);
                    if (!task.isCancelled()) {
                        task.cancel(true);
                    }
                }
                SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
                UnlockXmlHandler handler = new UnlockXmlHandler();
                if (stream != null) {
                    parser.parse(stream, handler);
                    ArrayList items = handler.getUnlocks();
                    String name = ((UnlockInfo) items.get(0)).getTitle();
                    previewUrls = ((UnlockInfo) items.get(0)).getPreviewUrls();
                    // Everything below runs only when the XML gave preview URLs; otherwise size,
                    // download URL and button state are left as they were.
                    if (previewUrls != null) {
                        PreviewLoadTask task = new PreviewLoadTask(this, (byte) 0);
                        downloadTasks.add(task);
                        task.execute(new ArrayList[]{previewUrls});
                        String model = ((UnlockInfo) items.get(0)).getModel();
                        String author = ((UnlockInfo) items.get(0)).getAuthor();
                        String version = ((UnlockInfo) items.get(0)).getVersion();
                        String size = ((UnlockInfo) items.get(0)).getSize();
                        String description = ((UnlockInfo) items.get(0)).getDescription();
                        ((UnlockInfo) items.get(0)).getDownloads();
                        ((UnlockInfo) items.get(0)).getRating();
                        ((UnlockInfo) items.get(0)).getUpdateTime();
                        String info = "name: " + name + "\nmodel: " + model + "\nauthor: " + author + "\nversion: "
                                + version + "\nsize: " + size + "\n\ndescription: " + description + "\n\n";
                        Log.d("UnlockPreview", "get preview data: " + info);
                        // A digits-only size goes into totalBytes and is copied onto the shared
                        // online item, so a later enqueueDownload reads the same figure.
                        if (!TextUtils.isEmpty(size) && TextUtils.isDigitsOnly(size)) {
                            totalBytes = Integer.valueOf(size);
                            ((UnlockInfo) OnlineUnlockViewPager.sharedItems.get(onlineIndex)).setSize(size);
                        }
                        String downloadUrl;
                        // When a TelephonyManager exists, the device id is appended to the
                        // download URL directly, with no separator; otherwise the URL from the XML
                        // is used as is.
                        if (telephonyManager != null) {
                            downloadUrl = new StringBuilder(String.valueOf(((UnlockInfo) items.get(0)).getDownloadUrl()))
                                    .append(telephonyManager.getDeviceId()).toString();
                        } else {
                            downloadUrl = ((UnlockInfo) items.get(0)).getDownloadUrl();
                        }
                        Log.v("UnlockPreview", "mDownloadUrl = " + downloadUrl);
                        ((UnlockInfo) OnlineUnlockViewPager.sharedItems.get(onlineIndex)).setDownloadUrl(downloadUrl);
                        // State 2 is the in-progress download state in onNewIntent's switch. The
                        // download button stays disabled for it and is enabled for every other
                        // value, including -1 when no row exists.
                        if (queryUnlockState(((UnlockInfo) OnlineUnlockViewPager.sharedItems.get(onlineIndex)).getId()) == 2) {
                            downloadButton.setEnabled(false);
                        } else {
                            downloadButton.setEnabled(true);
                        }
                        items.clear();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Parses a detail XML the same way as loadPreviewInfo and sets previewUrls, but only logs the
     * fields. It starts no task and changes neither the shared item nor any button. Exceptions are
     * printed and swallowed.
     */
    void logPreviewInfo(InputStream stream) {
        synchronized (this) {
            try {
                SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
                UnlockXmlHandler handler = new UnlockXmlHandler();
                if (stream != null) {
                    parser.parse(stream, handler);
                    ArrayList items = handler.getUnlocks();
                    String name = ((UnlockInfo) items.get(0)).getTitle();
                    previewUrls = ((UnlockInfo) items.get(0)).getPreviewUrls();
                    if (previewUrls != null) {
                        String model = ((UnlockInfo) items.get(0)).getModel();
                        String author = ((UnlockInfo) items.get(0)).getAuthor();
                        String version = ((UnlockInfo) items.get(0)).getVersion();
                        String size = ((UnlockInfo) items.get(0)).getSize();
                        String description = ((UnlockInfo) items.get(0)).getDescription();
                        ((UnlockInfo) items.get(0)).getDownloads();
                        ((UnlockInfo) items.get(0)).getRating();
                        ((UnlockInfo) items.get(0)).getUpdateTime();
                        String info = "name: " + name + "\nmodel: " + model + "\nauthor: " + author + "\nversion: "
                                + version + "\nsize: " + size + "\n\ndescription: " + description + "\n\n";
                        Log.d("UnlockPreview", "get preview data: " + info);
                        items.clear();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Removes the first entry of ThemeRepository.themes whose id equals id, then stops. A null or
     * empty id, or no match, leaves the list unchanged.
     */
    static void removeLocalUnlock(String id) {
        if (id != null && !"".equals(id)) {
            int size = ThemeRepository.themes.size();
            for (int i = 0; i < size; i++) {
                if (id.equals(((UnlockInfo) ThemeRepository.themes.get(i)).getId())) {
                    ThemeRepository.themes.remove(i);
                    return;
                }
            }
        }
    }

    /**
     * Deletes the file at path. The unlock_delete_file_not_find toast is shown when the path is
     * null or empty, or when the file does not exist. A SecurityException from exists() is treated
     * as not found; one from delete() is printed and ignored.
     */
    static void deleteUnlockFile(String path) {
        if (path != null && !"".equals(path)) {
            File file = new File(path);
            boolean exists;
            try {
                exists = file.exists();
            } catch (SecurityException e) {
                e.printStackTrace();
                exists = false;
            }
            if (!exists) {
                String text = appContext.getResources().getString(R.string.unlock_delete_file_not_find);
                Toast.makeText(appContext, text, Toast.LENGTH_SHORT).show();
            } else {
                try {
                    file.delete();
                } catch (SecurityException e) {
                    e.printStackTrace();
                }
            }
        } else {
            String text = appContext.getResources().getString(R.string.unlock_delete_file_not_find);
            Toast.makeText(appContext, text, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Setup order: appContext is set before LockScreenManager and ThemeImageCache are created with
     * it. Every view is found before onNewIntent uses it. The launch intent is handed to
     * onNewIntent last, so the first intent and later ones take the same path.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.preview);
        appContext = this;
        setLeftText("");
        // The service can be null; loadPreviewInfo then falls back to the plain download URL.
        this.telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        if (this.telephonyManager != null) {
            Log.v("UnlockPreview", "imei = " + this.telephonyManager.getDeviceId());
        }
        this.wallpaperManager = LockScreenManager.getInstance(appContext);

        this.detailText = (TextView) this.findViewById(R.id.detail);
        this.detailText.setVisibility(View.GONE);
        this.screenView = (MultiScreenView) this.findViewById(R.id.screen_view);
        this.screenView.addPageChangeListener(this);
        // The pager stays invisible until initScreenView or the default-unlock branch of
        // onNewIntent fills and shows it.
        this.screenView.setVisibility(View.INVISIBLE);
        this.indicatorLayout = (IndicatorLayout) this.findViewById(R.id.indicator);
        this.indicatorText = (TextView) findViewById(R.id.indicator_text);
        this.localFoot = (VivoMarkupView) this.findViewById(R.id.local_foot);
        this.localFoot.showSideButtons();
        this.onlineFoot = (VivoMarkupView) this.findViewById(R.id.online_foot);
        this.onlineFoot.showSideButtons();
        this.uiHandler = new UiHandler(this, (byte) 0);
        this.themeRepository = new ThemeRepository(this);
        this.themeUtils = new ThemeImageCache(appContext);
        // themeReceiver is registered through ThemeReceiverRegistrar, the other three directly
        // with their filters; onDestroy unregisters all four.
        ThemeReceiverRegistrar.registerMediaReceiver(this, this.themeReceiver);
        IntentFilter downloadFilter = new IntentFilter();
        // Download state changes, the finish-preview action and theme progress broadcasts all
        // reach downloadReceiver.
        downloadFilter.addAction("action.vivo.launcher.unlock.download.state.changed");
        downloadFilter.addAction("action.vivo.launcher.unlock.finish.perview");
        downloadFilter.addAction("com.vivo.launcher.ACTION_THEME_PROGRESS");
        this.registerReceiver(this.downloadReceiver, downloadFilter);
        IntentFilter mediaFilter = new IntentFilter();
        mediaFilter.addAction(Intent.ACTION_MEDIA_EJECT);
        mediaFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        mediaFilter.addAction(Intent.ACTION_MEDIA_SCANNER_FINISHED);
        mediaFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        mediaFilter.addAction(Intent.ACTION_MEDIA_SHARED);
        // Media broadcasts carry a file: URI, so without this data scheme the filter would match
        // none of them.
        mediaFilter.addDataScheme("file");
        this.registerReceiver(this.mediaReceiver, mediaFilter);
        IntentFilter localeFilter = new IntentFilter();
        localeFilter.addAction(Intent.ACTION_LOCALE_CHANGED);
        this.registerReceiver(this.localeReceiver, localeFilter);
        this.launchIntent = this.getIntent();
        this.onNewIntent(this.getIntent());
    }

    /**
     * Returns the state column (index 2) of the first unlock-style row whose uid equals id, or -1
     * when the query returns no cursor or no row. In onNewIntent, 1 and unknown values show
     * Download, 2 shows a disabled Downloading, and 3 and 4 show Apply; finishInstall marks the
     * applied row 4. A null id is sent as the text "null".
     */
    static int queryUnlockState(String id) {
        Cursor cursor = null;
        String selection = "uid = ?";
        int state;
        try {
            cursor = appContext.getContentResolver().query(ThemeContract.unlockStyleUri, null, selection,
                    new String[]{String.valueOf(id)}, null);
            if (cursor == null) {
                return -1;
            }
            if (!cursor.moveToFirst()) {
                return -1;
            }
            state = cursor.getInt(2);
            Log.d("UnlockPreview", "queryUnlockState: uid = " + id + ", state = " + state);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return state;
    }

    /**
     * Same lookup as queryUnlockState, but returns the path column (index 3), or null when there
     * is no cursor or no row.
     */
    private static String queryUnlockPath(String id) {
        Cursor cursor = null;
        String selection = "uid = ?";
        String path;
        try {
            cursor = appContext.getContentResolver().query(ThemeContract.unlockStyleUri, null, selection,
                    new String[]{String.valueOf(id)}, null);
            if (cursor == null) {
                return null;
            }
            if (!cursor.moveToFirst()) {
                return null;
            }
            path = cursor.getString(3);
            Log.d("UnlockPreview", "queryUnlockState: uid = " + id + ", path = " + path);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return path;
    }

    /**
     * Rebuilds the pager with exactly two pages at thumbnail size, each showing
     * no_preview_default. screenViews is refilled in the same order, so page i matches
     * screenViews[i] for updateScreenView.
     */
    private void initScreenView() {
        int totalNum = 2;
        Log.d("UnlockPreview", "initScreenView: totalNum is " + totalNum);
        this.screenView.setVisibility(View.VISIBLE);
        this.screenView.removeAllPages();
        this.screenViews.clear();
        ScreenMetrics metrics = ThemeImageCache.getThumbnailSize(appContext);
        int width = metrics.getWidth();
        int height = metrics.getHeight();
        int i = 0;
        while (i < totalNum) {
            ImageView view = new ImageView(appContext);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(width, height);
            view.setLayoutParams(params);
            view.setScaleType(ImageView.ScaleType.FIT_XY);
            view.setImageResource(R.drawable.no_preview_default);
            view.setClickable(true);
            view.setVisibility(View.VISIBLE);
            this.screenViews.add(view);
            this.screenView.addPage(i, view);
            i++;
        }
    }

    /**
     * Recycles every bitmap in bitmapCache and previewBitmaps that is not already recycled, then
     * empties both lists. Views still holding those bitmaps must get new images before they draw
     * again, since Android cannot draw a recycled bitmap. onDestroy calls this, and so does
     * onNewIntent before loading another online item's previews.
     */
    final void recycleBitmaps() {
        int i;
        int length = this.bitmapCache.size();
        for (i = 0; i < length; i++) {
            Bitmap bitmap = (Bitmap) this.bitmapCache.get(i);
            if (bitmap != null && !bitmap.isRecycled()) {
                Log.v("UnlockPreview", "ScenePreview bitmapCache recycle");
                bitmap.recycle();
            }
        }
        length = this.previewBitmaps.size();
        for (i = 0; i < length; i++) {
            Bitmap bitmap = (Bitmap) this.previewBitmaps.get(i);
            if (bitmap != null && !bitmap.isRecycled()) {
                Log.v("UnlockPreview", "ScenePreview previewBitmap recycle");
                bitmap.recycle();
            }
        }
        this.bitmapCache.clear();
        this.previewBitmaps.clear();
    }

    /**
     * Returns true only for a non-empty path whose file exists; null, an empty path or a
     * SecurityException give false.
     */
    static boolean fileExists(String path) {
        boolean exists = false;
        if (path != null && !"".equals(path)) {
            File file = new File(path);
            try {
                exists = file.exists();
            } catch (SecurityException e) {
                e.printStackTrace();
            }
        }
        return exists;
    }

    /**
     * Finds the package to install. In online mode it is the path column of the current item's
     * database row, or null without a row. In local mode it is the path of
     * ThemeRepository.themes[localIndex], or null when localIndex is past the end.
     */
    final String getApplyPath() {
        Cursor cursor = null;
        String path;
        if (onlineMode) {
            String id = ((UnlockInfo) OnlineUnlockViewPager.sharedItems.get(onlineIndex)).getId();
            try {
                cursor = appContext.getContentResolver().query(ThemeContract.unlockStyleUri, null, "uid = ?",
                        new String[]{String.valueOf(id)}, null);
                if (cursor != null && cursor.moveToFirst()) {
                    path = cursor.getString(3);
                    Log.d("UnlockPreview", "applyed theme(online) path is: " + path);
                } else {
                    path = null;
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        } else {
            path = localIndex < ThemeRepository.themes.size()
                    ? ((UnlockInfo) ThemeRepository.themes.get(localIndex)).getPath() : null;
        }
        return path;
    }

    /**
     * Builds the non-cancelable install dialog once and shows the same instance on later calls.
     * progressBar is created only here, so installStep needs this method to have run first.
     */
    void showInstallDialog() {
        if (progressDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            View view = View.inflate(this, R.layout.dialog_view, null);
            progressBar = (ProgressBar) view.findViewById(R.id.progress);
            progressBar.setMax(progressMax);
            ((TextView) view.findViewById(R.id.message_text)).setText(R.string.install);
            builder.setCancelable(false);
            progressDialog = builder.create();
            // system alert window, centered
            progressDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            progressDialog.setOnDismissListener(dismissListener);
            progressDialog.show();
            progressDialog.getWindow().setGravity(Gravity.CENTER);
            Display display = getWindowManager().getDefaultDisplay();
            int width = display.getWidth();
            Log.v("UnlockPreview", "width = " + width + " height = " + display.getHeight());
            // Width is 7/8 of the display, divided by 8 first in integer math: 1080 px gives
            // 1080/8 = 135, then 135 * 7 = 945 px. -2 is WRAP_CONTENT for the height.
            progressDialog.getWindow().setLayout(width / 8 * 7, -2);
            // The custom view is set after show(), replacing the content the AlertDialog installs
            // when it is first shown.
            progressDialog.getWindow().setContentView(view);
        } else {
            progressDialog.show();
        }
    }

    /**
     * Extracts every entry of the zip at zipFilePath into the lockscreen directory and starts
     * "chmod 755" on each folder and file created. Entries whose canonical target falls outside
     * that directory, such as "../x.png", are skipped. A null or empty path returns at once. An
     * archive that cannot be opened throws IOException to the caller. The chmod processes are
     * started but not waited for.
     */
    static void unzipFile(String zipFilePath) throws IOException {
        if (zipFilePath == null || "".equals(zipFilePath)) {
            return;
        }
        ZipFile zFile = new ZipFile(zipFilePath);
        Enumeration entries = zFile.getEntries();
        String[] cmd = new String[3];
        cmd[0] = "chmod";
        cmd[1] = "755";
        Runtime rt = Runtime.getRuntime();
        int j = 0;
        while (entries.hasMoreElements()) {
            ZipEntry entry = (ZipEntry) entries.nextElement();
            String zipName = entry.getName();
            if (!isInsideDir(new File("/data/data/com.vivo.launcher/files/lockscreen/"),
                    new File("/data/data/com.vivo.launcher/files/lockscreen/" + File.separator + zipName))) {
                Log.d("UnlockPreview", "skipping entry outside lockscreen dir: " + zipName);
                continue;
            }
            InputStream in = zFile.getInputStream(entry);
            Log.d("UnlockPreview", "unzipping file: " + zipName);
            if (entry.isDirectory()) {
                Log.d("UnlockPreview", new StringBuilder(String.valueOf(zipName)).append("is a folder").toString());
                // Directory entry names end in "/", so one character is cut before the folder path
                // is built.
                zipName = zipName.substring(0, zipName.length() - 1);
                File f = new File("/data/data/com.vivo.launcher/files/lockscreen/" + File.separator + zipName);
                if (!f.exists()) {
                    try {
                        f.mkdir();
                    } catch (Exception e) {
                    }
                }
                cmd[2] = f.getAbsolutePath();
                rt.exec(cmd);
                if (j == 0) {
                    f.toString();
                }
                j++;
                Log.d("UnlockPreview", "mkdir " + f.getAbsolutePath());
            } else {
                Log.d("UnlockPreview", new StringBuilder(String.valueOf(zipName)).append("is a normal file").toString());
                File file = new File("/data/data/com.vivo.launcher/files/lockscreen/" + File.separator + zipName);
                // For a file entry, the parent folders are created first so that nested names such
                // as "res/a.png" can be written.
                if (file.isDirectory()) {
                    file.mkdirs();
                } else {
                    file.getParentFile().mkdirs();
                }
                file.createNewFile();
                FileOutputStream fileOuputStream = new FileOutputStream(file);
                byte[] buf = new byte[1024];
                while (true) {
                    int i = in.read(buf);
                    if (i == -1) {
                        break;
                    }
                    fileOuputStream.write(buf, 0, i);
                    fileOuputStream.flush();
                }
                fileOuputStream.close();
                cmd[2] = file.getAbsolutePath();
                rt.exec(cmd);
            }
            in.close();
        }
        zFile.close();
    }

    /**
     * True when file resolves to base itself or to something below it. Canonical paths remove ".."
     * and symbolic links. The appended separator stops a sibling such as ".../lockscreen2/a" from
     * passing the prefix test for ".../lockscreen".
     */
    private static boolean isInsideDir(File base, File file) throws IOException {
        String basePath = base.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        return filePath.equals(basePath) || filePath.startsWith(basePath + File.separator);
    }

    /**
     * Returns two preview bitmaps for the package at filePath, or null when filePath is null or
     * empty or when cached files exist but fail to decode. filePath must start with
     * ThemeRepository.unlockStyleDir; the remainder becomes subPath, and the cache names append
     * preview1 and preview2 to it. For example, "Rain.iuz" in that directory uses cacheDir +
     * "Rain.iuzpreview1.jpg". The list returned is bitmapCache itself.
     */
    private ArrayList loadPreviewBitmaps(String filePath) {
        ArrayList arrayList = null;
        if (!(filePath == null || "".equals(filePath))) {
            String subPath = filePath.substring(ThemeRepository.unlockStyleDir.length(), filePath.length());
            Log.v("UnlockPreview", "subPath = " + subPath);
            boolean cached = false;
            if (new File(ThemeRepository.cacheDir + subPath + "preview1.jpg").exists()
                    && new File(ThemeRepository.cacheDir + subPath + "preview2.jpg").exists()) {
                cached = true;
            } else if (new File(ThemeRepository.cacheDir + subPath + "preview1.png").exists()
                    && new File(ThemeRepository.cacheDir + subPath + "preview2.png").exists()) {
                cached = true;
            }

            // A png pair is decoded after a jpg pair, so when both pairs are cached the png pair
            // wins. Both bitmaps must decode, or null is returned.
            if (cached) {
                Log.v("UnlockPreview", "read from cache");
                Bitmap bitmap = null;
                Bitmap secondBitmap = null;
                if (new File(ThemeRepository.cacheDir + subPath + "preview1.jpg").exists()
                        && new File(ThemeRepository.cacheDir + subPath + "preview2.jpg").exists()) {
                    bitmap = BitmapFactory.decodeFile(ThemeRepository.cacheDir + subPath + "preview1.jpg");
                    secondBitmap = BitmapFactory.decodeFile(ThemeRepository.cacheDir + subPath + "preview2.jpg");
                }
                File f = new File(ThemeRepository.cacheDir + subPath + "preview1.png");
                if (f.exists() && new File(ThemeRepository.cacheDir + subPath + "preview2.png").exists()) {
                    bitmap = BitmapFactory.decodeFile(ThemeRepository.cacheDir + subPath + "preview1.png");
                    secondBitmap = BitmapFactory.decodeFile(ThemeRepository.cacheDir + subPath + "preview2.png");
                }
                if (!(bitmap == null || secondBitmap == null)) {
                    this.bitmapCache.clear();
                    this.bitmapCache.add(bitmap);
                    this.bitmapCache.add(secondBitmap);
                    arrayList = this.bitmapCache;
                }
            } else {
                // Without a cache, both slots start with one shared default bitmap. The zip scan
                // then puts an entry ending in "01.jpg" or "01.png" into slot 0 and one ending in
                // "02.jpg" or "02.png" into slot 1, caching each decoded image along the way. When
                // several entries match, the last one read stays in the slot. An IOException ends
                // the scan, and the slots filled so far are returned.
                InputStream rawStream = this.getResources().openRawResource(R.drawable.no_preview_default);
                Bitmap defaultBitmap = BitmapFactory.decodeStream(rawStream);
                try {
                    rawStream.close();
                } catch (IOException e) {
                }
                this.bitmapCache.clear();
                this.bitmapCache.add(defaultBitmap);
                this.bitmapCache.add(defaultBitmap);
                try {
                    ZipFile zipFile = new ZipFile(filePath);
                    Enumeration entries = zipFile.getEntries();
                    ScreenMetrics metrics = ThemeImageCache.getThumbnailSize(appContext);
                    int width = metrics.getWidth();
                    int height = metrics.getHeight();
                    InputStream is;
                    Bitmap decoded;
                    while (entries.hasMoreElements()) {
                        ZipEntry entry = (ZipEntry) entries.nextElement();
                        String fileName = entry.getName();
                        if (!entry.isDirectory() && fileName.endsWith("01.jpg")) {
                            is = zipFile.getInputStream(entry);
                            decoded = ThemeImageCache.decodeScaled(is, width, height);
                            saveBitmap(decoded, subPath + "preview1.jpg");
                            this.bitmapCache.set(0, decoded);
                            if (is != null) {
                                is.close();
                            }
                        } else if (!entry.isDirectory() && fileName.endsWith("01.png")) {
                            is = zipFile.getInputStream(entry);
                            decoded = ThemeImageCache.decodeScaled(is, width, height);
                            saveBitmap(decoded, subPath + "preview1.png");
                            this.bitmapCache.set(0, decoded);
                            if (is != null) {
                                is.close();
                            }
                        } else if (!entry.isDirectory() && fileName.endsWith("02.jpg")) {
                            is = zipFile.getInputStream(entry);
                            decoded = ThemeImageCache.decodeScaled(is, width, height);
                            saveBitmap(decoded, subPath + "preview2.jpg");
                            this.bitmapCache.set(1, decoded);
                            if (is != null) {
                                is.close();
                            }
                        } else if (!entry.isDirectory() && fileName.endsWith("02.png")) {
                            is = zipFile.getInputStream(entry);
                            decoded = ThemeImageCache.decodeScaled(is, width, height);
                            saveBitmap(decoded, subPath + "preview2.png");
                            this.bitmapCache.set(1, decoded);
                            if (is != null) {
                                is.close();
                            }
                        }
                    }
                    zipFile.close();
                } catch (IOException e) {
                }
                arrayList = this.bitmapCache;
            }
        }
        return arrayList;
    }

    /**
     * Makes sure the lockscreen directory exists and holds no plain files from an earlier install;
     * subfolders are kept. If the path exists as a file, it is deleted and recreated as a
     * directory. Finally "chmod 755" is run on it through sh -c, and an IOException from starting
     * that command is ignored.
     */
    static void prepareLockscreenDir() {
        File f = new File("/data/data/com.vivo.launcher/files/lockscreen/");
        if (!f.exists()) {
            f.mkdir();
        }
        if (f.exists()) {
            if (f.isDirectory()) {
                String[] names = f.list();
                if (names == null) {
                    return;
                }
                for (int i = 0; i < names.length; ++i) {
                    String name = names[i];
                    Log.v("UnlockPreview", "s = " + name);
                    File child = new File(f.getPath() + "/" + name);
                    if (child.isFile()) {
                        child.delete();
                    }
                }
            } else {
                f.delete();
                f.mkdir();
            }
        }

        String[] cmd = new String[3];
        cmd[0] = "sh";
        cmd[1] = "-c";
        Runtime rt = Runtime.getRuntime();
        try {
            cmd[2] = "chmod 755 /data/data/com.vivo.launcher/files/lockscreen/";
            rt.exec(cmd);
        } catch (IOException e) {
        }
    }

    /**
     * Copies from the package at filePath only the entries that are inner .zip files or whose
     * names start with lockscreen_bg, writes each into lockscreenDir and starts chmod 755 on it.
     * The inner zip's name is stored in zipEntryName for step 3. When lockscreenDir + filename +
     * ".zip" already exists, the method only logs. uid appears only in the log. An IOException
     * ends the copy without notice.
     */
    final void saveZipFile(String filePath, String filename, String uid) {
        Log.v("UnlockPreview", "saveZipFile id = " + uid);
        File dir = new File(lockscreenDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        String uxPath = lockscreenDir + filename + ".zip";
        if (new File(uxPath).exists()) {
            Log.v("UnlockPreview", "uxPath = " + uxPath);
        } else {
            try {
                String[] cmd = new String[3];
                cmd[0] = "chmod";
                cmd[1] = "755";
                Runtime rt = Runtime.getRuntime();
                ZipFile zipFile = new ZipFile(filePath);
                Enumeration entries = zipFile.getEntries();
                while (entries.hasMoreElements()) {
                    ZipEntry entry = (ZipEntry) entries.nextElement();
                    if (!entry.isDirectory()
                            && (entry.getName().endsWith(".zip") || entry.getName().startsWith("lockscreen_bg"))) {
                        String entryName = entry.getName();
                        File file = new File(lockscreenDir + entryName);
                        // Entries that resolve outside lockscreenDir are skipped, as in unzipFile.
                        // When a package holds several inner zips, the last one copied is the one
                        // recorded.
                        if (!isInsideDir(dir, file)) {
                            continue;
                        }
                        if (entryName.endsWith(".zip")) {
                            zipEntryName = entryName;
                        }
                        file.createNewFile();
                        FileOutputStream fileOuputStream = new FileOutputStream(file);
                        byte[] buf = new byte[1024];
                        InputStream in = zipFile.getInputStream(entry);
                        while (true) {
                            int i = in.read(buf);
                            if (i == -1) {
                                break;
                            }
                            fileOuputStream.write(buf, 0, i);
                            fileOuputStream.flush();
                        }
                        fileOuputStream.close();
                        cmd[2] = file.getAbsolutePath();
                        rt.exec(cmd);
                        in.close();
                    }
                }
                zipFile.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * Any queued message 0 is removed before the new one is sent, so calls made close together
     * collapse into one update 200 ms after the last call.
     */
    final void scheduleUpdate() {
        Message msg = this.uiHandler.obtainMessage(0);
        this.uiHandler.removeMessages(0);
        this.uiHandler.sendMessageDelayed(msg, 200L);
    }

    /**
     * Cancels with interruption each ApplyPreviewTask not yet cancelled; the list keeps its
     * entries.
     */
    void cancelApplyTasks() {
        int size = applyTasks.size();
        for (int i = 0; i < size; i++) {
            ApplyPreviewTask task = (ApplyPreviewTask) applyTasks.get(i);
            if (!task.isCancelled()) {
                task.cancel(true);
            }
        }
    }

    // Runs one step of the install: clean dir, extract package, unzip it, set the background, then finish.
    void installStep() {
        String path = getApplyPath();
        Log.v("UnlockPreview", "install path = " + path);
        // A missing package shows install_file_not_find and dismisses the dialog without raising
        // applyStep, so the sequence stops there.
        if (!fileExists(path)) {
            String text = appContext.getResources().getString(R.string.install_file_not_find);
            Toast.makeText(appContext, text, Toast.LENGTH_SHORT).show();
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        } else {
            // applyStep is raised before the branch, so the first call runs step 1. Steps 1 to 4
            // each end by posting message 0 through scheduleUpdate.
            applyStep++;
            progressBar.setProgress(applyStep);
            if (applyStep == 1) {
                prepareLockscreenDir();
                scheduleUpdate();
            } else if (applyStep == 2) {
                String zipId;
                int lockId;
                // Online mode gets lockId from LocalUnlockViewPager.findUnlockId for the item id;
                // local mode takes it from the theme entry. Both copy from the package using the
                // item title as the file name.
                if (onlineMode) {
                    String title = ((UnlockInfo) OnlineUnlockViewPager.sharedItems.get(onlineIndex)).getTitle();
                    zipId = ((UnlockInfo) OnlineUnlockViewPager.sharedItems.get(onlineIndex)).getId();
                    lockId = LocalUnlockViewPager.findUnlockId(zipId);
                    saveZipFile(path, title, zipId);
                } else {
                    lockId = ((UnlockInfo) ThemeRepository.themes.get(localIndex)).getLockId();
                    zipId = ((UnlockInfo) ThemeRepository.themes.get(localIndex)).getId();
                    saveZipFile(path, ((UnlockInfo) ThemeRepository.themes.get(localIndex)).getTitle(), zipId);
                }
                Log.v("UnlockPreview", "zipID = " + zipId + " lockID = " + lockId);
                // Both system settings are written before unzipping, so they already name the new
                // style when the later steps run.
                Settings.System.putInt(getContentResolver(), "diy_lock_screen_theme_id", lockId);
                Settings.System.putString(getContentResolver(), "diy_lock_screen_zip_id", zipId);
                scheduleUpdate();
            } else if (applyStep == 3) {
                try {
                    Log.v("UnlockPreview", "unzip path = " + lockscreenDir + zipEntryName);
                    // An unzip failure is only logged, and the sequence still moves on to step 4.
                    unzipFile(lockscreenDir + zipEntryName);
                } catch (IOException e) {
                    Log.v("UnlockPreview", "unZip exception");
                }
                scheduleUpdate();
            } else if (applyStep == 4) {
                // lockscreen_bg.png is preferred, and lockscreen_bg.jpg is used only when no png
                // was extracted. When neither exists, or decoding fails, no lock wallpaper is set,
                // but the sequence still continues.
                String bgPath = lockscreenDir + "lockscreen_bg.png";
                if (!new File(lockscreenDir + "lockscreen_bg.png").exists()) {
                    bgPath = lockscreenDir + "lockscreen_bg.jpg";
                }
                if (new File(bgPath).exists()) {
                    Bitmap bitmap = BitmapFactory.decodeFile(bgPath);
                    if (bitmap != null) {
                        try {
                            wallpaperManager.setLock(bitmap);
                            WallpaperUtils.saveApplyLock(this, "0");
                            sendBroadcast(new Intent("com.vivo.launcher.action_setlock"));
                        } catch (Resources.NotFoundException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        } finally {
                            // The decoded bitmap is recycled once setLock and the broadcast have
                            // finished or thrown.
                            if (bitmap != null && !bitmap.isRecycled()) {
                                bitmap.recycle();
                            }
                        }
                    }
                }
                scheduleUpdate();
            } else if (applyStep == 5) {
                // Step 5 advances the counter to 6 to fill the bar and posts message 1 instead of
                // message 0, which ends the chain of step messages.
                applyStep++;
                progressBar.setProgress(applyStep);
                Message message = uiHandler.obtainMessage(1);
                uiHandler.removeMessages(1);
                uiHandler.sendMessageDelayed(message, 200L);
            }
        }
    }

    // Marks the installed style as applied in the database and closes the preview.
    void finishInstall() {
        // First demotes the row previously marked applied (state 4), then marks the current item.
        // In this order, a current item already at state 4 is demoted and then set back to 4; the
        // reverse order would leave it demoted.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        Cursor cursor = appContext.getContentResolver()
                .query(ThemeContract.unlockStyleUri, null, "state = 4", null, null);
        if (cursor != null && cursor.moveToFirst()) {
            // Here column 0 is _id and column 4 is type. A local row (type 0) returns to state 0,
            // and an online row (type 1) goes to state 3, which onNewIntent shows as Apply. Only
            // the first state-4 row is changed.
            int index = cursor.getInt(0);
            Log.d("UnlockPreview", "last applyed theme index is: " + index);
            int type = cursor.getInt(4);
            String where = "_id = " + index;
            ContentValues values = new ContentValues();
            if (type == 0) {
                values.put("state", Integer.valueOf(0));
            } else if (type == 1) {
                values.put("state", Integer.valueOf(3));
            }
            appContext.getContentResolver().update(ThemeContract.unlockStyleUri, values, where, null);
        } else {
            Log.d("UnlockPreview", "get applyed item: nothing");
        }
        if (cursor != null) {
            cursor.close();
        }
        String id;
        if (onlineMode) {
            id = ((UnlockInfo) OnlineUnlockViewPager.sharedItems.get(onlineIndex)).getId();
        } else {
            id = ((UnlockInfo) ThemeRepository.themes.get(localIndex)).getId();
        }
        if (id != null && !"".equals(id)) {
            try {
                cursor = appContext.getContentResolver().query(ThemeContract.unlockStyleUri, null, "uid = ?",
                        new String[]{id}, null);
                if (cursor != null && cursor.moveToFirst()) {
                    int index = cursor.getInt(0);
                    Log.d("UnlockPreview", "current applyed theme index is: " + index);
                    String where = "_id = " + index;
                    ContentValues values = new ContentValues();
                    values.put("state", Integer.valueOf(4));
                    appContext.getContentResolver().update(ThemeContract.unlockStyleUri, values, where, null);
                } else {
                    // Without a row, one is inserted at state 4. Local items carry their file path
                    // and type 0; online items carry type 1.
                    ContentValues values = new ContentValues();
                    values.put("uid", id);
                    values.put("state", Integer.valueOf(4));
                    if (!onlineMode) {
                        values.put("filename", ((UnlockInfo) ThemeRepository.themes.get(localIndex)).getPath());
                        values.put("type", Integer.valueOf(0));
                    } else {
                        values.put("type", Integer.valueOf(1));
                    }
                    appContext.getContentResolver().insert(ThemeContract.unlockStyleUri, values);
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        // finish() only schedules the close, so the counter reset and the toast below still run.
        finish();
        applyStep = 0;
        progressBar.setProgress(applyStep);
        Toast.makeText(appContext, R.string.unlock_style_apply_success, Toast.LENGTH_SHORT).show();
    }

    /**
     * With more than 10 pages, the dot indicator is replaced by text; for example, index 2 of 12
     * shows "3/12". Otherwise dots show totalNum pages with index selected.
     */
    @Override
    public final void onIndexChanged(int totalNum, int index) {
        if (totalNum > 10) {
            this.indicatorLayout.setVisibility(View.GONE);
            this.indicatorText.setVisibility(View.VISIBLE);
            this.indicatorText.setText(String.valueOf(index + 1) + '/' + String.valueOf(totalNum));
            return;
        }
        this.indicatorText.setVisibility(View.GONE);
        this.indicatorLayout.setVisibility(View.VISIBLE);
        this.indicatorLayout.setPageIndicators(totalNum, index);
    }

    /**
     * Each receiver is unregistered in its own try block, so an IllegalArgumentException for one
     * that is not registered does not keep the others registered. Bitmaps are recycled last.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (this.progressDialog != null) {
            this.progressDialog.dismiss();
        }
        BroadcastReceiver unregRec = this.downloadReceiver;
        try {
            this.unregisterReceiver(unregRec);
        }
        catch (IllegalArgumentException e) {
        }
        unregRec = this.themeReceiver;
        try {
            this.unregisterReceiver(unregRec);
        }
        catch (IllegalArgumentException e) {
        }
        unregRec = this.mediaReceiver;
        try {
            this.unregisterReceiver(unregRec);
        }
        catch (IllegalArgumentException e) {
        }
        unregRec = this.localeReceiver;
        try {
            this.unregisterReceiver(unregRec);
        }
        catch (IllegalArgumentException e) {
        }
        this.recycleBitmaps();
    }

    /**
     * Each intent chooses a mode by its "state" extra: "local", "default_unlock" or "online".
     * Other values change nothing. The footer buttons are fetched again every time, and a missing
     * button ends handling. An index outside the list leaves the earlier selection and previews in
     * place.
     */
    @Override
    public void onNewIntent(Intent newIntent) {
        super.onNewIntent(newIntent);
        if (newIntent != null) {
            String state = newIntent.getStringExtra("state");
            if (state.equals("local")) {
                this.localFoot.setVisibility(View.VISIBLE);
                this.onlineFoot.setVisibility(View.GONE);
                this.onlineMode = false;
                this.deleteButton = this.localFoot.getLeftButton();
                this.applyButton = this.localFoot.getRightButton();
                if (this.applyButton == null || this.deleteButton == null) {
                    return;
                }
                this.applyButton.setOnClickListener(this.localApplyListener);
                this.deleteButton.setOnClickListener(this.deleteListener);
                this.applyButton.setText(R.string.apply);
                this.deleteButton.setText(R.string.delete);
                this.applyButton.setVisibility(View.VISIBLE);
                int index = newIntent.getIntExtra("index", -1);
                if (index >= 0 && index < ThemeRepository.themes.size()) {
                    this.localIndex = index;
                    String id = ((UnlockInfo) ThemeRepository.themes.get(this.localIndex)).getId();
                    if (id != null) {
                        // The built-in style with id "default_unlock" never shows a delete button
                        // in local mode.
                        if (id.equals("default_unlock")) {
                            this.deleteButton.setVisibility(View.GONE);
                        } else {
                            this.deleteButton.setVisibility(View.VISIBLE);
                        }
                    } else {
                        this.deleteButton.setVisibility(View.VISIBLE);
                    }
                    String title = ((UnlockInfo) ThemeRepository.themes.get(index)).getTitle();
                    if (title != null) {
                        this.setTitleText(title);
                    }
                    previewPath = ((UnlockInfo) ThemeRepository.themes.get(index)).getPath();
                    this.initScreenView();
                    // loadPreviewBitmaps returns null for a null path, and the two default pages
                    // from initScreenView then stay.
                    this.previewBitmaps = this.loadPreviewBitmaps(previewPath);
                    if (this.previewBitmaps != null && this.previewBitmaps.size() > 0) {
                        this.updateScreenView(this.previewBitmaps.size(), this.previewBitmaps);
                    }
                }
            } else if (state.equals("default_unlock")) {
                this.localFoot.setVisibility(View.VISIBLE);
                this.onlineFoot.setVisibility(View.GONE);
                this.onlineMode = false;
                this.deleteButton = this.localFoot.getLeftButton();
                this.applyButton = this.localFoot.getRightButton();
                if (this.applyButton == null || this.deleteButton == null) {
                    return;
                }
                // The default style has no package file. Its previews come from drawable resource
                // ids, and an id of 0 leaves that page out. Apply uses defaultApplyListener, and
                // delete stays hidden.
                this.applyButton.setOnClickListener(this.defaultApplyListener);
                this.applyButton.setText(R.string.apply);
                this.applyButton.setVisibility(View.VISIBLE);
                this.deleteButton.setVisibility(View.GONE);
                int index = newIntent.getIntExtra("index", -1);
                if (index >= 0 && index < ThemeRepository.themes.size()) {
                    this.localIndex = index;
                    String title = ((UnlockInfo) ThemeRepository.themes.get(index)).getTitle();
                    if (title != null) {
                        this.setTitleText(title);
                    }
                    int id0 = ((UnlockInfo) ThemeRepository.themes.get(index)).getPreview1Res();
                    int id1 = ((UnlockInfo) ThemeRepository.themes.get(index)).getPreview2Res();
                    this.screenView.setVisibility(View.VISIBLE);
                    this.screenView.removeAllPages();
                    ScreenMetrics metrics = ThemeImageCache.getThumbnailSize(appContext);
                    int width = metrics.getWidth();
                    int height = metrics.getHeight();
                    ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(width, height);
                    ImageView view = new ImageView(appContext);
                    if (id0 != 0) {
                        view.setLayoutParams(params);
                        view.setScaleType(ImageView.ScaleType.FIT_XY);
                        view.setImageResource(id0);
                        view.setClickable(true);
                        view.setVisibility(View.VISIBLE);
                        this.screenViews.add(view);
                        this.screenView.addPage(0, view);
                    }
                    view = new ImageView(appContext);
                    if (id1 != 0) {
                        view.setLayoutParams(params);
                        view.setScaleType(ImageView.ScaleType.FIT_XY);
                        view.setImageResource(id1);
                        view.setClickable(true);
                        view.setVisibility(View.VISIBLE);
                        this.screenViews.add(view);
                        this.screenView.addPage(1, view);
                    }
                }
            } else if (state.equals("online")) {
                this.localFoot.setVisibility(View.GONE);
                this.onlineFoot.setVisibility(View.VISIBLE);
                this.onlineMode = true;
                this.deleteOnlineButton = this.onlineFoot.getLeftButton();
                this.downloadButton = this.onlineFoot.getRightButton();
                if (this.downloadButton == null || this.deleteOnlineButton == null) {
                    return;
                }
                this.downloadButton.setOnClickListener(this.onlineApplyListener);
                this.deleteOnlineButton.setOnClickListener(this.deleteListener);
                this.downloadButton.setVisibility(View.VISIBLE);
                this.deleteOnlineButton.setText(R.string.delete);
                int position = newIntent.getIntExtra("position", -1);
                if (position >= 0 && position < OnlineUnlockViewPager.sharedItems.size()) {
                    this.onlineIndex = position;
                    String id = ((UnlockInfo) OnlineUnlockViewPager.sharedItems.get(this.onlineIndex)).getId();
                    // Button setup by database state: 2 gives a disabled Downloading button; 3 and
                    // 4 give Apply with Delete visible; 1, -1 and any other value give Download
                    // with Delete hidden.
                    int unlockState = queryUnlockState(id);
                    switch (unlockState) {
                        case 1:
                            this.downloadButton.setText(R.string.download);
                            this.downloadButton.setEnabled(true);
                            this.deleteOnlineButton.setVisibility(View.GONE);
                            break;
                        case 2:
                            this.downloadButton.setText(R.string.downloading);
                            this.deleteOnlineButton.setVisibility(View.GONE);
                            this.downloadButton.setEnabled(false);
                            break;
                        case 3:
                            this.downloadButton.setText(R.string.apply);
                            this.downloadButton.setEnabled(true);
                            this.deleteOnlineButton.setVisibility(View.VISIBLE);
                            break;
                        case 4:
                            this.downloadButton.setText(R.string.apply);
                            this.downloadButton.setEnabled(true);
                            this.deleteOnlineButton.setVisibility(View.VISIBLE);
                            break;
                        default:
                            this.downloadButton.setText(R.string.download);
                            this.downloadButton.setEnabled(true);
                            this.deleteOnlineButton.setVisibility(View.GONE);
                            break;
                    }
                    String title = ((UnlockInfo) OnlineUnlockViewPager.sharedItems.get(this.onlineIndex)).getTitle();
                    if (title != null) {
                        this.setTitleText(title);
                    }
                    // For an online item without a database row, previewPath becomes null.
                    previewPath = queryUnlockPath(id);
                    Log.d("UnlockPreview", "onlick id = " + id);
                    this.initScreenView();
                    long elapsedRealtime = SystemClock.elapsedRealtime();
                    String url;
                    // A downloaded item whose file has vanished is reset to state 1 in the
                    // database, and its buttons go back to Download. Its previews are still looked
                    // up by that path.
                    if (unlockState == 3 || unlockState == 4) {
                        String path = queryUnlockPath(id);
                        if (path != null && !new File(path).exists()) {
                            ContentValues values = new ContentValues();
                            values.put("state", Integer.valueOf(1));
                            String where = "uid = ?";
                            appContext.getContentResolver().update(ThemeContract.unlockStyleUri, values, where,
                                    new String[]{id});
                            this.downloadButton.setText(R.string.download);
                            this.downloadButton.setEnabled(true);
                            this.deleteOnlineButton.setVisibility(View.GONE);
                        }
                        // The previous item's bitmaps are recycled before new ones are loaded into
                        // the same list.
                        this.recycleBitmaps();
                        this.previewBitmaps = this.loadPreviewBitmaps(path);
                        OnlineUnlockViewPager.updateUrlsForDensity();
                        if (this.previewBitmaps != null && this.previewBitmaps.size() > 0) {
                            synchronized (this.lock) {
                                // The request URL is detailUrl followed by "&imei=" and the device
                                // id, "&elapsedtime=" and milliseconds since boot, and "&id=" and
                                // the item id. With cached previews an ApplyPreviewTask fetches
                                // the details; without them a DownloadInfoTask does.
                                url = new StringBuilder(String.valueOf(OnlineUnlockViewPager.detailUrl)).append("&imei=")
                                        .append(this.telephonyManager.getDeviceId()).append("&elapsedtime=")
                                        .append(String.valueOf(elapsedRealtime)).append("&id=").append(id).toString();
                                this.requestUrl = url;
                                ApplyPreviewTask task = new ApplyPreviewTask(this, (byte) 0);
                                task.execute(url);
                                this.applyTasks.add(task);
                            }
                            this.updateScreenView(this.previewBitmaps.size(), this.previewBitmaps);
                        } else {
                            synchronized (this.lock) {
                                url = new StringBuilder(String.valueOf(OnlineUnlockViewPager.detailUrl)).append("&imei=")
                                        .append(this.telephonyManager.getDeviceId()).append("&elapsedtime=")
                                        .append(String.valueOf(elapsedRealtime)).append("&id=").append(id).toString();
                                this.requestUrl = url;
                                DownloadInfoTask task = new DownloadInfoTask(this, (byte) 0);
                                task.execute(url);
                                this.pendingTasks.add(task);
                            }
                        }
                    } else {
                        // Items not in state 3 or 4 take the DownloadInfoTask path.
                        synchronized (this.lock) {
                            url = new StringBuilder(String.valueOf(OnlineUnlockViewPager.detailUrl)).append("&imei=")
                                    .append(this.telephonyManager.getDeviceId()).append("&elapsedtime=")
                                    .append(String.valueOf(elapsedRealtime)).append("&id=").append(id).toString();
                            this.requestUrl = url;
                            DownloadInfoTask task = new DownloadInfoTask(this, (byte) 0);
                            task.execute(url);
                            this.pendingTasks.add(task);
                        }
                    }
                }
            }
        }
    }

    /**
     * On return to an online item whose state is now 1 or lower, including -1 for a missing row,
     * the buttons go back to Download with Delete hidden. Other states keep what onNewIntent set.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (downloadButton != null && deleteOnlineButton != null && onlineIndex >= 0 && onlineMode
                && onlineIndex < OnlineUnlockViewPager.sharedItems.size()
                && queryUnlockState(((UnlockInfo) OnlineUnlockViewPager.sharedItems.get(onlineIndex)).getId()) <= 1) {
            downloadButton.setText(R.string.download);
            downloadButton.setEnabled(true);
            deleteOnlineButton.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
