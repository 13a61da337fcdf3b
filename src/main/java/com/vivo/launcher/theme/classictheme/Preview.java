/*
 * Activity that previews a theme's two preview images and its details, and lets the user download,
 * apply or delete it. onNewIntent picks one of three modes from the intent's "state" extra: an
 * entry of ThemeManager.themeList ("local"), an entry of OnlineThemeViewPager.sharedThemes
 * ("online"), or an archive named by a "uid@name" string ("preview"). Preview images come from a
 * JPEG cache keyed by archive path and modification time, or are decoded from the archive's zip
 * entries and then cached. Applying runs as a chain of six steps, one per handler message, with
 * applyStep, progressBar and progressDialog shared between the step methods and the finish
 * methods. The finish methods then move the applied marker (state 4) in the classic theme content
 * provider. Many methods index the shared static lists through appliedIndex and onlinePosition, so
 * those indexes must be valid before the methods are called.
 */
package com.vivo.launcher.theme.classictheme;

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
import android.os.Looper;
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
import com.vivo.launcher.theme.ThemeChangeNotifier;
import com.vivo.launcher.theme.ThemeDetailLayout;
import com.vivo.launcher.theme.classictheme.db.ThemeContract;
import com.vivo.launcher.theme.classictheme.colorutil.NetworkUtilities;
import com.vivo.launcher.theme.mixmatch.wallpaper.util.LockScreenManager;
import com.vivo.launcher.theme.mixmatch.wallpaper.util.WallpaperUtils;
import com.vivo.launcher.widget.VivoActivity;
import com.vivo.launcher.widget.VivoMarkupView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

public class Preview extends VivoActivity implements OnIndexChangedListener {
    /**
     * Base directory under which applyWallpaper and applyLockWallpaper look for the fallback
     * wallpaper files in theme/wallpaper.
     */
    private final String dataDirectory = "/data/data/com.vivo.launcher";
    /**
     * Static, so one value is shared by every Preview instance. Each mode of onNewIntent
     * overwrites it, and applyPreviewThemeStep reads it as the archive to install.
     */
    public static String themePath;

    private static final BitmapFactory.Options decodeOptions;
    /**
     * Intent of the current mode. updateScreenView, initScreenView, both parse methods and
     * onResume read its "state" extra, so it must be set and must carry that extra before they
     * run.
     */
    Intent launchIntent = null;

    /**
     * Number of apply steps done in the running chain: 0 means idle and 6 means complete. The
     * finish methods set it back to 0.
     */
    int applyStep = 0;

    /**
     * Progress bar maximum. It equals the six increments of an apply chain: one for each of steps
     * 1 to 5, plus the extra one made at step 5.
     */
    int progressMax = 6;
    ProgressBar progressBar;
    AlertDialog progressDialog;
    /**
     * Index into ThemeManager.themeList for local mode. It stays -1 until a valid "index" extra
     * arrives, and onResume finishes a local-mode activity while it is still -1.
     */
    int appliedIndex = -1;
    /**
     * Index into OnlineThemeViewPager.sharedThemes for online mode, -1 until a valid "position"
     * extra arrives. insertDownload, parseOnlineDetail and the online branches of
     * getCurrentThemeId, getAppliedThemePath and recordAppliedTheme all index the shared list with
     * it.
     */
    int onlinePosition = -1;
    Button deleteButton, applyButton;
    /**
     * Chooses between online lookups (onlinePosition) and local ones (appliedIndex or themeUid) in
     * getCurrentThemeId, getAppliedThemePath and recordAppliedTheme.
     */
    boolean isOnline = false;
    ThemeManager themeStore;
    Bitmap launcherBitmap = null;
    Bitmap lockscreenBitmap = null;
    int downloadProgress = 0;
    /**
     * Last details URL built by onNewIntent; it is written only while requestLock is held.
     */
    private String requestUrl = null;
    /**
     * Raw detail strings stored by setThemeInfo and reset to null whenever online mode starts;
     * updateInfoViews formats them for display.
     */
    private String sizeText, versionText, authorText, dateText;
    private Button localDeleteButton;
    private Button localApplyButton;
    private TextView detailView;
    private ThemeImageCache imageLoader;
    Context context;
    private VivoMarkupView localFoot;
    private VivoMarkupView onlineFoot;

    private TextView sizeView;

    private TextView authorView;

    private TextView versionView;

    private TextView dateView;

    private View infoView;
    /**
     * Image list from the most recently parsed details, which parseOnlineDetail hands to a
     * PreviewBitmapLoadTask.
     */
    ArrayList previewFiles = null;
    HashMap bitmapCache = new HashMap();
    /**
     * List that loadPreviewBitmaps fills and returns by reference: slot 0 holds the launcher
     * preview and slot 1 the lock screen preview. recycleBitmaps recycles its entries and clears
     * it.
     */
    ArrayList previewBitmaps = new ArrayList();

    Object requestLock = new Object();
    /**
     * Uid taken from the "themeinfo" extra in preview mode. getCurrentThemeId falls back to it
     * when appliedIndex is negative, and finishPreviewApply marks it as applied.
     */
    String themeUid;
    /**
     * Theme size in bytes from the parsed details. insertDownload sends it as total_bytes only
     * when it is above zero.
     */
    int totalBytes;
    private long startTime = 0;
    private long lastUpdateTime = 0;
    /**
     * PreviewDownloadTask instances started by online mode when no local previews are available.
     */
    private ArrayList onlineTasks = new ArrayList();
    /**
     * PreviewDataDownloadTask instances started by online mode when local previews exist;
     * cancelLocalTasks cancels them.
     */
    ArrayList localTasks = new ArrayList();
    private TelephonyManager telephonyManager;

    /**
     * Image load tasks from parseOnlineDetail; each new parse cancels every task still listed
     * before it starts another one.
     */
    ArrayList loadTasks = new ArrayList();
    private LockScreenManager lockWallpaperManager = null;

    private MultiScreenView screenView;
    private ArrayList screenViews = new ArrayList();

    private TextView indicatorText;

    private IndicatorLayout indicatorLayout;

    /**
     * Drives the apply chains. Messages 0 and 2 run the next online or preview step, and messages
     * 1 and 3 are posted once a chain reaches its last step.
     */
    PreviewHandler handler;

    /**
     * The four receivers are created with the activity, registered in onCreate and unregistered
     * one by one in onDestroy.
     */
    private BroadcastReceiver downloadReceiver = new PreviewDownloadReceiver(this);
    private BroadcastReceiver mediaReceiver = new SdCardStateReceiver(this);
    private BroadcastReceiver homeLaunchReceiver = new HomeLaunchReceiver(this);
    private BroadcastReceiver localeReceiver = new LocaleChangeReceiver(this);

    public Preview() {
    }

    static {
        // Shared decode options that ask for 32-bit ARGB_8888 bitmaps.
        decodeOptions = new BitmapFactory.Options();
        decodeOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
    }

