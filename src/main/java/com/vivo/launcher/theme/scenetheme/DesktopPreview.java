/*
 * Shows a two-page preview of one scene theme and lets the user download, apply or uninstall it.
 * onNewIntent reads the "state" extra and picks the mode. In "local" mode the "index" extra
 * selects an entry in LocalDesktopViewPager.sceneInfos. In "online" mode the "position" extra
 * selects an entry in OnlineDesktopViewPager.sharedItems and starts a details request, whose XML
 * parsePreviewData turns into preview loading plus size and download URL. Applying runs the
 * install dialog, whose first step empties the active-theme directory and unzips the package into
 * it. Button labels follow the per-theme "online_button_state_<id>" system setting, and receivers
 * registered in onCreate are unregistered in onDestroy.
 */
package com.vivo.launcher.theme.scenetheme;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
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
import com.vivo.launcher.theme.ThemeDeleteBroadcaster;
import com.vivo.launcher.theme.classictheme.IndicatorLayout;
import com.vivo.launcher.theme.classictheme.MultiScreenView;
import com.vivo.launcher.theme.classictheme.OnIndexChangedListener;
import com.vivo.launcher.theme.classictheme.ScreenMetrics;
import com.vivo.launcher.theme.classictheme.ThemeImageCache;
import com.vivo.launcher.theme.classictheme.ThemeReceiverRegistrar;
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

/**
 * Implements OnIndexChangedListener so that screenView, which registers this activity in onCreate,
 * reports page changes to onIndexChanged for the indicator.
 */