    /**
     * Inserts a download request for the online theme at onlinePosition into the download
     * provider. It returns -1 when external storage is not mounted, -2 when free space is too
     * small, and 0 after the insert.
     */
    int insertDownload(Context context, String targetUri) {
        // Synchronizes on the activity, the same monitor that parseOnlineDetail and
        // parseDetailInfo hold, so the size those methods store is not read while they are still
        // writing it.
        synchronized (this) {
            ContentResolver resolver = context.getContentResolver();
            ContentValues values = new ContentValues();

            String sdcardState = android.os.Environment.getExternalStorageState();
            if (android.os.Environment.MEDIA_MOUNTED.equals(sdcardState)) {
                File sdcardRoot = android.os.Environment.getExternalStorageDirectory();
                StatFs state = new StatFs(sdcardRoot.getPath());
                // Free bytes are block size times available blocks, widened to long before
                // multiplying so the product cannot overflow an int.
                long availableSize = (long) state.getBlockSize() * state.getAvailableBlocks();
                int totalSize = 0;
                String size = OnlineThemeViewPager.sharedThemes.get(onlinePosition)
                        .getSize();
                // A size that is empty or not purely digits counts as 0, so only the 10 MiB margin
                // is required.
                if (!TextUtils.isEmpty(size) && TextUtils.isDigitsOnly(size)) {
                    totalSize = Integer.valueOf(size);
                }
                // Required space is a fixed 10 MiB margin plus the theme size. For example, a size
                // of "20971520" (20 MiB) gives 10485760 + 20971520 = 31457280, so more than 30 MiB
                // must be free or -2 is returned.
                int sdcardSize = (10 * 1024 * 1024) + totalSize;
                if (availableSize <= sdcardSize) {
                    return -2;
                }
            } else {
                return -1;
            }
            // Falls back to the localized unknown-theme string when the catalogue entry has a null
            // or empty name.
            String themeName = this.context.getResources().getString(R.string.unknown_theme);
            String strTmp = OnlineThemeViewPager.sharedThemes.get(onlinePosition).getName();
            if (strTmp != null && !"".equals(strTmp)) {
                themeName = strTmp;
            }

            values.put("uri", targetUri);
            String launcherPackageName = context.getPackageName();
            values.put("entity", launcherPackageName);
            values.put("notificationpackage", launcherPackageName);
            // The download provider is told to notify ThemeDownloadReceiver in this package when
            // the download changes state.
            values.put("notificationclass", ThemeDownloadReceiver.class.getCanonicalName());
            values.put("visibility", Integer.valueOf(0));

            // The suggested file name is the theme name with ".itz" appended, for example "Ocean"
            // gives "Ocean.itz".
            String themeNameSuffix = themeName + ".itz";
            values.put("hint", themeNameSuffix);
            values.put("title", themeName);
            // Extras take the form themeId@name, the same two-part shape that the preview branch
            // of onNewIntent splits. A name that itself contains "@" splits into more than two
            // parts, and that branch then returns early.
            values.put("notificationextras", OnlineThemeViewPager.sharedThemes
                    .get(onlinePosition).getThemeId()
                    + "@" + themeName);
            values.put("destination", Integer.valueOf(0));
            // Fixed sub-directory below the download destination where theme archives are stored.
            values.put("destination_sub_dir", "/i\u4e3b\u9898/\u7ecf\u5178\u684c\u9762/");
            values.put("lastmod", Long.valueOf(System.currentTimeMillis()));
            values.put("is_visible_in_downloads_ui", Boolean.valueOf(true));
            values.put("useragent", "IQooTheme");
            values.put("control", Integer.valueOf(0));
            values.put("description", "com.vivo.launcher");
            // Sent only when a positive size was parsed earlier, so before the details arrive the
            // download starts without a known total.
            if (totalBytes > 0) {
                values.put("total_bytes", Integer.valueOf(totalBytes));
            }
            values.put("mimetype", "application/octet-stream");
            resolver.insert(DownloadContract.contentUri, values);
            return 0;
        }
    }

    /**
     * Copies up to totalNum bitmaps into the preview ImageViews built by initScreenView. A null
     * list, or a null entry in it, shows the no_preview_default drawable instead.
     */
    void updateScreenView(int totalNum, ArrayList pbitmaps) {
        Log.d("Preview", "updateScreenView: totalNum is " + totalNum);
        if (totalNum > 0) {
            if (pbitmaps == null) {
                for (int i = 0; i < totalNum; i++) {
                    // Guards against totalNum exceeding the pages created; initScreenView creates
                    // only two.
                    if (screenViews.size() > i) {
                        ((ImageView) screenViews.get(i))
                                .setImageResource(R.drawable.no_preview_default);
                        screenView.invalidate();
                    }
                }
            } else {
                for (int i = 0; i < totalNum; i++) {
                    // Both lists are bounds-checked, so a shorter bitmap list leaves the remaining
                    // pages with whatever image they already had.
                    if (screenViews.size() > i && pbitmaps.size() > i) {
                        ImageView viewTmp = (ImageView) screenViews.get(i);
                        if (viewTmp != null) {
                            viewTmp.setImageBitmap((Bitmap) pbitmaps.get(i));
                            // setImageBitmap(null) clears the view, so a null slot is given the
                            // placeholder drawable right after.
                            if (pbitmaps.get(i) == null) {
                                viewTmp.setImageResource(R.drawable.no_preview_default);
                            }
                            screenView.invalidate();
                        }
                    }
                }
            }

            // In online mode the info page is refreshed too, so any details parsed before the
            // images arrived are shown.
            String state = launchIntent.getStringExtra("state");
            if (state.equals("online")) {
                updateInfoViews();
                screenView.invalidate();
            }
        }
    }

    private View.OnClickListener onlineApplyListener = new DownloadClickListener(this);

    private View.OnClickListener deleteListener = new DeleteClickListener(this);