public class DesktopPreview extends VivoActivity implements
        OnIndexChangedListener {

    /**
     * Left and right buttons of the online footer, assigned only in the online branch of
     * onNewIntent; onResume refreshes them only when both are non-null.
     */
    Button onlinePrimaryButton;
    Button onlineSecondaryButton;

    /**
     * Local footer buttons: the right one applies the theme and the left one uninstalls it, and
     * the left one is hidden for an already applied entry.
     */
    private Button localPrimaryButton, localSecondaryButton;

    private TextView detailView;

    private VivoMarkupView onlineFootView;
    private VivoMarkupView localFootView;
    private MultiScreenView screenView;
    private IndicatorLayout indicatorLayout;
    private TextView indicatorText;

    /**
     * The intent the activity was started with; onResume rechecks its "state" extra when
     * onNewIntent accepted no index.
     */
    private Intent launchIntent = null;

    /**
     * Supplies the device id appended to the details request and the download URL; may be null if
     * the service lookup returns nothing.
     */
    TelephonyManager telephonyManager = null;
    
    /**
     * Position in LocalDesktopViewPager.sceneInfos; -1 until onNewIntent validates an "index"
     * extra.
     */
    int localIndex = -1;
    
    /**
     * Position in OnlineDesktopViewPager.sharedItems; -1 until onNewIntent validates a "position"
     * extra, and read unchecked by enqueueThemeDownload and parsePreviewData.
     */
    int onlineIndex = -1;

    /**
     * Chooses which shared list performInstallStep and uninstallTheme read: sharedItems via
     * onlineIndex when true, sceneInfos via localIndex when false.
     */
    boolean isOnline = false;

    int installState = 0;

    /**
     * Details request URL rebuilt on every online onNewIntent; it is written inside
     * synchronized(lock) together with starting the request task.
     */
    private String requestUrl = null;
    /**
     * Preview image URLs (the item's tags) from the latest parsed details; parsePreviewData hands
     * them to a PreviewBitmapLoadTask.
     */
    ArrayList previewUrls = null;;
    HashMap taskMap = new HashMap();

    /**
     * One list instance that loadCachedPreviews clears, refills and returns, so callers hold this
     * same object; recycleBitmaps recycles its bitmaps and empties it.
     */
    ArrayList previewBitmaps = new ArrayList();


    /**
     * Monitor that serializes building requestUrl and starting a details task in onNewIntent.
     */
    Object lock = new Object();
    private long lastSyncTime = 0;

    /**
     * Details tasks started by onNewIntent: PreviewDataLoadTask when no local bitmaps exist,
     * PreviewDataDownloadTask when they do.
     */
    private ArrayList loadTasks = new ArrayList();
    private ArrayList downloadTasks = new ArrayList();
    /**
     * Bitmap-load tasks started by parsePreviewData; each new parse first cancels every one still
     * running, and they stay in the list afterwards.
     */
    ArrayList performTasks = new ArrayList();
    /**
     * The ImageViews built by initScreenView, in the same order as the pages added to screenView;
     * updateScreenView writes into them by index.
     */
    private ArrayList screenViews = new ArrayList();

    /**
     * Registered in onCreate for the theme download, install and progress actions listed there;
     * the other receivers cover media events, locale changes and the close action.
     */
    private BroadcastReceiver downloadReceiver = new PreviewProgressReceiver(
            this);
    private BroadcastReceiver mediaReceiver = new StorageStateReceiver(this);
    private BroadcastReceiver themeReceiver = new PreviewHomeReceiver(this);
    private BroadcastReceiver localeReceiver = new LocaleReceiver(this);
       
    

    /**
     * Click handlers: the first goes on the online primary button, the second on both secondary
     * (uninstall) buttons, the third on the local primary (apply) button.
     */
    private View.OnClickListener onlineApplyListener = new DownloadClickListener(this);

    private View.OnClickListener uninstallListener = new PreviewClickListener(this);

    private View.OnClickListener localApplyListener = new DelayedRefreshClickListener(
            this);


    /**
     * Queues the selected online theme with the download provider and returns 0. It returns -1
     * when external storage is not mounted and -2 when free space does not exceed the expected
     * size plus 10 MiB. It synchronizes on this, the same monitor parsePreviewData holds while it
     * writes totalBytes and the item's size.
     */
    int enqueueThemeDownload(Context context, String uri) {

        synchronized (this) {
            ContentResolver resolver = context.getContentResolver();

            final boolean externalStorageExist = Environment
                    .getExternalStorageState().equals(
                            Environment.MEDIA_MOUNTED);
            if (!externalStorageExist) {                
                return -1;
            }

            // Free space is block size times available blocks, both long, so large volumes do not
            // overflow the product.
            File storageRoot = Environment.getExternalStorageDirectory();
            StatFs statfs = new StatFs(storageRoot.getPath());
            long blockSize = statfs.getBlockSize();
            long availableBlocks = statfs.getAvailableBlocks();
            int apkSize = 0;
            // The item's "version" holds the byte size that parsePreviewData stored with
            // setVersion. An empty or non-digit value leaves apkSize at 0, so only the 10 MiB
            // margin is required. A digit string beyond int range makes Integer.valueOf throw
            // NumberFormatException, which is not caught here.
            String versionStr = ((DesktopItem) OnlineDesktopViewPager.sharedItems.get(onlineIndex)).getVersion();
            if (!TextUtils.isEmpty(versionStr) && TextUtils.isDigitsOnly(versionStr)) {
                apkSize = Integer.valueOf(versionStr);
            }            
            // Example: a 50,000,000-byte theme needs more than 50,000,000 + 10,485,760 =
            // 60,485,760 free bytes; exactly that many bytes still returns -2.
            if ((blockSize * availableBlocks) <= (apkSize + 10*1024*1024)) {                
                return -2;
            }
            
            ContentValues values = new ContentValues();
            values.put("uri", uri);

            String unknownStr = this.context.getResources().getString(
                    R.string.unknown_theme);

            // The entry's name becomes the download title and the hint file name; a null or empty
            // name is replaced by the unknown_theme string just below.
            String filename = ((DesktopItem) OnlineDesktopViewPager.sharedItems.get(onlineIndex)).getName();

            if (filename != null && !"".equals(filename)) {

            } else {
                filename = unknownStr;
            }

            values.put("entity",
                    context.getPackageName());
            values.put("notificationpackage",
                    context.getPackageName());
            // Names DesktopDownloadReceiver as the notification class for this download row.
            values.put("notificationclass", DesktopDownloadReceiver.class.getCanonicalName());
            values.put("visibility",
                    0);
            // The suggested file name is the title plus ".idz", e.g. "Ocean" gives "Ocean.idz".
            values.put("hint", filename + ".idz");
            values.put("title", filename);
            // The extras pack the item id and file name as "<id>@<name>", e.g. id 42 and name
            // Ocean give "42@Ocean".
            values.put(
                    "notificationextras",
                    ((DesktopItem) OnlineDesktopViewPager.sharedItems.get(onlineIndex)).getId()
                            + "@" + filename);
            values.put("destination",
                    0);
            values.put("destination_sub_dir",
                    "/i主题/场景桌面/");

            values.put("lastmod",
                    System.currentTimeMillis());
            values.put(
                    "is_visible_in_downloads_ui",
                    true);

            values.put("useragent","IQooTheme");

            values.put("control",
                    0);
            values.put("description",
                    "com.vivo.launcher");
            // totalBytes comes from the size parsed in parsePreviewData; it stays 0 when no
            // numeric size was seen, and the column is then left out.
            if(totalBytes > 0) {
                values.put("total_bytes", totalBytes);
            }

            values.put("mimetype", "application/octet-stream");

            // Inserting the row is what queues the download; the URI returned by insert is not
            // used, and 0 is returned whatever it holds.
            resolver.insert(
                    DownloadContract.CONTENT_URI, values);
            return 0;
        }
    }
    
    
    /**
     * Shows bitmaps in the preview pages. With a null list the first totalNum views get the
     * placeholder; otherwise view i gets bitmap i, and a null entry falls back to the placeholder.
     * Indexes past the end of either list are skipped, so totalNum 3 with two views updates only
     * two pages. A totalNum of 0 or less changes nothing.
     */
    void updateScreenView(int totalNum, ArrayList itemBitmaps) {
        Log.d("DesktopPreview", "updateScreenView: totalNum is " + totalNum);

        if (totalNum > 0) {
            if (null == itemBitmaps) {
                for (int i = 0; i < totalNum; i++) {
                    if (screenViews.size() > i) {
                        ImageView view = (ImageView) screenViews.get(i);
                        view.setImageResource(R.drawable.no_preview_default);
                        screenView.invalidate();
                    }
                }
            } else {
                for (int i = 0; i < totalNum; i++) {
                    if (screenViews.size() > i && itemBitmaps.size() > i) {
                        ImageView view = (ImageView) screenViews.get(i);
                        if (null != view) {                    
                            view.setImageBitmap((Bitmap) itemBitmaps.get(i));
                            // setImageBitmap(null) has already cleared the view, so a null entry
                            // is immediately replaced with the default drawable.
                            if (null == itemBitmaps.get(i)){
                                view.setImageResource(R.drawable.no_preview_default);
                            }
                            screenView.invalidate();
                        }
                    }
                }
            }
        }
    }   

    private static final BitmapFactory.Options previewOptions = new BitmapFactory.Options();
    static {
        previewOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
    }

    /**
     * Writes a preview to cacheDir + dir + modified + file as JPEG at quality 95, e.g. sub-path
     * "a.zip", modified 1000 and "preview1.jpg" give cacheDir + "a.zip1000preview1.jpg". An
     * existing file is left unchanged, so a package with a new modification time gets a new name
     * and the old one is not touched. The file is made world readable and writable before the data
     * is written.
     */
    private static void saveBitmapToCache(Bitmap bitmap, String dir, long modified, String file){
        String filename = dir + modified + file;  
        Log.v("DesktopPreview", "filename = " + filename);
        
        if (null == bitmap || null == filename){
            return ;
        }
        File myDirPath = new File(SceneDesktop.cacheDir + filename);
        if (!myDirPath.exists()){
            try {
                myDirPath.createNewFile();
                myDirPath.setReadable(true, false);
                myDirPath.setWritable(true, false);
                // The stream is closed only inside the non-null bitmap branch; an IOException from
                // create, open or compress is printed and the method returns normally.
                BufferedOutputStream bfos = new BufferedOutputStream(
                        new FileOutputStream(myDirPath));
                if (null != bitmap) {   
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 95, bfos);
                    bfos.flush();
                    bfos.close();
                }                
            } catch (IOException e) {                
                e.printStackTrace();
            }                 
        }
    }

    // Parses the online theme details, starts loading the preview images and
    // stores size and download url for the selected item.
    final void parsePreviewData(InputStream stream) {
        // Holds this activity's monitor, the one enqueueThemeDownload uses. Earlier bitmap-load
        // tasks are cancelled first, so only images from the newest details reach the screen. Only
        // the first parsed item is used; an empty list makes get(0) throw, and that exception is
        // printed like any other failure. A null stream changes nothing beyond the cancellations.
        synchronized (this) {
            try {
                int taskCount = performTasks.size();
                for (int i = 0; i < taskCount; i++) {
                    PreviewBitmapLoadTask task = (PreviewBitmapLoadTask) performTasks.get(i);
                    if (!task.isCancelled()) {
                        task.cancel(true);
                    }
                }
                // Turning off external general and parameter entities keeps the details XML from
                // loading outside entity content; if the reader does not support a feature, the
                // exception is ignored and parsing goes on with its defaults.
                SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
                try {
                    parser.getXMLReader().setFeature("http://xml.org/sax/features/external-general-entities", false);
                    parser.getXMLReader().setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                } catch (Exception e) {
                    // the parser may not support these features
                }
                DesktopInfoHandler infoHandler = new DesktopInfoHandler();
                if (stream != null) {
                    parser.parse(stream, infoHandler);
                    ArrayList items = infoHandler.getItems();
                    DesktopItem item = (DesktopItem) items.get(0);
                    String name = item.getName();
                    previewUrls = item.getTags();
                    if (previewUrls != null) {
                        // The task is added to performTasks before it runs, so the next call to
                        // this method can cancel it.
                        PreviewBitmapLoadTask task = new PreviewBitmapLoadTask(this, (byte) 0);
                        performTasks.add(task);
                        task.execute(new ArrayList[] { previewUrls });
                        String model = item.getModel();
                        String author = item.getAuthor();
                        String version = item.getVersionName();
                        String sizeStr = item.getVersion();
                        String description = item.getDescription();
                        item.getUpdateTime();
                        item.getDownloadCount();
                        item.getScore();
                        String info = "name: " + name + "\nmodel: " + model + "\nauthor: " + author + "\nversion: " + version
                                + "\nsize: " + sizeStr + "\n\ndescription: " + description + "\n\n";
                        Log.d("DesktopPreview", "get preview data: " + info);
                        // Only a digits-only size is trusted: it sets totalBytes for the download
                        // row and is written back as the item's "version", which
                        // enqueueThemeDownload reads for the free-space check.
                        if (!TextUtils.isEmpty(sizeStr) && TextUtils.isDigitsOnly(sizeStr)) {
                            totalBytes = Integer.valueOf(sizeStr);
                            ((DesktopItem) OnlineDesktopViewPager.sharedItems.get(onlineIndex)).setVersion(sizeStr);
                        }
                        String downloadUrl;
                        // The device id is appended directly to the base download URL, with no
                        // separator, before the URL is stored on the shared item.
                        if (telephonyManager != null) {
                            downloadUrl = item.getDownloadUrl() + telephonyManager.getDeviceId();
                        } else {
                            downloadUrl = item.getDownloadUrl();
                        }
                        Log.v("DesktopPreview", "mDownloadUrl = " + downloadUrl);
                        ((DesktopItem) OnlineDesktopViewPager.sharedItems.get(onlineIndex)).setDownloadUrl(downloadUrl);
                        String id = ((DesktopItem) OnlineDesktopViewPager.sharedItems.get(onlineIndex)).getId();
                        // Setting value 1 is the same state onNewIntent shows as "downloading", so
                        // the primary button stays disabled while that download is pending.
                        if (Settings.System.getInt(getContentResolver(), "online_button_state_" + id, 0) == 1) {
                            onlinePrimaryButton.setEnabled(false);
                        } else {
                            onlinePrimaryButton.setEnabled(true);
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
     * Deletes a directory tree depth first. Files are removed and subdirectories recursed into
     * before the directory itself is deleted, because File.delete fails on a non-empty directory.
     * A non-directory argument is left alone, and if listing returns null the directory delete is
     * still tried.
     */
    private void deleteDirectory(File file) {
        if (file.isDirectory()) {
            String[] files = file.list();
            if (files != null) {
                for (String child : files) {
                    Log.i("DesktopPreview", "delte file = " + child);
                    File subFile = new File(file.getPath() + "/" + child);
                    if (subFile.isFile()) {
                        subFile.delete();
                    } else {
                        deleteDirectory(subFile);
                    }
                }
            }
            file.delete();
        }
    }
    
    /**
     * Compares canonical paths, so ".." parts and symlinks are resolved before the test. Appending
     * the separator stops a sibling such as "activetheme2" from passing as inside "activetheme".
     * Example: base /x/activetheme and entry "../a" resolve to /x/a, which returns false.
     */
    private static boolean isInsideDir(File base, File target) throws IOException {
        String basePath = base.getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        return targetPath.equals(basePath) || targetPath.startsWith(basePath + File.separator);
    }

    /**
     * Extracts every entry of the theme zip into the fixed active-theme directory and runs a
     * separate "chmod 755" process on that directory and on each created folder and file. A null
     * or empty name returns at once, and so do a failed mkdir and a failed first chmod. Any later
     * exception stops extraction silently and leaves the entries written so far.
     */
    public static void unzipSceneTheme(String filename) {
        if (filename == null || TextUtils.isEmpty(filename)) {
            return;
        }
        
        // One argument array is reused for every chmod call; only args[2], the target path, is
        // rewritten before each exec.
        String[] args = new String[3];
        args[0] = "chmod";
        args[1] = "755";
        
        Runtime runtime = Runtime.getRuntime();
        
        File dir = new File("/data/data/com.vivo.launcher/scenetheme/activetheme/");                
        if (!dir.exists()) {                    
            try {
                dir.mkdir();
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            args[2] = dir.getAbsolutePath(); 
            try {                
                runtime.exec(args);
            } catch (IOException e) {                               
                return;
            }                 
        } else {
            args[2] = "/data/data/com.vivo.launcher/scenetheme/activetheme/";
            try {
                runtime.exec(args);
            } catch (IOException e) {              
                return;
            }            
        }        
        
        FileInputStream fis = null;
        ZipInputStream zis = null;
        FileOutputStream fos = null;
                
        try {
            fis = new FileInputStream(filename);
            zis = new ZipInputStream(fis);          
            int count = 0;
            ZipEntry entry = null;           
            // ZipInputStream yields entries in archive order, and read calls below return data for
            // the current entry only.
            while ((entry = zis.getNextEntry()) != null){
                String pname = entry.getName();
                if (entry.isDirectory()){
                  // Directory entry names end with "/", which is stripped, e.g. "res/" becomes
                  // "res".
                  pname = pname.substring(0, pname.length() - 1);
                  // The base path already ends with a separator, so the doubled separator is
                  // collapsed by File's path normalization.
                  String filePath = "/data/data/com.vivo.launcher/scenetheme/activetheme/" + File.separator + pname;
                  Log.i("DesktopPreview", "is a folder = " + filePath);
                  File myFolderPath = new File(filePath);
                  // Entries whose resolved path falls outside the active-theme directory are
                  // skipped, so names containing ".." cannot create folders elsewhere.
                  if (!isInsideDir(dir, myFolderPath)) {
                      continue;
                  }
                  if (!myFolderPath.exists()) {                    
                      try {
                          myFolderPath.mkdir();
                      } catch (Exception e) {                         
                      }
                  }                  
                  args[2] = myFolderPath.getAbsolutePath();                 
                  runtime.exec(args);   
                  if (count == 0) {
                      myFolderPath.toString();
                  }
                  count++;
                }else {
                    String filePath = "/data/data/com.vivo.launcher/scenetheme/activetheme/" + File.separator + pname;
                    Log.i("DesktopPreview", "is a normal file = " + filePath);
                    File myFilePath = new File(filePath);                                                   
                    // The same containment check applies to file entries before anything is
                    // created or written.
                    if (!isInsideDir(dir, myFilePath)) {
                        continue;
                    }
                    // isDirectory is true only for an existing directory; otherwise the parent
                    // folders are created so entries listed before their folder still extract.
                    if (myFilePath.isDirectory()) {
                        myFilePath.mkdirs();
                    } else {
                        myFilePath.getParentFile().mkdirs();
                    }
                    myFilePath.createNewFile();
                    // FileOutputStream truncates an existing file, so re-extracting over old
                    // content replaces it.
                    fos = new FileOutputStream(myFilePath);
                    byte [] buffer = new byte[1024];
                    int length = -1;
                    // Copies in 1 KB chunks until read returns -1, which marks the end of the
                    // current entry and not of the archive.
                    while ((length = zis.read(buffer)) != -1){
                      fos.write(buffer, 0, length);
                      fos.flush();
                    }
                    fos.close();
                    args[2] = myFilePath.getAbsolutePath();                   
                    runtime.exec(args);                   
                }
            }
            // Normal closing; the finally block closes the streams again, and the exceptions from
            // those closes are ignored.
            fis.close();
            zis.close();
        } catch (IOException e) {         
        } catch (Exception e) {           
        } finally {        
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                    } catch (Exception e) {                        
                    }

                }
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                    } catch (Exception e) {                        
                    }
                }
                if (zis != null) {
                    try {
                        zis.close();
                    } catch (IOException e) {
                    } catch (Exception e) {        
                    }
                }
        }        
    }

    // Parses the online theme details and only logs them.
    final void readPreviewInfo(InputStream stream) {
        // Uses the same hardened SAX setup and first-item rule as parsePreviewData, but cancels no
        // tasks and starts none. It does replace previewUrls with the parsed tags, and it clears
        // the parsed list only when tags exist.
        synchronized (this) {
            try {
                SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
                try {
                    parser.getXMLReader().setFeature("http://xml.org/sax/features/external-general-entities", false);
                    parser.getXMLReader().setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                } catch (Exception e) {
                    // the parser may not support these features
                }
                DesktopInfoHandler infoHandler = new DesktopInfoHandler();
                if (stream != null) {
                    parser.parse(stream, infoHandler);
                    ArrayList items = infoHandler.getItems();
                    DesktopItem item = (DesktopItem) items.get(0);
                    String name = item.getName();
                    previewUrls = item.getTags();
                    if (previewUrls != null) {
                        String model = item.getModel();
                        String author = item.getAuthor();
                        String version = item.getVersionName();
                        String sizeStr = item.getVersion();
                        String description = item.getDescription();
                        item.getUpdateTime();
                        item.getDownloadCount();
                        item.getScore();
                        String info = "name: " + name + "\nmodel: " + model + "\nauthor: " + author + "\nversion: " + version
                                + "\nsize: " + sizeStr + "\n\ndescription: " + description + "\n\n";
                        Log.d("DesktopPreview", "get preview data: " + info);
                        items.clear();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * Ignores null; File.delete reports failure through its return value, which is discarded here.
     */
    private static void deletePackageFile(String filename) {
        if (filename != null) {
            File file = new File(filename);
            try {
               file.delete();
            } catch (Exception e) {                
                e.printStackTrace();
            } 
        }
    }    
    
    /**
     * Returns the shared previewBitmaps list filled with two previews of a theme package, or null.
     * When both cached JPEGs for this path and modification time exist, they are decoded and
     * returned; if either decode fails, the result is null and the zip is not read. With no
     * complete cache, both slots start as the default image and are then replaced by the package's
     * preview1/preview2 JPEG entries, which are also cached.
     */
    private ArrayList loadCachedPreviews(String filename) {
        if (filename != null && !"".equals(filename)) {
            File file = new File(filename);
            long modified = file.lastModified();
            Log.v("DesktopPreview", "modified = " + modified);
            // The cache sub-path is the file name with the SceneDesktop.sceneDir prefix cut off,
            // e.g. prefix "/s/" and "/s/a.zip" give "a.zip"; a name shorter than the prefix makes
            // substring throw.
            String pname = filename.substring(SceneDesktop.sceneDir.length(), filename.length());
            Log.v("DesktopPreview", "subPath = " + pname);
            
            File thumb1 = new File(SceneDesktop.cacheDir + pname + modified + "preview1.jpg");
            File thumb2 = new File(SceneDesktop.cacheDir + pname + modified + "preview2.jpg");
            boolean hasBitmap = true;
            // Both thumbnails must exist; a single cached preview counts as a miss, and the zip is
            // read again.
            hasBitmap = (thumb1.exists() && thumb2.exists()) ? true : false;
            if (hasBitmap) {       
                Log.v("DesktopPreview", "read from cache");
                File myThumb1 = new File(SceneDesktop.cacheDir + pname + modified + "preview1.jpg");
                File myThumb2 = new File(SceneDesktop.cacheDir + pname + modified + "preview2.jpg");
                if (myThumb1.exists() && myThumb2.exists()) {
                    Bitmap bitmap1 = BitmapFactory.decodeFile(SceneDesktop.cacheDir + pname + modified + "preview1.jpg");
                    Bitmap bitmap2 = BitmapFactory.decodeFile(SceneDesktop.cacheDir + pname + modified + "preview2.jpg");
                    if (null != bitmap1 && null != bitmap2) {
                        previewBitmaps.clear();
                        previewBitmaps.add(bitmap1);
                        previewBitmaps.add(bitmap2);
                        return previewBitmaps;
                    } 
                }              
            } else {
                // The placeholder is decoded once and put in both slots as one Bitmap object;
                // recycleBitmaps checks isRecycled, so that shared object is recycled only once.
                InputStream defaultStream = getResources().openRawResource(R.drawable.no_preview_default);
                Bitmap bitmap = BitmapFactory.decodeStream(defaultStream);
                try {
                    defaultStream.close();
                } catch (IOException e) {
                }
                previewBitmaps.clear();
                previewBitmaps.add(bitmap);
                previewBitmaps.add(bitmap);
                
                ZipFile zipFile = null;
                ZipInputStream zis = null;
                try {                    
                    // ZipInputStream walks the entry list while ZipFile supplies each entry's data
                    // stream, so one archive is opened twice and both handles are closed in
                    // finally.
                    zipFile = new ZipFile(filename);
                    zis = new ZipInputStream(new FileInputStream(filename));
                    ScreenMetrics metrics = ThemeImageCache.getThumbnailSize(context);
                    int w = metrics.getWidth();
                    int h = metrics.getHeight();
                    while (true) {   
                        ZipEntry entry = zis.getNextEntry();
                        if (null == entry) {                            
                            break;
                        }
                        String name = entry.getName();
                        if (!entry.isDirectory()) {
                            // Any file entry whose name starts with "preview1" and ends with
                            // ".jpg" fills slot 0 and "preview2" fills slot 1; if several match,
                            // the last one wins.
                            if (name.startsWith("preview1") && name.endsWith(".jpg")) {
                                InputStream is = zipFile.getInputStream(entry);                        
                                Bitmap bitmap1 = ThemeImageCache.decodeScaled(is, w, h);
                                saveBitmapToCache(bitmap1, pname, modified, "preview1.jpg");                       
                                // A failed decode stores null in the slot; updateScreenView later
                                // shows the placeholder for it, and saveBitmapToCache writes
                                // nothing for a null bitmap.
                                previewBitmaps.set(0, bitmap1);                     
                                if (is != null) {
                                    is.close();
                                }
                            } else if (name.startsWith("preview2") && name.endsWith(".jpg")) {
                                InputStream in = zipFile.getInputStream(entry);                   
                                Bitmap bitmap2 = ThemeImageCache.decodeScaled(in, w, h);
                                saveBitmapToCache(bitmap2, pname, modified, "preview2.jpg");                         
                                previewBitmaps.set(1, bitmap2);                     
                                if (in != null) {
                                    in.close();
                                }
                            }                        
                        }
                    }
                    zis.close();
                } catch (IOException e) {                
                } finally {
                    if (zis != null) {
                        try {
                            zis.close();
                        } catch (IOException e) {
                        }
                    }
                    if (zipFile != null) {
                        try {
                            zipFile.close();
                        } catch (IOException e) {
                        }
                    }
                }                
                return previewBitmaps;
            }  
        }
        return null;
    }
    

    /**
     * Rebuilds the preview pager with exactly two pages, each showing the placeholder. Old views
     * and pages are removed first, so each onNewIntent starts from two fresh pages. Each ImageView
     * takes the thumbnail size and stretches its image with FIT_XY. The pager becomes visible
     * here, having been made invisible in onCreate.
     */
    void initScreenView() {
        Log.d("DesktopPreview", "initScreenView: totalNum is " + 2);
        screenView.setVisibility(View.VISIBLE);
        screenViews.clear();
        screenView.removeAllPages();       
        ScreenMetrics metrics = ThemeImageCache.getThumbnailSize(context);
        int imgWidth = metrics.getWidth();
        int imgHeight = metrics.getHeight();
        for (int i = 0; i < 2; i++) {
            ImageView view = new ImageView(context);
            view.setLayoutParams(new ViewGroup.LayoutParams(imgWidth, imgHeight));
            view.setScaleType(ImageView.ScaleType.FIT_XY);
            view.setImageResource(R.drawable.no_preview_default);
            view.setClickable(true);
            view.setVisibility(View.VISIBLE);
            screenViews.add(view);
            screenView.addPage(i, view);
        }      
    }

    /**
     * Recycles every bitmap in previewBitmaps and empties the list. It runs in onDestroy, and in
     * the online branch before new previews are loaded, so the old previews' memory is released.
     */
    final void recycleBitmaps() {
        int screenCount = previewBitmaps.size();     
        for (int i = 0; i < screenCount; i++) {
            Bitmap bitmap = (Bitmap) previewBitmaps.get(i);
            if (null != bitmap && !bitmap.isRecycled()){
                bitmap.recycle();
            }
        }
        previewBitmaps.clear();
    }

    private long lastEventTime = 0;            
    /**
     * Empties the active-theme directory but keeps it, creating it when absent and replacing a
     * plain file at that path with a directory. A failed mkdir or an unreadable listing returns
     * before the final chmod. The chmod here runs through "sh -c" as one command string, unlike
     * the argument array in unzipSceneTheme.
     */
    final void uninstallLastSceneTheme() {
        File dir = new File("/data/data/com.vivo.launcher/scenetheme/activetheme/");        
        Log.i("DesktopPreview", "unInstallLastSceneTheme exist = "
                + dir.exists());
        if (!dir.exists()) {
            boolean mkdir = dir.mkdir();
            if (!mkdir) {                
                return;
            }
        } else {
            if (dir.isDirectory()) {
                String[] files = dir.list();
                if (files == null) {                    
                    return;
                }
                for (String child : files) {
                    Log.i("DesktopPreview", "delte file = " + child);
                    File subFile = new File(dir.getPath() + "/" + child);
                    if (subFile.isFile()) {
                        subFile.delete();
                    } else {
                        deleteDirectory(subFile);
                    }                    
                }
            } else {
                dir.delete();
                dir.mkdir();
            }                   
        }
                
        String[] args = new String[3];
        args[0] = "sh";
        args[1] = "-c";
        Runtime runtime = Runtime.getRuntime();
        try {
            args[2] = "chmod 755 " + "/data/data/com.vivo.launcher/scenetheme/activetheme/";        
            runtime.exec(args); 
        } catch (IOException e) {            
            e.printStackTrace();
        } 
    }
    
    /**
     * Step counter for the install dialog; maxProgress 3 is the progress bar's maximum and matches
     * the three branches in performInstallStep.
     */
    int progressCount = 0;
    int maxProgress = 3;
    ProgressBar progressBar;
    private ProgressDialog progressDialog;
    DesktopPreviewHandler handler;
    /**
     * Byte size from the details XML, 0 when none was parsed; enqueueThemeDownload adds it to the
     * download row only when it is positive.
     */
    int totalBytes ;
    int pendingState;

    final void resetProgress() {
        progressCount = 0;
    }

    /**
     * Advances the bar and schedules message 1 for 200 ms later. Pending messages with that code
     * are removed first, so at most one is queued; the message just obtained is not queued yet, so
     * the removal does not affect it.
     */
    final void incrementProgress() {
        progressCount ++;
        progressBar.setProgress(progressCount);
        Message msg = handler.obtainMessage(1);
        handler.removeMessages(1);
        handler.sendMessageDelayed(msg, 200);
    }

    /**
     * Reuses an existing install dialog and only shows it again. The first time it builds a
     * non-cancelable dialog of system-alert window type, which needs the overlay permission. It is
     * shown before its gravity, size and custom content are set, and its width is seven eighths of
     * the display, e.g. 1080 / 8 * 7 = 945 pixels.
     */
    final void showInstallDialog() {
        if (installDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            View view = View.inflate(this, R.layout.dialog_view, null);
            progressBar = (ProgressBar) view.findViewById(R.id.progress);
            progressBar.setMax(maxProgress);
            ((TextView) view.findViewById(R.id.message_text)).setText(R.string.install);
            builder.setCancelable(false);
            installDialog = builder.create();
            installDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            installDialog.setOnDismissListener(dismissListener);
            installDialog.show();
            installDialog.getWindow().setGravity(Gravity.CENTER);
            Display display = getWindowManager().getDefaultDisplay();
            int width = display.getWidth();
            Log.v("DesktopPreview", "width = " + width + " height = " + display.getHeight());
            installDialog.getWindow().setLayout(width / 8 * 7, ViewGroup.LayoutParams.WRAP_CONTENT);
            installDialog.getWindow().setContentView(view);
        } else {
            installDialog.show();
        }
    }

    // The first step extracts the selected scene theme, the later steps only
    // advance the progress bar.
    final void performInstallStep() {
        // Each call first advances the counter. Entering at 0 gives 1, which extracts the theme
        // and posts message 0 after 200 ms. Entering at 1 gives 2, then incrementProgress makes it
        // 3. Entering at 2 gives 3, then incrementProgress makes it 4, and ProgressBar clamps a
        // value above its maximum of 3.
        getPackageManager();
        progressCount++;
        progressBar.setProgress(progressCount);
        if (progressCount == 1) {
            DesktopItemInfo info;
            // The online item is looked up among local scenes by its id, while a local item is
            // taken straight from sceneInfos; extraction needs a found info whose isLoaded is
            // true.
            if (isOnline) {
                info = LocalDesktopViewPager.findSceneInfo(
                        ((DesktopItem) OnlineDesktopViewPager.sharedItems.get(onlineIndex)).getId());
            } else {
                info = (DesktopItemInfo) LocalDesktopViewPager.sceneInfos.get(localIndex);
            }
            if (info != null && info.isLoaded()) {
                // If this theme's key equals the current scene id, extraction is skipped so the
                // theme in use is not cleared and rewritten.
                if (LocalDesktopViewPager.getCurrentSceneId() != null && info.getKey() != null
                        && info.getKey().equals(LocalDesktopViewPager.getCurrentSceneId())) {
                    Log.i("DesktopPreview", "is theme launcher in using");
                } else {
                    String path = info.getDownloadUrl();
                    Log.i("DesktopPreview", "unzip scene theme path = " + path + ", isLocal = " + info.isLoaded());
                    if (path != null) {
                        info.isLoaded();
                        // Clearing must come before unzipping, so files from the previous theme do
                        // not remain next to the new ones.
                        uninstallLastSceneTheme();
                        unzipSceneTheme(path);
                        ThemeDeleteBroadcaster.sendDeletedBroadcast(context, false);
                        Log.i("DesktopPreview", "notifyRunningThemeDeleted false");
                    }
                }
            } else {
                Log.i("DesktopPreview", "is not theme launcher");
            }
            // Posting message 0 happens whether or not anything was extracted; pending messages
            // with code 0 are removed first, so the step is scheduled only once.
            Message msg = handler.obtainMessage(0);
            handler.removeMessages(0);
            handler.sendMessageDelayed(msg, 200);
        } else if (progressCount == 2) {
            incrementProgress();
        } else if (progressCount == 3) {
            incrementProgress();
        }
    }

    /**
     * Clearing the field makes the next showInstallDialog build a fresh dialog. The bar of the
     * last built dialog is reset to 0, so progressBar must already exist from a showInstallDialog
     * call.
     */
    final void dismissInstallDialog() {
        if (installDialog != null) {
            installDialog.dismiss();
            installDialog = null;
        }
        progressCount = 0;
        progressBar.setProgress(progressCount);
    }

    /**
     * Advances the bar, dismisses and clears the install dialog, finishes the activity and then
     * shows a toast with the unlock_style_apply_success string.
     */
    final void showErrorMessage() {
        Log.v("DesktopPreview", "showErrorMessage");
        progressCount++;
        progressBar.setProgress(progressCount);
        if (installDialog != null) {
            installDialog.dismiss();
            installDialog = null;
        }
        finish();
        Toast.makeText(context, R.string.unlock_style_apply_success, Toast.LENGTH_SHORT).show();
    }

    /**
     * Non-null only between showInstallDialog and a dismissal; context is this activity, assigned
     * in onCreate before any helper uses it.
     */
    AlertDialog installDialog;
    Context context;

   
    /**
     * With more than 10 pages the dot indicator is hidden and a text counter is shown, e.g. index
     * 0 of 12 shows "1/12"; otherwise the text is hidden and the dots mark the current page.
     */
    @Override
    public final void onIndexChanged(int max, int index) {        
        if (max > 10)
        {
            indicatorLayout.setVisibility(View.GONE);
            indicatorText.setVisibility(View.VISIBLE);
            indicatorText.setText(new StringBuilder(String
                    .valueOf(index + 1)).append("/").append(max).toString());
        }
        else{
            indicatorText.setVisibility(View.GONE);
            indicatorLayout.setVisibility(View.VISIBLE);
            indicatorLayout.setPageIndicators(max, index);
        }
    }
    
    /**
     * Registered in onCreate for the "android.intent.action.close.desktop" action.
     */
    private BroadcastReceiver closeReceiver = new CloseDesktopReceiver(this);

    /**
     * Removes the selected theme's package file and record, clears the active-theme directory when
     * that theme is current, and broadcasts the uninstall with package, class and scene id. An
     * out-of-range index returns at once. Online items are handled only when their package is a
     * launcher package and a local scene has their id; otherwise the method only logs.
     */
    final void uninstallTheme() {
        String packageNmae = null;
        if (isOnline) {
            if (onlineIndex < 0 || onlineIndex >= OnlineDesktopViewPager.sharedItems.size()){                
                return;
            }                         
            packageNmae = ((DesktopItem) OnlineDesktopViewPager.sharedItems.get(onlineIndex)) .getPackageName();
            boolean hasLauncherInstalled = LocalDesktopViewPager.isLauncherPackage(packageNmae);
            
            String sceneId = ((DesktopItem) OnlineDesktopViewPager.sharedItems.get(onlineIndex)) .getId();
            if (hasLauncherInstalled) {
                boolean hasLauncherInstalledAndApplied = LocalDesktopViewPager.hasSceneWithId(sceneId);
                if (hasLauncherInstalledAndApplied) {
                    // The zip path stored on the matching local record is deleted first, then its
                    // record, so the local list no longer offers this id.
                    DesktopItemInfo info = LocalDesktopViewPager.findSceneInfo(sceneId);
                    deletePackageFile(info.getDownloadUrl());
                    LocalDesktopViewPager.deleteThemeRecord(context, sceneId);
                    // Only the theme currently in use has its extracted files removed;
                    // currentSceneId is cleared and a deleted broadcast with true tells listeners
                    // the running theme is gone.
                    if (LocalDesktopViewPager.getCurrentSceneId() != null 
                            && LocalDesktopViewPager.getCurrentSceneId().equals(info.getKey()))
                    {
                        Log.i("DesktopPreview", "delete scene theme data core  file");
                        uninstallLastSceneTheme();
                        LocalDesktopViewPager.currentSceneId = null;
                        ThemeDeleteBroadcaster.sendDeletedBroadcast(context, true);
                        Log.i("DesktopPreview", "notifyRunningThemeDeleted true");                        
                    }
                    
                    Intent intent = new Intent();
                    intent.setAction("com.evmerel.scene.uninstall_theme");      
                    intent.putExtra("sceneLauncherPackageName", packageNmae);
                    intent.putExtra("sceneLauncherClassName", info.getComponentName().getClassName()); 
                    intent.putExtra("sceneLauncherId", sceneId);                    
                    sendBroadcast(intent);
                    Log.i("DesktopPreview", "send boardcast to receiver!");
                    
                    // Resetting the setting to 0 makes the online button show "download" again the
                    // next time the item is opened.
                    Settings.System.putInt(context.getContentResolver(), "online_button_state_" + sceneId, 0);                
                    finish();  
                    return;
                }    
            } 
        } else {
            if (localIndex < 0 || localIndex >= LocalDesktopViewPager.sceneInfos.size()){               
                return;
            }
            DesktopItemInfo info = (DesktopItemInfo) LocalDesktopViewPager.sceneInfos.get(localIndex);
            // Loaded local entries are removed much as in the online branch, except that the
            // button setting is reset before the current-theme check. Entries that are not loaded
            // only record their package name for the log below.
            if (info.isLoaded()) {
                String sceneId =  ((DesktopItemInfo) LocalDesktopViewPager.sceneInfos.get(localIndex)).getKey();
                Log.i("DesktopPreview", "remove scene theme zip file = " + info.getDownloadUrl());
                deletePackageFile(info.getDownloadUrl());
                LocalDesktopViewPager.deleteThemeRecord(context, info.getKey());
                Settings.System.putInt(context.getContentResolver(), "online_button_state_" + sceneId, 0);                
                if (LocalDesktopViewPager.getCurrentSceneId() != null 
                        && LocalDesktopViewPager.getCurrentSceneId().equals(info.getKey()))
                {
                    Log.i("DesktopPreview", "delete scene theme data core  file");
                    uninstallLastSceneTheme();
                    LocalDesktopViewPager.currentSceneId = null;
                    ThemeDeleteBroadcaster.sendDeletedBroadcast(context, true);
                    Log.i("DesktopPreview", "notifyRunningThemeDeleted true");                    
                }
                Intent intent = new Intent();
                intent.setAction("com.evmerel.scene.uninstall_theme");
                // Here the package name comes from the entry's component, while the online branch
                // sends the shared item's package name.
                intent.putExtra("sceneLauncherPackageName", info.getComponentName().getPackageName());
                intent.putExtra("sceneLauncherClassName", info.getComponentName().getClassName());
                intent.putExtra("sceneLauncherId", info.getKey());                
                sendBroadcast(intent);
                Log.i("DesktopPreview", "send boardcast to receiver!");                
                finish();                
                return;
            } else {
                packageNmae = info.getComponentName().getPackageName();
            }            
        }
        Log.i("DesktopPreview", "uninstall LocalSceneLauncher packageName = "
                + packageNmae);
    }
    
   
    /**
     * Views must be looked up after setContentView, and context is set before anything passes it
     * on. The handler is created before any receiver is registered. The last step passes the
     * launch intent through onNewIntent, so the first launch and later intents share one setup
     * path.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {   
        super.onCreate(savedInstanceState);

        setContentView(R.layout.preview);

        context = this;
        
        setLeftText("");
        
        telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        if (null != telephonyManager) {
            Log.v("DesktopPreview", "imei = " + telephonyManager.getDeviceId());
        }

        detailView = (TextView) findViewById(R.id.detail);
        detailView.setVisibility(View.GONE);

        screenView = (MultiScreenView) findViewById(R.id.screen_view);
        // Registering this activity here is what makes the pager call onIndexChanged.
        screenView.addPageChangeListener(this);
        // The pager stays invisible until initScreenView fills it and makes it visible.
        screenView.setVisibility(View.INVISIBLE);

        indicatorLayout = (IndicatorLayout) findViewById(R.id.indicator);
        indicatorText = (TextView) findViewById(R.id.indicator_text);

        localFootView = (VivoMarkupView) findViewById(R.id.local_foot);
        localFootView.showSideButtons();        

        onlineFootView = (VivoMarkupView) findViewById(R.id.online_foot);
        onlineFootView.showSideButtons();

        handler = new DesktopPreviewHandler(this);
        // The theme receiver is registered through ThemeReceiverRegistrar, while the other four
        // receivers are registered directly with their filters below.
        ThemeReceiverRegistrar.registerMediaReceiver(this, themeReceiver);

        IntentFilter downloadFilter = new IntentFilter();
        downloadFilter.addAction("action.vivo.launcher.desktop.downloaded.state.changed");
        downloadFilter.addAction("action.vivo.launcher.desktop.installed.state.changed");
        downloadFilter.addAction("action.vivo.launcher.desktop.finish.perview");
        downloadFilter.addAction("com.vivo.launcher.ACTION_THEME_PROGRESS");
        registerReceiver(downloadReceiver, downloadFilter);

        IntentFilter mediaIntentFilter = new IntentFilter();
        mediaIntentFilter.addAction(Intent.ACTION_MEDIA_EJECT);
        mediaIntentFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        mediaIntentFilter.addAction(Intent.ACTION_MEDIA_SCANNER_FINISHED);
        mediaIntentFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        mediaIntentFilter.addAction(Intent.ACTION_MEDIA_SHARED);
        // Media broadcasts carry a file: URI as data, and a filter with actions but no data scheme
        // would not match them.
        mediaIntentFilter.addDataScheme("file");
        registerReceiver(mediaReceiver, mediaIntentFilter);
        
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.close.desktop");        
        registerReceiver(closeReceiver, intentFilter);

        IntentFilter localeFilter = new IntentFilter();
        localeFilter.addAction(Intent.ACTION_LOCALE_CHANGED);
        registerReceiver(localeReceiver, localeFilter);
        
        // Saved before onNewIntent runs, so onResume can still see the original "state" extra if
        // no index was accepted.
        launchIntent = getIntent();
        onNewIntent(getIntent());        
    }

    /**
     * Attached to the install dialog in showInstallDialog and called when it is dismissed.
     */
    final DialogInterface.OnDismissListener dismissListener = new ThemeChangeDismissListener(
            this);

    
    /**
     * Dismisses open dialogs, unregisters each receiver in its own try because unregisterReceiver
     * throws IllegalArgumentException for one that is not registered, and finally recycles the
     * preview bitmaps.
     */
    @Override
    protected void onDestroy() {        
        super.onDestroy();
        
        if (null != installDialog) {
            installDialog.dismiss();
        }

        if (null != progressDialog) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        }
        
        try {
            unregisterReceiver(downloadReceiver);
        } catch (IllegalArgumentException ex) {
            // Intentionally eat
        }
        
        try {
            unregisterReceiver(themeReceiver);
        } catch (IllegalArgumentException ex) {
            // Intentionally eat
        }
        
        try {
            unregisterReceiver(mediaReceiver);
        } catch (IllegalArgumentException ex) {
            // Intentionally eat
        }
        
        try {
            unregisterReceiver(closeReceiver);
        } catch (IllegalArgumentException ex) {
            // Intentionally eat
        }
        
        try {
            unregisterReceiver(localeReceiver);
        } catch (IllegalArgumentException ex) {
            // Intentionally eat
        }
        
        recycleBitmaps();
    }

    /**
     * Sets up the screen for the item named by the extras. "local" reads "index" and finishes when
     * the local list is empty or the index is out of range. "online" reads "position", and an
     * out-of-range value only returns, so onResume finishes later. Any other state value leaves
     * the screen unchanged.
     */
    @Override
    public void onNewIntent(Intent intent) {  
        super.onNewIntent(intent);        
                
        if (null == intent) {            
            return;
        }
        
        String state = intent.getStringExtra("state");       
        // The local footer replaces the online one, and later clicks read sceneInfos through
        // localIndex.
        if (state.equals("local")) {                   
            localFootView.setVisibility(View.VISIBLE);
            onlineFootView.setVisibility(View.GONE);
            isOnline = false; 
                                
            localSecondaryButton = localFootView.getLeftButton();
            localPrimaryButton = localFootView.getRightButton();
            if (null == localPrimaryButton || null == localSecondaryButton) {                
                return;
            }
            localPrimaryButton.setOnClickListener(localApplyListener);
            localSecondaryButton.setOnClickListener(uninstallListener);
            
            localPrimaryButton.setText(R.string.apply);
            localSecondaryButton.setText(R.string.uninstall);    
            localPrimaryButton.setVisibility(View.VISIBLE);
            
            int index = intent.getIntExtra("index", -1);                       
            if (null == LocalDesktopViewPager.sceneInfos
                    || LocalDesktopViewPager.sceneInfos.size() <= 0) {
                finish();                
                return;
            }
            if (index < 0 || index >= LocalDesktopViewPager.sceneInfos.size()) {
                finish();
                return;
            }                     
            localIndex = index;
            boolean applied = ((DesktopItemInfo) LocalDesktopViewPager.sceneInfos
                    .get(localIndex)).isApplied();
            // An applied theme cannot be uninstalled from here, so its left button is hidden.
            if (applied) {
                localSecondaryButton.setVisibility(View.GONE);                
            } else {
                localSecondaryButton.setVisibility(View.VISIBLE);                
            }            
            String title = ((DesktopItemInfo) LocalDesktopViewPager.sceneInfos
                    .get(localIndex)).getLabel();
            String uri = ((DesktopItemInfo) LocalDesktopViewPager.sceneInfos.get(localIndex))
                    .getPreviewUrl();            
            if (title != null) {
                setTitleText(title);
            }

            initScreenView();

            // Previews already stored on the entry are used first. Otherwise, if its preview URL
            // names a launcher package, they come from the package file through
            // loadCachedPreviews; if not, from LocalDesktopViewPager.getPreviewBitmaps. An empty
            // result leaves the placeholders.
            ArrayList itemBitmaps = ((DesktopItemInfo) LocalDesktopViewPager.sceneInfos
                    .get(localIndex)).getItems();
            if (null == itemBitmaps || itemBitmaps.size() <= 0) {
                boolean isInstaller = LocalDesktopViewPager
                        .isLauncherPackage(uri);
                if (isInstaller) 
                {
                    itemBitmaps = loadCachedPreviews(((DesktopItemInfo) LocalDesktopViewPager.sceneInfos
                            .get(localIndex)).getDownloadUrl());
                } else {
                    itemBitmaps = LocalDesktopViewPager
                            .getPreviewBitmaps(uri);
                }
            }
            if (null != itemBitmaps && itemBitmaps.size() > 0) {
                updateScreenView(itemBitmaps.size(), itemBitmaps);
            }            
        } else if (state.equals("online")) {   
            localFootView.setVisibility(View.GONE);
            onlineFootView.setVisibility(View.VISIBLE);
            isOnline = true;
            onlineSecondaryButton = onlineFootView.getLeftButton();
            onlinePrimaryButton = onlineFootView.getRightButton();
            
            if (null == onlinePrimaryButton || null == onlineSecondaryButton){                
                return;
            }
            
            onlinePrimaryButton.setOnClickListener(onlineApplyListener);
            onlineSecondaryButton.setOnClickListener(uninstallListener);
            onlinePrimaryButton.setVisibility(View.VISIBLE);
            onlineSecondaryButton.setText(R.string.uninstall);
            
            // The online list uses the "position" extra, not "index", and an invalid value leaves
            // onlineIndex at -1.
            int index = intent.getIntExtra("position", -1);
            if (index < 0 || index >= OnlineDesktopViewPager.sharedItems.size()){             
                return;                
            }             
            onlineIndex = index;
            String packageName = ((DesktopItem) OnlineDesktopViewPager.sharedItems.get(onlineIndex))
                    .getPackageName();
            Log.v("DesktopPreview", "packageName = " + packageName);
            String id = ((DesktopItem) OnlineDesktopViewPager.sharedItems.get(onlineIndex))
                    .getId();
            // Setting value 0 shows "download" and enables the button, 1 shows "downloading" and 2
            // "installing", both disabled, and any other value behaves like 0.
            int button_state = Settings.System.getInt(getContentResolver(), "online_button_state_" + id, 
                        0);
            Log.v("DesktopPreview", "button_state = " + button_state);  
            
            // An item counts as installed when a local scene exists for its package. A launcher
            // package with no scene for this id is treated as not installed, e.g. a package
            // installed for another scene id still shows "download".
            boolean st = LocalDesktopViewPager.hasSceneForPackage(packageName);
            Log.v("DesktopPreview", "onCreat st = " + st);  
            boolean queryValue = st;
            boolean isInstaller = LocalDesktopViewPager
                    .isLauncherPackage(packageName);
            if (isInstaller && !LocalDesktopViewPager.hasSceneWithId(id)) {
                queryValue = false;
            }
            // Installed items show "apply" and the uninstall button; this same table is repeated
            // in onResume and must stay in step with it.
            if (queryValue) {
                onlinePrimaryButton.setText(R.string.apply);
                onlinePrimaryButton.setEnabled(true);
                onlineSecondaryButton.setVisibility(View.VISIBLE);
            } else {
                if (button_state == 0) {
                    onlinePrimaryButton.setText(R.string.download);
                    onlinePrimaryButton.setEnabled(true);
                    onlineSecondaryButton.setVisibility(View.GONE);
                } else if (button_state == 1) {
                    onlinePrimaryButton.setText(R.string.downloading);
                    onlineSecondaryButton.setVisibility(View.GONE);
                    onlinePrimaryButton.setEnabled(false);
                } else if (button_state == 2) {
                    onlinePrimaryButton.setText(R.string.installing);
                    onlineSecondaryButton.setVisibility(View.GONE);
                    onlinePrimaryButton.setEnabled(false);
                } else {
                    onlinePrimaryButton.setText(R.string.download);
                    onlinePrimaryButton.setEnabled(true);
                    onlineSecondaryButton.setVisibility(View.GONE);
                }
            }

            String button = ((DesktopItem) OnlineDesktopViewPager.sharedItems.get(onlineIndex))
                    .getName();
            if (button != null) {
                setTitleText(button);
            }

            initScreenView();

            // Elapsed real time since boot goes into the request, so each request URL differs,
            // e.g. detailsUrl D, device 123, time 5000 and id 7 give D +
            // "&imei=123&elapsedtime=5000&id=7".
            long lastRequestTime = SystemClock.elapsedRealtime();
            if (queryValue) {
                // Old previews are recycled before new ones load; loadCachedPreviews refills the
                // same previewBitmaps list.
                recycleBitmaps();
                ArrayList itemBitmaps;
                if (isInstaller) {
                    // Among launcher packages the local record is found by scene id; without one,
                    // the previews are looked up by package name.
                    int which = LocalDesktopViewPager.findSceneIndex(id);
                    if (which >= 0){
                        itemBitmaps = loadCachedPreviews(((DesktopItemInfo) LocalDesktopViewPager.sceneInfos.get(which)).getDownloadUrl());
                    } else {
                        itemBitmaps = LocalDesktopViewPager
                                .getPreviewBitmaps(packageName);
                    }                   
                } else {
                    itemBitmaps = LocalDesktopViewPager
                            .getPreviewBitmaps(packageName);
                }
                
                // updateUrls is called before OnlineDesktopViewPager.detailsUrl is read into the
                // request.
                OnlineDesktopViewPager.updateUrls();
                // When local previews exist they are shown at once and a PreviewDataDownloadTask
                // fetches the details; otherwise a PreviewDataLoadTask is started and the page
                // keeps its placeholders.
                if (null != itemBitmaps && itemBitmaps.size() > 0) {
                    synchronized (lock) {
                        requestUrl = new StringBuilder(
                                String.valueOf(OnlineDesktopViewPager.detailsUrl))
                                .append("&imei=").append(telephonyManager.getDeviceId())
                                .append("&elapsedtime=").append(String.valueOf(lastRequestTime))
                                .append("&id=").append(id).toString();
                        PreviewDataDownloadTask task = new PreviewDataDownloadTask(this);
                        task.execute(new String[] {requestUrl});                       
                        downloadTasks.add(task);
                    }
                    updateScreenView(itemBitmaps.size(), itemBitmaps);
                } else {
                    synchronized (lock) {
                        requestUrl = new StringBuilder(
                                String.valueOf(OnlineDesktopViewPager.detailsUrl))
                                .append("&imei=").append(telephonyManager.getDeviceId())
                                .append("&elapsedtime=").append(String.valueOf(lastRequestTime))
                                .append("&id=").append(id).toString();
                        PreviewDataLoadTask task = new PreviewDataLoadTask(this);
                        task.execute(new String[] {requestUrl});                       
                        loadTasks.add(task);
                    }
                }
            } else {
                // Items that are not installed always start a PreviewDataLoadTask, since no local
                // previews can exist for them.
                synchronized (lock) {
                    requestUrl = new StringBuilder(
                            String.valueOf(OnlineDesktopViewPager.detailsUrl)).append("&imei=")
                            .append(telephonyManager.getDeviceId())
                            .append("&elapsedtime=").append(String.valueOf(lastRequestTime))
                            .append("&id=").append(id).toString();
                    PreviewDataLoadTask task = new PreviewDataLoadTask(this);
                    task.execute(new String[] {requestUrl});                    
                    loadTasks.add(task);
                }
            }         
        }
    }   

    /**
     * Refreshes the online buttons each time the activity returns, because the download or install
     * state in settings may have changed meanwhile. It finishes first when neither index was
     * accepted but the launch intent asked for a local or online preview, e.g. after an
     * out-of-range "position".
     */
    @Override
    protected void onResume() {
        super.onResume();
       
        if (onlineIndex < 0 && localIndex < 0 && launchIntent != null) {
            String state = launchIntent.getStringExtra("state");
            if (state.equals("local") || state.equals("online")) {
                finish();
                return;
            } 
        }
       
        if (null != onlinePrimaryButton && null != onlineSecondaryButton) {
            if (onlineIndex >= 0 && isOnline) 
            {
                if (onlineIndex >= OnlineDesktopViewPager.sharedItems.size()){                   
                    return;                
                }            
                String id = ((DesktopItem) OnlineDesktopViewPager.sharedItems.get(onlineIndex)).getId();
                String packageNmae = ((DesktopItem) OnlineDesktopViewPager.sharedItems.get(onlineIndex)).getPackageName();
                int button_state = Settings.System.getInt(getContentResolver(), "online_button_state_" + id, 
                        0);
                boolean st = LocalDesktopViewPager.hasSceneForPackage(packageNmae);                
                boolean queryValue = st;
                boolean isInstaller = LocalDesktopViewPager
                        .isLauncherPackage(packageNmae);
                if (isInstaller && !LocalDesktopViewPager.hasSceneWithId(id)) {
                    queryValue = false;
                }
                if (queryValue) {
                    onlinePrimaryButton.setText(R.string.apply);
                    onlinePrimaryButton.setEnabled(true);
                    onlineSecondaryButton.setVisibility(View.VISIBLE);
                } else {
                    if (button_state == 0) {
                        onlinePrimaryButton.setText(R.string.download);
                        onlinePrimaryButton.setEnabled(true);
                        onlineSecondaryButton.setVisibility(View.GONE);
                    } else if (button_state == 1) {
                        onlinePrimaryButton.setText(R.string.downloading);
                        onlineSecondaryButton.setVisibility(View.GONE);
                        onlinePrimaryButton.setEnabled(false);
                    } else if (button_state == 2) {
                        onlinePrimaryButton.setText(R.string.installing);                        
                        onlineSecondaryButton.setVisibility(View.GONE);
                        onlinePrimaryButton.setEnabled(false);
                    } else {
                        onlinePrimaryButton.setText(R.string.download);
                        onlinePrimaryButton.setEnabled(true);
                        onlineSecondaryButton.setVisibility(View.GONE);
                    }
                }
            }                    
        }        
    }

    @Override
    protected void onStop() {
        super.onStop();
    }       
}