    /**
     * Writes a preview bitmap to CACHE_DIR under the name subPath + modified + bitmapName, for
     * example "a.itz" with modification time 1000 and "launcher.jpg" gives
     * "a.itz1000launcher.jpg". loadPreviewBitmaps rebuilds exactly this name when it looks for
     * cached previews.
     */
    private static void saveBitmapCache(Bitmap bitmap, String subPath, long modified, String bitmapName) {
        String fileName = subPath + modified + bitmapName;
        Log.v("Preview", "filename = " + fileName);
        if (bitmap != null && fileName != null) {
            File file = new File(ThemeManager.CACHE_DIR + fileName);
            // An existing cache file is never rewritten, so the first bitmap saved under a name
            // stays.
            if (!file.exists()) {
                try {
                    file.createNewFile();
                    // Read and write permission are granted to all users, not only to the owner.
                    file.setReadable(true, false);
                    file.setWritable(true, false);
                    BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
                    if (bitmap != null) {
                        // JPEG at quality 95; the stream is flushed and closed only inside this
                        // check.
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

    /**
     * Parses the online theme details, cancels running image loads and starts
     * loading the preview images listed in the details.
     */
    synchronized void parseOnlineDetail(InputStream stream) {
        try {
            // Cancels every earlier load task still in the list, so images from a previous parse
            // cannot land after the new ones. Cancelled tasks are not removed from the list.
            int taskCount = loadTasks.size();
            for (int i = 0; i < taskCount; i++) {
                PreviewBitmapLoadTask loadTask = (PreviewBitmapLoadTask) loadTasks.get(i);
                if (!loadTask.isCancelled()) {
                    loadTask.cancel(true);
                }
            }
            SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
            ThemeXmlParser infoHandler = new ThemeXmlParser();
            if (stream != null) {
                parser.parse(stream, infoHandler);
                ArrayList<ThemeInfo> themes = infoHandler.getThemes();
                // Only the first parsed theme is used; an empty result throws
                // IndexOutOfBoundsException, which the catch below swallows, so nothing is
                // updated.
                String name = themes.get(0).getName();
                previewFiles = themes.get(0).getImages();
                if (previewFiles != null) {
                    // Image decoding runs in a background task. When previewFiles is null, the
                    // info fields, size, download URL and apply button are all left as they were.
                    PreviewBitmapLoadTask loadTask = new PreviewBitmapLoadTask(this, (byte) 0);
                    loadTasks.add(loadTask);
                    loadTask.execute(new ArrayList[]{previewFiles});
                    String model = themes.get(0).getModel();
                    String author = themes.get(0).getAuthor();
                    String version = themes.get(0).getVersion();
                    String size = themes.get(0).getSize();
                    String description = themes.get(0).getDescription();
                    themes.get(0).getDownloadUrl();
                    String versionName = themes.get(0).getVersion();
                    String releaseDate = themes.get(0).getReleaseDate();
                    String info = "name: " + name + "\nmodel: " + model + "\nauthor: " + author
                            + "\nversion: " + version + "\nsize: " + size + "\n\ndescription: "
                            + description + "\n\n";
                    Log.d("Preview", "get preview data: " + info);
                    // Info views are filled only in online mode, because the info page is added by
                    // initScreenView only in that mode.
                    if (launchIntent.getStringExtra("state").equals("online")) {
                        setThemeInfo(author, size, versionName, releaseDate);
                        updateInfoViews();
                    }
                    // A purely numeric size such as "1048576" becomes totalBytes and is written
                    // back to the catalogue entry, where insertDownload reads it for its
                    // free-space check.
                    if (!TextUtils.isEmpty(size) && TextUtils.isDigitsOnly(size)) {
                        totalBytes = Integer.valueOf(size);
                        OnlineThemeViewPager.sharedThemes.get(onlinePosition).setSize(size);
                    }
                    String downloadUrl = themes.get(0).getDownloadUrl();
                    // Stores the parsed download URL on the shared catalogue entry for later use
                    // by the download path.
                    OnlineThemeViewPager.sharedThemes.get(onlinePosition).setDownloadUrl(downloadUrl);
                    // A row in state 2, which onNewIntent labels with the downloading string,
                    // keeps the apply button disabled; any other state, including -1 for no row,
                    // enables it.
                    if (queryThemeState(OnlineThemeViewPager.sharedThemes.get(onlinePosition)
                            .getThemeId()) == 2) {
                        applyButton.setEnabled(false);
                    } else {
                        applyButton.setEnabled(true);
                    }
                    themes.clear();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only stores the raw strings; updateInfoViews formats and shows them.
     */
    private void setThemeInfo(String author, String totalBytes, String versionName,
            String releaseData) {
        authorText = author;
        sizeText = totalBytes;
        versionText = versionName;
        dateText = releaseData;
    }

    private void initScreenView() {
        // Always two image pages: slot 0 for the launcher preview and slot 1 for the lock screen
        // preview, matching the order in loadPreviewBitmaps.
        int totalNum = 2;
        Log.d("Preview", "initScreenView: totalNum is " + totalNum);
        screenView.setVisibility(View.VISIBLE);
        // Pages and the screenViews list are rebuilt from scratch, so calling this for a new
        // intent drops the previous theme's pages.
        screenView.removeAllPages();
        screenViews.clear();
        ScreenMetrics screenMetrics = ThemeImageCache.getThumbnailSize(this.context);
        int width = screenMetrics.previewWidth;
        int height = screenMetrics.previewHeight;
        // One LayoutParams object, sized from the thumbnail metrics, is shared by both image pages
        // and by the info page.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(width, height);
        for (int i = 0; i < totalNum; i++) {
            ImageView view = new ImageView(this.context);
            view.setLayoutParams(params);
            view.setScaleType(ImageView.ScaleType.FIT_XY);
            // Each page starts with the placeholder drawable until updateScreenView replaces it.
            view.setImageResource(R.drawable.no_preview_default);
            view.setClickable(true);
            view.setVisibility(View.VISIBLE);

            screenViews.add(view);
            screenView.addPage(i, view);
        }

        // add info view
        String state = launchIntent.getStringExtra("state");
        // The details page is added as a third page only in online mode, which is why the parse
        // methods update info views only in that mode.
        if (state.equals("online")) {
            infoView.setLayoutParams(params);
            screenView.addPage(2, infoView);
        }
    }

    /**
     * Parses the online theme details and shows them, without loading preview images.
     */
    synchronized void parseDetailInfo(InputStream stream) {
        // Unlike parseOnlineDetail, it neither cancels nor starts image tasks and leaves
        // totalBytes, the catalogue entry and the apply button untouched.
        try {
            SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
            ThemeXmlParser infoHandler = new ThemeXmlParser();
            if (stream != null) {
                parser.parse(stream, infoHandler);
                ArrayList<ThemeInfo> themes = infoHandler.getThemes();
                String name = themes.get(0).getName();
                previewFiles = themes.get(0).getImages();
                // Details are shown only when the entry lists images, the same condition
                // parseOnlineDetail uses.
                if (previewFiles != null) {
                    String model = themes.get(0).getModel();
                    String author = themes.get(0).getAuthor();
                    String version = themes.get(0).getVersion();
                    String size = themes.get(0).getSize();
                    String description = themes.get(0).getDescription();
                    themes.get(0).getDownloadUrl();
                    String versionName = themes.get(0).getVersion();
                    String releaseDate = themes.get(0).getReleaseDate();
                    String info = "name: " + name + "\nmodel: " + model + "\nauthor: " + author
                            + "\nversion: " + version + "\nsize: " + size + "\n\ndescription: "
                            + description + "\n\n";
                    Log.d("Preview", "get preview data: " + info);
                    if (launchIntent.getStringExtra("state").equals("online")) {
                        setThemeInfo(author, size, versionName, releaseDate);
                        updateInfoViews();
                    }
                    themes.clear();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes the file at path. A null or empty path, or a file that does not exist or cannot be
     * checked, shows the delete_file_not_find toast instead. The result of delete is ignored.
     */
    void deleteThemeFile(String path) {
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
                String message = context.getResources().getString(R.string.delete_file_not_find);
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            } else {
                try {
                    file.delete();
                } catch (SecurityException e) {
                    e.printStackTrace();
                }
            }
        } else {
            String message = context.getResources().getString(R.string.delete_file_not_find);
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Removes the first entry of the shared ThemeManager.themeList whose id matches uid. Null or
     * empty uids are ignored.
     */
    static void removeFromThemeList(String uid) {
        if (uid != null && !"".equals(uid)) {
            int size = ThemeManager.themeList.size();
            for (int i = 0; i < size; i++) {
                if (uid.equals(ThemeManager.themeList.get(i).getThemeId())) {
                    // Returning right after the removal keeps the loop from using the size cached
                    // before the list shrank.
                    ThemeManager.themeList.remove(i);
                    return;
                }
            }
        }
    }

    /**
     * Returns column 2 (the state) of the first provider row whose uid matches. It returns -1 for
     * a null uid, a null cursor or no matching row; callers treat -1 like "not downloaded".
     */
    int queryThemeState(String uid) {
        String selection = "uid = ?";
        Cursor cursor = null;
        int state = -1;
        if (uid == null) {
            return state;
        }
        try {
            cursor = context.getContentResolver().query(ThemeContract.classicThemeUri, null,
                    selection, new String[]{uid}, null);
            if (cursor == null) {
                return state;
            }
            if (!cursor.moveToFirst()) {
                return state;
            }
            state = cursor.getInt(2);
            Log.d("Preview", "queryThemeState: uid = " + uid + ", state = " + state);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return state;
    }

    private View.OnClickListener localApplyListener = new PreviewUseClickListener(this);

    DialogInterface.OnDismissListener dismissListener = new PreviewDismissListener(this);

    /**
     * Recycles every preview bitmap plus launcherBitmap and lockscreenBitmap, then clears
     * previewBitmaps. The isRecycled checks matter because loadPreviewBitmaps can put the same
     * placeholder bitmap in both slots, so the second entry is skipped.
     */
    final void recycleBitmaps() {
        int size = previewBitmaps.size();
        for (int i = 0; i < size; i++) {
            Bitmap bitmap = (Bitmap) previewBitmaps.get(i);
            if (bitmap != null && !bitmap.isRecycled()) {
                Log.v("Preview", "Preview bitmap recycle i = " + i);
                bitmap.recycle();
            }
        }
        if (launcherBitmap != null && !launcherBitmap.isRecycled()) {
            Log.v("Preview", "recycle b1");
            launcherBitmap.recycle();
        }
        if (lockscreenBitmap != null && !lockscreenBitmap.isRecycled()) {
            lockscreenBitmap.recycle();
            Log.v("Preview", "recycle b2");
        }

        previewBitmaps.clear();
    }

    /**
     * Returns column 3 (the file path) of the first row whose uid matches. It returns null for a
     * null uid, a null cursor or no matching row.
     */
    private String queryThemePath(String uid) {
        String selection = "uid = ?";
        Cursor cursor = null;
        String path = null;
        if (uid == null) {
            return path;
        }
        try {
            cursor = context.getContentResolver().query(ThemeContract.classicThemeUri, null,
                    selection, new String[]{uid}, null);
            if (cursor == null) {
                return path;
            }
            if (!cursor.moveToFirst()) {
                return path;
            }
            path = cursor.getString(3);
            Log.d("Preview", "queryThemeState: uid = " + uid + ", path = " + path);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return path;
    }

    /**
     * Scans the whole ThemeManager.themeList and reports whether any entry has this id. Null or
     * empty uids give false.
     */
    private static boolean isThemeInList(String uid) {
        if (uid != null && !"".equals(uid)) {
            boolean has = false;
            for (int i = 0; i < ThemeManager.themeList.size(); i++) {
                if (uid.equals(ThemeManager.themeList.get(i).getThemeId())) {
                    has = true;
                }
            }
            Log.v("Preview", "has = " + has);
            return has;
        }
        return false;
    }

    private View.OnClickListener localDeleteListener = new DeleteConfirmDialogListener(this);

    /**
     * Online mode uses the catalogue entry at onlinePosition. Local mode uses themeUid when
     * appliedIndex is negative, which is the preview-mode case, and otherwise the local list entry
     * at appliedIndex.
     */
    private String getCurrentThemeId() {
        String id = null;
        if (isOnline) {
            id = OnlineThemeViewPager.sharedThemes.get(onlinePosition).getThemeId();
        } else if (appliedIndex < 0) {
            id = themeUid;
        } else {
            id = ThemeManager.themeList.get(appliedIndex).getThemeId();
        }

        return id;
    }

    /**
     * Sets state 3 on every provider row whose uid equals uid. onNewIntent calls it when a theme
     * already in the local list still has a row in state 2, so the preview then offers apply
     * instead of a disabled download.
     */
    private void resetThemeState(String uid) {
        if (uid == null || "".equals(uid)) {
            return;
        }
        Cursor c = null;
        try {
            c = context.getContentResolver().query(ThemeContract.classicThemeUri, null, null, null,
                    null);
            // Reads the whole table and compares uids in Java; each match is updated by its _id,
            // read from column 0.
            while (c.moveToNext()) {
                int idColumnIndex = c.getInt(0);
                String id = c.getString(1);
                int state = c.getInt(2);
                String themePath = c.getString(3);
                if (id != null && id.equals(uid)) {
                    Log.d("Preview", "update theme id: " + uid + " state = " + state
                            + " filepath = " + themePath);
                    String where = "_id = " + idColumnIndex;
                    ContentValues values = new ContentValues();
                    values.put("state", Integer.valueOf(3));
                    context.getContentResolver().update(ThemeContract.classicThemeUri, values,
                            where, null);
                }
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    /**
     * Finds the archive to install for the online apply chain. Online mode reads column 3 of the
     * row for the catalogue entry's uid, which is null when there is no row. Local mode takes the
     * local list entry's path when appliedIndex is below the list size.
     */
    final String getAppliedThemePath() {
        String filePath = null;
        Cursor cursorPath = null;
        if (isOnline) {
            String uid = OnlineThemeViewPager.sharedThemes.get(onlinePosition).getThemeId();
            String selection = "uid = ?";
            try {
                if (uid != null) {
                    cursorPath = context.getContentResolver().query(ThemeContract.classicThemeUri,
                            null, selection, new String[]{uid}, null);
                }
                if (cursorPath != null && cursorPath.moveToFirst()) {
                    filePath = cursorPath.getString(3);
                    Log.d("Preview", "applyed theme(online) path is: " + filePath);
                }
            } finally {
                if (cursorPath != null) {
                    cursorPath.close();
                }
            }
        } else {
            filePath = appliedIndex < ThemeManager.themeList.size() ? ThemeManager.themeList.get(
                    appliedIndex).getLocalPath() : null;
        }

        return filePath;
    }

    /**
     * Network type 0 from NetworkUtilities is treated as having no connection.
     */
    boolean hasNetwork() {
        return NetworkUtilities.getNetworkType(context) != 0;
    }

    /**
     * Returns false for a null or empty path, and also when the existence check throws
     * SecurityException.
     */
    static boolean fileExists(String filePath) {
        boolean fileExists = false;
        if (filePath != null && !"".equals(filePath)) {
            File file = new File(filePath);
            try {
                fileExists = file.exists();
            } catch (SecurityException e) {
                e.printStackTrace();
            }
        }
        return fileExists;
    }

    /**
     * A setting that is missing reads as 1, so the wallpaper steps run unless the setting is
     * explicitly 0.
     */
    private int getSettingInt(String name) {
        return Settings.System.getInt(getContentResolver(), name, 1);
    }

    /**
     * Queues the next online apply step (message 0) to run as soon as the handler gets to it.
     */
    final void scheduleOnlineApplyStep() {
        Message message = handler.obtainMessage(0);
        // The message is obtained before removeMessages and is not yet in the queue, so only stale
        // copies are removed and at most one step message stays pending.
        handler.removeMessages(0);
        handler.sendMessageDelayed(message, 0);
    }

    /**
     * Returns the launcher and lock screen previews for a theme archive. It uses cached JPEGs when
     * both exist; otherwise it decodes them from the archive and writes the cache. The returned
     * list is the previewBitmaps field itself, so later recycleBitmaps calls recycle and clear
     * what callers received.
     */
    private ArrayList loadPreviewBitmaps(String path) {
        if (path == null || "".equals(path)) {
            return null;
        }
        File previewFile = new File(path);
        // Putting the modification time in the cache name means a replaced archive gets new cache
        // entries. A missing file gives 0 here, and opening it as a zip then fails, so the
        // placeholders are returned.
        long modified = previewFile.lastModified();
        Log.v("Preview", "modified = " + modified);
        // Assumes path begins with CLASSIC_THEME_DIR; the substring simply drops that many leading
        // characters to form the cache name prefix.
        String subPath = path.substring(ThemeManager.CLASSIC_THEME_DIR.length(), path.length());
        Log.v("Preview", "subPath = " + subPath);
        File launcherCacheFile = new File(ThemeManager.CACHE_DIR + subPath + modified + "launcher.jpg");
        File lockscreenCacheFile = new File(ThemeManager.CACHE_DIR + subPath + modified + "lockscreen.jpg");

        boolean hasCache;
        // The cache is used only when both files exist; with only one of them, both previews are
        // decoded again.
        if (!launcherCacheFile.exists() || !lockscreenCacheFile.exists()) {
            hasCache = false;
        } else {
            hasCache = true;
        }

        if (hasCache) {
            Log.v("Preview", "read from cache");
            launcherCacheFile = new File(ThemeManager.CACHE_DIR + subPath + modified + "launcher.jpg");
            lockscreenCacheFile = new File(ThemeManager.CACHE_DIR + subPath + modified + "lockscreen.jpg");
            if (launcherCacheFile.exists() && lockscreenCacheFile.exists()) {
                Bitmap launcherBitmap = BitmapFactory.decodeFile(ThemeManager.CACHE_DIR + subPath
                        + modified + "launcher.jpg");
                Bitmap lockscreenBitmap = BitmapFactory.decodeFile(ThemeManager.CACHE_DIR + subPath
                        + modified + "lockscreen.jpg");
                // Returns null if either cached JPEG fails to decode, and callers treat null as
                // having no previews. In preview mode onNewIntent then disables both buttons.
                if (launcherBitmap != null && lockscreenBitmap != null) {
                    previewBitmaps.clear();
                    previewBitmaps.add(launcherBitmap);
                    previewBitmaps.add(lockscreenBitmap);
                    return previewBitmaps;
                }
            }
            return null;
        } else {
            // Both slots start with the same placeholder bitmap, so a preview missing from the
            // archive still shows the default image.
            InputStream rawStream = this.getResources().openRawResource(R.drawable.no_preview_default);
            Bitmap lBitmap = BitmapFactory.decodeStream(rawStream);
            try {
                rawStream.close();
            } catch (IOException e) {
            }
            previewBitmaps.clear();
            previewBitmaps.add(lBitmap);
            previewBitmaps.add(lBitmap);
            ZipFile zipFile = null;
            ZipInputStream zipInputStream = null;
            try {
                // ZipInputStream lists the entries in order, while ZipFile opens the data for each
                // matching entry.
                zipFile = new ZipFile(path);
                zipInputStream = new ZipInputStream(new FileInputStream(path));
                ZipEntry zipEntryTmp;
                InputStream input;
                Bitmap bitmap;
                ScreenMetrics screenMetrics = ThemeImageCache.getThumbnailSize(this.context);
                int width = screenMetrics.previewWidth;
                int height = screenMetrics.previewHeight;
                while (true) {
                    zipEntryTmp = zipInputStream.getNextEntry();
                    if (zipEntryTmp == null) {
                        zipInputStream.close();
                        break;
                    }

                    String zip_entry_name = zipEntryTmp.getName();

                    // Names starting with "preview" and ending in "cher.jpg" fill slot 0 and are
                    // cached as launcher.jpg. The decode is scaled to the thumbnail size, and a
                    // null result is stored as is; updateScreenView later shows the placeholder
                    // for it.
                    if (!zipEntryTmp.isDirectory() && zip_entry_name.startsWith("preview")
                            && zip_entry_name.endsWith("cher.jpg")) {
                        input = zipFile.getInputStream(zipEntryTmp);
                        bitmap = ThemeImageCache.decodeScaled(input, width, height);
                        saveBitmapCache(bitmap, subPath, modified, "launcher.jpg");
                        previewBitmaps.set(0, bitmap);
                        if (input != null) {
                            input.close();
                        }
                        continue;
                    }
                    // Names starting with "preview" and ending in "lockscreen.jpg" fill slot 1 and
                    // are cached as lockscreen.jpg.
                    if (!zipEntryTmp.isDirectory() && zip_entry_name.startsWith("preview")
                            && zip_entry_name.endsWith("lockscreen.jpg")) {
                        input = zipFile.getInputStream(zipEntryTmp);
                        bitmap = ThemeImageCache.decodeScaled(input, width, height);
                        saveBitmapCache(bitmap, subPath, modified, "lockscreen.jpg");
                        previewBitmaps.set(1, bitmap);
                        if (input != null) {
                            input.close();
                        }
                    }
                }
            } catch (IOException e) {
                // keep the default preview images
            } finally {
                if (zipInputStream != null) {
                    try {
                        zipInputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (zipFile != null) {
                    try {
                        zipFile.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            // Also reached after an IOException, in which case any slot not yet filled keeps the
            // placeholder.
            return previewBitmaps;
        }
    }

    /**
     * Same pattern as scheduleOnlineApplyStep, but for message 2, which drives the preview apply
     * chain.
     */
    final void schedulePreviewApplyStep() {
        Message message = handler.obtainMessage(2);
        handler.removeMessages(2);
        handler.sendMessageDelayed(message, 0);
    }

    void resetApplyStep() {
        applyStep = 0;
    }

    /**
     * Apply step 3. Does nothing when the desktop_wallpaper setting is 0. Otherwise it sets the
     * bundled default wallpaper for theme id "1", or for any other theme the default_wallpaper
     * file under dataDirectory, and records the choice through WallpaperUtils.saveApplyWall.
     */
    final void applyWallpaper() {

        if (getSettingInt("desktop_wallpaper") != 0) {

            // Id "1" is also the theme whose delete button onNewIntent hides in local mode.
            if ("1".equals(getCurrentThemeId())) {
                Bitmap bitmap = null;
                try {
                    WallpaperUtils.initScreenConfig(this, 1);
                    bitmap = BitmapFactory.decodeResource(this.getResources(),
                            R.drawable.wallpaper_wall_default);

                    // The resource is rescaled only when its size differs from the screen size
                    // read by initScreenConfig, and the unscaled copy is recycled once it is
                    // replaced.
                    if (WallpaperUtils.screenWidth != bitmap.getWidth()
                            || WallpaperUtils.screenHeight != bitmap.getHeight()) {
                        Bitmap scaleBitmap = WallpaperUtils.scaleBitmap(bitmap,
                                WallpaperUtils.screenWidth, WallpaperUtils.screenHeight);
                        if (bitmap != null && !bitmap.isRecycled()) {
                            bitmap.recycle();
                        }
                        bitmap = scaleBitmap;
                    }

                    // The bitmap is recycled once the wallpaper is set.
                    this.setWallpaper(bitmap);
                    if (bitmap != null && !bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                    WallpaperUtils.saveApplyWall(this, "0");
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                // Looks for the PNG first and falls back to the JPG. If neither exists or the file
                // cannot be read, the wallpaper is left unchanged and nothing is recorded.
                File uninstallWallpaperFile = new File(dataDirectory + "/theme/wallpaper/default_wallpaper.png");

                if (!uninstallWallpaperFile.exists()) {
                    uninstallWallpaperFile = new File(dataDirectory + "/theme/wallpaper/default_wallpaper.jpg");
                }
                if (uninstallWallpaperFile.exists() && uninstallWallpaperFile.canRead()) {
                    try {
                        InputStream wallpaperStream = new FileInputStream(uninstallWallpaperFile);
                        this.setWallpaper(wallpaperStream);
                        WallpaperUtils.saveApplyWall(this, "-1");
                        wallpaperStream.close();
                    } catch (Exception e) {
                        Log.d("Preview", e.getMessage());
                    }
                }
            }
        }
    }

    /**
     * Builds the non-cancelable install dialog on first use and shows it again on later calls. The
     * finish methods set progressDialog to null, so the next apply builds a fresh one.
     */
    void showProgressDialog() {
        if (progressDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            View view = View.inflate(this, R.layout.dialog_view, null);
            progressBar = (ProgressBar) view.findViewById(R.id.progress);
            // Max is progressMax (6), one unit per applyStep increment.
            progressBar.setMax(progressMax);
            ((TextView) view.findViewById(R.id.message_text)).setText(R.string.install);
            builder.setCancelable(false);
            progressDialog = builder.create();
            // A system alert window type lets the dialog sit above other windows.
            progressDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            progressDialog.setOnDismissListener(dismissListener);
            progressDialog.show();
            progressDialog.getWindow().setGravity(Gravity.CENTER);
            Display display = getWindowManager().getDefaultDisplay();
            int width = display.getWidth();
            Log.v("Preview", "width = " + width + " height = " + display.getHeight());
            // Width is seven eighths of the display width, with integer division first: 1080 gives
            // 1080 / 8 * 7 = 945 and 720 gives 630.
            progressDialog.getWindow().setLayout(width / 8 * 7, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The content view is set on the window after show and setLayout, so the dialog's own
            // view is replaced by the inflated layout.
            progressDialog.getWindow().setContentView(view);
        } else {
            progressDialog.show();
        }
    }

    /**
     * Apply step 4. Does nothing when the lock_screen_wallpaper setting is 0. Otherwise it sets
     * the default lock wallpaper for theme id "1", or copies default_lock_wallpaper (PNG first,
     * then JPG) from dataDirectory. It records the choice and broadcasts action_setlock only after
     * a successful set.
     */
    final void applyLockWallpaper() {
        if (getSettingInt("lock_screen_wallpaper") != 0) {
            if ("1".equals(getCurrentThemeId())) {
                try {
                    lockWallpaperManager.setDefaultLock();
                    WallpaperUtils.saveApplyLock(this, "0");
                    this.sendBroadcast(new Intent("com.vivo.launcher.action_setlock"));
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                String lockWallpaperPath = dataDirectory + "/theme/wallpaper/default_lock_wallpaper.png";
                if (!new File(lockWallpaperPath).exists()) {
                    lockWallpaperPath = dataDirectory + "/theme/wallpaper/default_lock_wallpaper.jpg";
                }

                File uninstalledLockWallFile = new File(lockWallpaperPath);
                if (uninstalledLockWallFile.exists()) {
                    try {
                        LockScreenManager.copyFileToLock(lockWallpaperPath);
                        WallpaperUtils.saveApplyLock(this, "-1");
                        this.sendBroadcast(new Intent("com.vivo.launcher.action_setlock"));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Moves the state-4 marker to the theme just applied by the online or local chain. The first
     * row already in state 4 is demoted: type 0 goes to state 0 and type 1 to state 3, and any
     * other type gets an update with no values.
     */
    final void recordAppliedTheme() {
        Cursor cursor = context.getContentResolver().query(ThemeContract.classicThemeUri, null,
                "state = 4", null, null);
        if (cursor != null && cursor.moveToFirst()) {
            int index = cursor.getInt(0);
            Log.d("Preview", "last applyed theme index is: " + index);
            int oldType = cursor.getInt(4);
            String where = "_id = " + index;
            ContentValues values = new ContentValues();
            if (oldType == 0) {
                values.put("state", Integer.valueOf(0));
            } else if (oldType == 1) {
                values.put("state", Integer.valueOf(3));
            }
            context.getContentResolver().update(ThemeContract.classicThemeUri, values, where, null);
        } else {
            Log.d("Preview", "get applyed item: nothing");
        }
        if (cursor != null) {
            cursor.close();
        }
        String uid = null;
        // The current uid comes from the catalogue entry in online mode, or from the local list
        // entry at appliedIndex otherwise. An empty local list stops here, after the old marker
        // has already been removed.
        if (isOnline) {
            uid = OnlineThemeViewPager.sharedThemes.get(onlinePosition).getThemeId();
        } else if (ThemeManager.themeList != null && ThemeManager.themeList.size() <= 0) {
            return;
        } else {
            uid = ThemeManager.themeList.get(appliedIndex).getThemeId();
        }
        if (uid == null || "".equals(uid)) {
            return;
        }
        String selection = "uid = ?";
        try {
            cursor = context.getContentResolver().query(ThemeContract.classicThemeUri, null,
                    selection, new String[]{uid}, null);

            // An existing row for the uid is updated to state 4 by its _id.
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getInt(0);
                Log.d("Preview", "current applyed theme index is: " + index);
                String where = "_id = " + index;
                ContentValues values = new ContentValues();
                values.put("state", Integer.valueOf(4));
                context.getContentResolver().update(ThemeContract.classicThemeUri, values, where,
                        null);
            } else {
                // Without a row, one is inserted in state 4. Local themes also store their file
                // path and type 0, while online themes store type 1 and no file name.
                ContentValues values = new ContentValues();
                values.put("uid", uid);
                values.put("state", Integer.valueOf(4));
                if (!isOnline) {
                    values.put("filename", ThemeManager.themeList.get(appliedIndex)
                            .getLocalPath());
                    values.put("type", Integer.valueOf(0));
                } else {
                    values.put("type", Integer.valueOf(1));
                }
                context.getContentResolver().insert(ThemeContract.classicThemeUri, values);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Cancels every PreviewDataDownloadTask still listed in localTasks; the tasks stay in the
     * list.
     */
    private void cancelLocalTasks() {
        int size = localTasks.size();
        for (int i = 0; i < size; i++) {
            PreviewDataDownloadTask task = (PreviewDataDownloadTask) localTasks.get(i);
            if (!task.isCancelled()) {
                task.cancel(true);
            }
        }
    }

    /**
     * Fills the info page from the stored detail strings. The size is turned into megabytes with
     * one decimal, truncated rather than rounded, and the date is cut to its first ten characters.
     */
    final void updateInfoViews() {
        // sizeText keeps the bytes: the view is updated again once the previews are in
        String shownSize = sizeText;
        if (sizeText != null) {
            try {
                int int_size = 0;
                Log.v("Preview", "mSizeString = " + sizeText);
                // A size that is not an integer throws, is caught, and the raw text is shown
                // unchanged.
                int_size = Integer.valueOf(sizeText);
                Log.v("Preview", "int_size = " + int_size);
                // Worked examples: "1500000" gives 1.430511474609375 and is shown as "1.4M";
                // "5242880" gives "5.0" and is shown as "5.0M".
                String double_size = String.valueOf("" + (int_size / 1048576.0));
                shownSize = double_size.substring(0, double_size.indexOf('.') + 2) + "M";
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // dateText is overwritten in place, so a second call keeps the already shortened ten
        // characters.
        if (dateText != null) {
            dateText = dateText.substring(0, 10);
        }
        // A null author shows the localized unknown string.
        if (authorText != null) {
            authorView.setText(authorText);
        } else {
            authorView.setText(R.string.unknown);
        }
        sizeView.setText(shownSize);
        versionView.setText(versionText);
        dateView.setText(dateText);
    }

    /**
     * Runs one step of applying an online theme; steps are chained through handler message 0.
     */
    void applyOnlineThemeStep() {
        // Gives the calling thread a Looper, which Toast.makeText needs in order to post its
        // toast.
        Looper.prepare();
        // The archive is looked up again on every step, so a file removed mid-chain stops the
        // chain at the next step.
        boolean found = fileExists(getAppliedThemePath());
        Log.v("Preview", "find = " + found);
        if (!found) {
            String message = context.getResources().getString(R.string.install_file_not_find);
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            // If the chain stops after step 3, the old theme has already been cleared and the new
            // archive extracted, so the theme is still recorded as applied.
            if (applyStep >= 3) {
                recordAppliedTheme();
            }
        } else {
            // Each run advances one step and reschedules itself through message 0. Step 1 clears
            // the current theme, step 2 extracts the archive, and steps 3 and 4 set the
            // wallpapers.
            applyStep++;
            progressBar.setProgress(applyStep);
            System.currentTimeMillis();
            if (applyStep == 1) {
                themeStore.clearCurrentTheme();
                scheduleOnlineApplyStep();
            } else if (applyStep == 2) {
                String path = getAppliedThemePath();
                ThemeManager.extractTheme(path);
                scheduleOnlineApplyStep();
            } else if (applyStep == 3) {
                applyWallpaper();
                scheduleOnlineApplyStep();
            } else if (applyStep == 4) {
                applyLockWallpaper();
                scheduleOnlineApplyStep();
            } else if (applyStep == 5) {
                // Step 5 adds one more increment to reach 6 (progressMax), then posts message 1
                // after 200 ms instead of another step, which ends the chain.
                applyStep++;
                progressBar.setProgress(applyStep);
                Message message = handler.obtainMessage(1);
                handler.removeMessages(1);
                handler.sendMessageDelayed(message, 200);
            }
        }
    }

    /**
     * Ends a successful online apply. It marks the theme as applied in the provider, finishes the
     * activity, resets the step counter and progress bar, notifies ThemeChangeNotifier listeners
     * and broadcasts theme.changed with launcher set to 0.
     */
    void finishOnlineApply() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            // Setting progressDialog to null makes the next showProgressDialog build a new dialog.
            progressDialog = null;
        }
        recordAppliedTheme();
        // finish only requests the activity to close, so the rest of this method still runs.
        finish();
        applyStep = 0;
        progressBar.setProgress(applyStep);
        ThemeChangeNotifier.getInstance().notifyListeners();
        Intent intent = new Intent("com.vivo.launcher.theme.changed");
        intent.putExtra("launcher", 0);
        sendBroadcast(intent);
        Toast.makeText(context, R.string.unlock_style_apply_success, Toast.LENGTH_SHORT).show();
    }

    /**
     * Runs one step of applying a previewed theme; steps are chained through handler message 2.
     */
    void applyPreviewThemeStep() {
        // Same Looper setup as the online chain.
        Looper.prepare();
        // Unlike the online chain, it checks the static themePath and never records the theme on
        // failure.
        if (!fileExists(themePath)) {
            String message = context.getResources().getString(R.string.install_file_not_find);
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        } else {
            applyStep++;
            progressBar.setProgress(applyStep);
            if (applyStep == 1) {
                themeStore.clearCurrentTheme();
                schedulePreviewApplyStep();
            } else if (applyStep == 2) {
                ThemeManager.extractTheme(themePath);
                schedulePreviewApplyStep();
            } else if (applyStep == 3) {
                applyWallpaper();
                schedulePreviewApplyStep();
            } else if (applyStep == 4) {
                applyLockWallpaper();
                schedulePreviewApplyStep();
            } else if (applyStep == 5) {
                // The final increment brings the bar to 6, and message 3 is posted with no delay
                // to end the chain.
                applyStep++;
                progressBar.setProgress(applyStep);
                Message message = handler.obtainMessage(3);
                handler.removeMessages(3);
                handler.sendMessageDelayed(message, 0);
            }
        }
    }

    /**
     * Ends a successful preview apply. It moves the state-4 marker to themeUid in the same way
     * recordAppliedTheme does, then finishes the activity and resets the step counter. It sends no
     * theme-changed broadcast or notifier call.
     */
    void finishPreviewApply() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        Toast.makeText(context, R.string.unlock_style_apply_success, Toast.LENGTH_SHORT).show();
        Cursor cursor = context.getContentResolver().query(ThemeContract.classicThemeUri, null,
                "state = 4", null, null);
        // Demotes the first row already in state 4: type 0 goes to state 0 and type 1 to state 3.
        if (cursor != null && cursor.moveToFirst()) {
            int index = cursor.getInt(0);
            Log.d("Preview", "last applyed theme index is: " + index);
            int oldType = cursor.getInt(4);
            String where = "_id = " + index;
            ContentValues values = new ContentValues();
            if (oldType == 0) {
                values.put("state", Integer.valueOf(0));
            } else if (oldType == 1) {
                values.put("state", Integer.valueOf(3));
            }
            context.getContentResolver().update(ThemeContract.classicThemeUri, values, where, null);
        } else {
            Log.d("Preview", "get applyed item: nothing");
        }
        if (cursor != null) {
            cursor.close();
        }
        String uid = themeUid;
        // A null or empty themeUid skips marking, so no row ends up in state 4.
        if (uid != null && !"".equals(uid)) {
            String selection = "uid = ?";
            try {
                cursor = context.getContentResolver().query(ThemeContract.classicThemeUri, null,
                        selection, new String[]{uid}, null);
                if (cursor != null && cursor.moveToFirst()) {
                    int index = cursor.getInt(0);
                    Log.d("Preview", "current applyed theme index is: " + index);
                    String where = "_id = " + index;
                    ContentValues values = new ContentValues();
                    values.put("state", Integer.valueOf(4));
                    context.getContentResolver().update(ThemeContract.classicThemeUri, values,
                            where, null);
                } else {
                    ContentValues values = new ContentValues();
                    values.put("uid", uid);
                    values.put("state", Integer.valueOf(4));
                    // A new row stores the static themePath and type 0, the same type
                    // recordAppliedTheme uses for local themes.
                    values.put("filename", themePath);
                    values.put("type", Integer.valueOf(0));
                    context.getContentResolver().insert(ThemeContract.classicThemeUri, values);
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        finish();
        applyStep = 0;
        progressBar.setProgress(applyStep);
    }

    private View.OnClickListener previewApplyListener = new PreviewApplyClickListener(this);

    /**
     * Page change callback from screenView. Up to 10 pages use the dot indicator; more than 10
     * switch to text, for example page index 2 of 12 shows "3/12".
     */
    @Override
    public void onIndexChanged(int pageCount, int currentPage) {
        if (pageCount > 10) {
            indicatorLayout.setVisibility(View.GONE);
            indicatorText.setVisibility(View.VISIBLE);
            indicatorText.setText("" + (currentPage + 1) + "/" + pageCount);
        } else {
            indicatorText.setVisibility(View.GONE);
            indicatorLayout.setVisibility(View.VISIBLE);
            indicatorLayout.setPageIndicators(pageCount, currentPage);
        }
    }

    /**
     * Binds the views and the footer bars, builds the detail layout used as the online info page,
     * creates the handler, the theme store and the image cache, and registers the receivers. It
     * then handles the launch intent through onNewIntent.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.preview);
        context = this;
        setLeftText("");
        telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            // Logs the device ID only when the telephony service exists; onNewIntent later reads
            // the same ID into the details URL.
            Log.v("Preview", "imei = " + telephonyManager.getDeviceId());
        }
        lockWallpaperManager = LockScreenManager.getInstance(context);
        detailView = (TextView) findViewById(R.id.detail);
        detailView.setVisibility(View.GONE);

        screenView = (MultiScreenView) findViewById(R.id.screen_view);
        screenView.addPageChangeListener(this);
        // The pager stays invisible until initScreenView shows it for a valid entry.
        screenView.setVisibility(View.INVISIBLE);
        indicatorLayout = (IndicatorLayout) findViewById(R.id.indicator);
        indicatorText = (TextView) findViewById(R.id.indicator_text);
        localFoot = (VivoMarkupView) findViewById(R.id.local_foot);
        localFoot.showSideButtons();
        onlineFoot = (VivoMarkupView) findViewById(R.id.online_foot);
        onlineFoot.showSideButtons();
        // The four text views taken from this layout are the ones updateInfoViews fills.
        infoView = new ThemeDetailLayout(context);

        authorView = ((ThemeDetailLayout) infoView).getAuthorView();
        sizeView = ((ThemeDetailLayout) infoView).getSizeView();
        versionView = ((ThemeDetailLayout) infoView).getCountsView();
        dateView = ((ThemeDetailLayout) infoView).getTimeView();
        // The handler must exist before any apply chain is scheduled.
        handler = new PreviewHandler(this, (byte) 0);
        themeStore = new ThemeManager(this);
        imageLoader = new ThemeImageCache(context);
        ThemeReceiverRegistrar.registerMediaReceiver(this, homeLaunchReceiver);
        IntentFilter filter = new IntentFilter();
        // Download state, preview-finish and theme progress broadcasts all go to downloadReceiver.
        filter.addAction("action.vivo.launcher.theme.download.state.changed");
        filter.addAction("action.vivo.launcher.theme.finish.perview");
        filter.addAction("com.vivo.launcher.ACTION_THEME_PROGRESS");
        registerReceiver(downloadReceiver, filter);

        IntentFilter mediaFilter = new IntentFilter();
        mediaFilter.addAction("android.intent.action.MEDIA_EJECT");
        mediaFilter.addAction("android.intent.action.MEDIA_MOUNTED");
        mediaFilter.addAction("android.intent.action.MEDIA_SCANNER_FINISHED");
        mediaFilter.addAction("android.intent.action.MEDIA_UNMOUNTED");
        mediaFilter.addAction("android.intent.action.MEDIA_SHARED");
        // Media intents carry file URIs, so without the file scheme this filter would match none
        // of them.
        mediaFilter.addDataScheme("file");
        registerReceiver(mediaReceiver, mediaFilter);

        IntentFilter localeFilter = new IntentFilter();
        localeFilter.addAction(Intent.ACTION_LOCALE_CHANGED);
        localeFilter.addAction("com.vivo.classic.launcher.more.theme");

        registerReceiver(localeReceiver, localeFilter);
        launchIntent = getIntent();
        // launchIntent is set first, so the state extra is already available if anything reads it
        // before onNewIntent stores the intent again.
        onNewIntent(getIntent());
    }

    /**
     * Dismisses any open install dialog, unregisters the receivers and recycles the preview
     * bitmaps.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // Each receiver is unregistered in its own try block, so one that is not registered
        // (IllegalArgumentException) does not keep the others registered.
        try {
            unregisterReceiver(downloadReceiver);
        } catch (IllegalArgumentException e) {
        }

        try {
            unregisterReceiver(homeLaunchReceiver);
        } catch (IllegalArgumentException e) {
        }

        try {
            unregisterReceiver(mediaReceiver);
        } catch (IllegalArgumentException e) {
        }

        try {
            unregisterReceiver(localeReceiver);
        } catch (IllegalArgumentException e) {
        }
        // Recycles the bitmaps held in previewBitmaps and the two bitmap fields.
        recycleBitmaps();
    }

    /**
     * Sets up the screen for one of three modes from the "state" extra. The extra must be present:
     * a null state would fail on the first equals call.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            launchIntent = intent;
            String state = intent.getStringExtra("state");
            String id = null;
            // Local mode: the "index" extra selects an entry of ThemeManager.themeList. Apply and
            // delete use localApplyListener and deleteListener, and previews come from the entry's
            // archive.
            if (state.equals("local")) {
                localFoot.setVisibility(View.VISIBLE);
                onlineFoot.setVisibility(View.GONE);

                isOnline = false;

                localDeleteButton = localFoot.getLeftButton();
                localApplyButton = localFoot.getRightButton();
                // Without both footer buttons the mode setup stops before any listener or preview
                // is set.
                if (localApplyButton == null || localDeleteButton == null) {
                    return;
                }
                localApplyButton.setOnClickListener(localApplyListener);
                localDeleteButton.setOnClickListener(deleteListener);
                localApplyButton.setText(R.string.apply);
                localDeleteButton.setText(R.string.delete);
                localApplyButton.setVisibility(View.VISIBLE);
                int index = intent.getIntExtra("index", -1);
                // An out-of-range index leaves appliedIndex unchanged, so onResume finishes the
                // activity if it is still -1.
                if (index >= 0 && index < ThemeManager.themeList.size()) {
                    appliedIndex = index;
                    id = ThemeManager.themeList.get(appliedIndex).getThemeId();
                    if (id != null) {
                        // Theme id "1" has its delete button hidden; any other id, or a null id,
                        // shows it.
                        if (id.equals("1")) {
                            localDeleteButton.setVisibility(View.GONE);
                        } else {
                            localDeleteButton.setVisibility(View.VISIBLE);
                        }
                    } else {
                        localDeleteButton.setVisibility(View.VISIBLE);
                    }

                    String themeName = ThemeManager.themeList.get(index).getName();
                    if (themeName != null) {
                        setTitleText(themeName);
                    }
                    themePath = ThemeManager.themeList.get(index).getLocalPath();
                    initScreenView();
                    // updateScreenView runs only when a non-empty list comes back; a null path or
                    // an unusable cache leaves the placeholders from initScreenView.
                    ArrayList bms = loadPreviewBitmaps(themePath);
                    if (bms != null && bms.size() > 0) {
                        updateScreenView(bms.size(), bms);
                    }
                }
            } else if (state.equals("online")) {
                // Clears details from any previous theme so the info page does not show stale
                // values before the new details are parsed.
                authorText = null;
                sizeText = null;
                versionText = null;
                dateText = null;

                localFoot.setVisibility(View.GONE);
                onlineFoot.setVisibility(View.VISIBLE);

                isOnline = true;

                deleteButton = onlineFoot.getLeftButton();
                applyButton = onlineFoot.getRightButton();
                if (applyButton == null || deleteButton == null) {
                    return;
                }
                applyButton.setOnClickListener(onlineApplyListener);
                deleteButton.setOnClickListener(deleteListener);
                applyButton.setVisibility(View.VISIBLE);
                deleteButton.setText(R.string.delete);

                int position = intent.getIntExtra("position", -1);
                // Only a position inside sharedThemes sets up the screen; otherwise the buttons
                // keep their listeners but show stale labels, and onResume finishes the activity
                // if onlinePosition is still -1.
                if (position >= 0 && position < OnlineThemeViewPager.sharedThemes.size()) {
                    onlinePosition = position;
                    int st = -1;
                    id = OnlineThemeViewPager.sharedThemes.get(onlinePosition).getThemeId();
                    st = queryThemeState(id);
                    Log.v("Preview", "before online theme preview id = " + id + " st = " + st);
                    // A theme already in the local list but still in state 2 is reset to state 3
                    // by resetThemeState and queried again, so it is offered for apply.
                    if (isThemeInList(id) && st == 2) {
                        resetThemeState(id);
                        st = queryThemeState(id);
                    }
                    Log.v("Preview", "after online theme preview id = " + id + " st = " + st);

                    // Button labels by provider state: 1, or no row (-1, the default case), offer
                    // download and hide delete; 2 shows the downloading label with apply disabled;
                    // 3 and 4 offer apply and delete.
                    switch (st) {
                        case 1:
                            applyButton.setText(R.string.download);
                            applyButton.setEnabled(true);
                            deleteButton.setVisibility(View.GONE);
                            break;
                        case 2:
                            applyButton.setText(R.string.downloading);
                            deleteButton.setVisibility(View.GONE);
                            applyButton.setEnabled(false);
                            break;
                        case 3:
                            applyButton.setText(R.string.apply);
                            applyButton.setEnabled(true);
                            deleteButton.setVisibility(View.VISIBLE);
                            break;
                        case 4:
                            applyButton.setText(R.string.apply);
                            applyButton.setEnabled(true);
                            deleteButton.setVisibility(View.VISIBLE);
                            break;
                        default:
                            applyButton.setText(R.string.download);
                            applyButton.setEnabled(true);
                            deleteButton.setVisibility(View.GONE);
                            break;
                    }
                    String themeName = OnlineThemeViewPager.sharedThemes.get(onlinePosition)
                            .getName();
                    if (themeName != null) {
                        setTitleText(themeName);
                    }
                    themePath = queryThemePath(id);
                    Log.d("Preview", "onlick id = " + id);
                    initScreenView();
                    long elapsedtime = SystemClock.elapsedRealtime();
                    // For states 3 and 4 the archive should be on disk. If a recorded path no
                    // longer exists, the row is set back to state 1 and the buttons revert to
                    // download.
                    if (st == 3 || st == 4) {
                        String path = queryThemePath(id);
                        if (path != null && !new File(path).exists()) {
                            ContentValues values = new ContentValues();
                            values.put("state", Integer.valueOf(1));
                            String where = "uid = ?";
                            context.getContentResolver().update(ThemeContract.classicThemeUri,
                                    values, where, new String[]{id});
                            applyButton.setText(R.string.download);
                            applyButton.setEnabled(true);
                            deleteButton.setVisibility(View.GONE);
                        }

                        // Frees the previous previews before loading; a missing archive still
                        // yields the two placeholders.
                        recycleBitmaps();
                        ArrayList bms = loadPreviewBitmaps(path);
                        // The density-specific URLs are selected before detailsUrl is read just
                        // below.
                        OnlineThemeViewPager.selectUrlsForDensity();
                        if (bms != null && bms.size() > 0) {
                            // requestUrl is built and its task started under requestLock. The URL
                            // appends the device ID, the elapsed realtime and the theme id to
                            // detailsUrl.
                            synchronized (requestLock) {
                                requestUrl = OnlineThemeViewPager.detailsUrl + "&imei="
                                        + telephonyManager.getDeviceId() + "&elapsedtime="
                                        + String.valueOf(elapsedtime) + "&id=" + id;
                                // With local previews available, a PreviewDataDownloadTask tracked
                                // in localTasks fetches the details, and the previews are shown at
                                // once.
                                PreviewDataDownloadTask task = new PreviewDataDownloadTask(this, (byte) 0);
                                task.execute(new String[] {requestUrl});
                                localTasks.add(task);
                            }
                            updateScreenView(bms.size(), bms);
                        } else {
                            synchronized (requestLock) {
                                requestUrl = OnlineThemeViewPager.detailsUrl + "&imei="
                                        + telephonyManager.getDeviceId() + "&elapsedtime="
                                        + String.valueOf(elapsedtime) + "&id=" + id;
                                // Without local previews, a PreviewDownloadTask tracked in
                                // onlineTasks is started instead.
                                PreviewDownloadTask task = new PreviewDownloadTask(this, (byte) 0);
                                task.execute(new String[] {requestUrl});
                                onlineTasks.add(task);
                            }
                        }
                    } else {
                        // States other than 3 and 4 have no local archive, so the details and
                        // previews are always fetched online.
                        synchronized (requestLock) {
                            requestUrl = OnlineThemeViewPager.detailsUrl + "&imei="
                                    + telephonyManager.getDeviceId() + "&elapsedtime="
                                    + String.valueOf(elapsedtime) + "&id=" + id;
                            Log.v("Preview", "url = " + requestUrl);
                            PreviewDownloadTask task = new PreviewDownloadTask(this, (byte) 0);
                            task.execute(new String[] {requestUrl});
                            onlineTasks.add(task);
                        }
                    }
                }
            } else if (state.equals("preview")) {
                localFoot.setVisibility(View.VISIBLE);
                onlineFoot.setVisibility(View.GONE);
                isOnline = false;
                localDeleteButton = localFoot.getLeftButton();
                localApplyButton = localFoot.getRightButton();
                if (localApplyButton == null || localDeleteButton == null) {
                    return;
                }
                localApplyButton.setOnClickListener(previewApplyListener);
                localDeleteButton.setOnClickListener(localDeleteListener);
                localApplyButton.setText(R.string.apply);
                localDeleteButton.setText(R.string.delete);
                localApplyButton.setVisibility(View.VISIBLE);
                localDeleteButton.setVisibility(View.VISIBLE);
                String tmpId = intent.getStringExtra("themeinfo");
                if (tmpId != null && !"".equals(tmpId)) {
                    String[] strings = tmpId.split("@");
                    // Anything other than exactly two parts, for example a name that itself
                    // contains "@", stops the setup before any lookup.
                    if (strings.length != 2) {
                        return;
                    }
                    themeUid = strings[0];
                    String themeName = strings[1];
                    if (themeName != null) {
                        setTitleText(themeName);
                    }
                    String selection = "uid = ?";
                    Cursor cursor = null;
                    try {
                        cursor = context.getContentResolver().query(ThemeContract.classicThemeUri,
                                null, selection, new String[]{themeUid}, null);
                        if (cursor != null && cursor.moveToFirst()) {
                            themePath = cursor.getString(3);
                            Log.d("Preview", "queryThemePath: uid = " + themeUid + ", path = "
                                    + themePath);
                        } else {
                            // Without a matching row themePath becomes null, so loadPreviewBitmaps
                            // returns null and both buttons are disabled below.
                            themePath = null;
                        }
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                    initScreenView();
                    ArrayList bms = loadPreviewBitmaps(themePath);
                    if (bms != null && bms.size() > 0) {
                        updateScreenView(bms.size(), bms);
                    } else {
                        localApplyButton.setEnabled(false);
                        localDeleteButton.setEnabled(false);
                    }
                }
            }

        }
    }

    /**
     * Closes a local or online preview that never got a valid index or position, and re-checks an
     * online theme's provider state on return so a removed download reverts the buttons to
     * download.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Both indexes are still -1 only if no valid entry was selected; preview mode is exempt
        // because it uses themeUid instead.
        if (onlinePosition < 0 && appliedIndex < 0) {
            if (launchIntent != null) {
                String state = launchIntent.getStringExtra("state");
                if (state.equals("local") || state.equals("online")) {
                    finish();
                }
            }
        }
        if (applyButton != null && deleteButton != null && onlinePosition >= 0 && isOnline
                && onlinePosition < OnlineThemeViewPager.sharedThemes.size()) {
            int state = queryThemeState(OnlineThemeViewPager.sharedThemes.get(onlinePosition)
                    .getThemeId());
            // States 1 and below, including -1 for no row, mean no archive is available here, so
            // download is offered and delete hidden.
            if (state <= 1) {
                applyButton.setText(R.string.download);
                applyButton.setEnabled(true);
                deleteButton.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
