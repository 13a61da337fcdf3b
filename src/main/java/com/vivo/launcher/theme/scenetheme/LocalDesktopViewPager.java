/*
 * Builds and maintains the list of scene desktops shown in a grid, and keeps that list in step
 * with package installs and removals. After construction a delayed handler message starts a load:
 * onShow switches to the scanning view, onRefresh copies the bundled default scene, works out the
 * active scene id and scans the scene directory into a fresh list, and onHide publishes that list
 * to sceneInfos and registers the package receiver. The static fields sceneInfos, sceneComps,
 * currentSceneId, context and bitmapCache are shared by every instance and by the static helpers.
 * Scene archives are unzipped once and their launcher.xml is copied to the cache directory, while
 * preview and thumbnail bitmaps are cached as JPEG files named by package or scene and index.
 */
package com.vivo.launcher.theme.scenetheme;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vivo.launcher.R;
import com.vivo.launcher.scene.theme.data.SceneThemeRes;
import com.vivo.launcher.theme.classictheme.ScreenMetrics;
import com.vivo.launcher.theme.classictheme.ThemeImageCache;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

/**
 * Grid page of locally available scene desktops, acting as its own PagerListener so the load steps
 * can be driven through onShow, onRefresh and onHide.
 */
public class LocalDesktopViewPager extends FrameLayout implements PagerListener {
    /**
     * Preview bitmaps from the last getPreviewBitmaps call; that method clears and refills this
     * same list and returns it, and clearScenes recycles its bitmaps.
     */
    static ArrayList bitmapCache = new ArrayList();
    static final Collator collator = Collator.getInstance();
    /**
     * Set by each constructor, so the last constructed pager's context is the one all static
     * helpers use.
     */
    static Context context = null;
    /**
     * Reset to null by initViews, then set by onRefresh from the active theme files or by
     * updateCurrentSceneId from the first list entry.
     */
    static String currentSceneId = null;
    /**
     * Assigned in initViews; getPreviewBitmaps dereferences it, so a pager must have been
     * constructed before that static method is called.
     */
    private static PackageManager packageManager = null;
    private static final Comparator orderComparator = new SortKeyComparator();
    /**
     * Known scene launcher components, filled with a single entry by onRefresh; scanSceneDirectory
     * does nothing while it is empty, and every item built from an archive takes its component and
     * preview URL from element 0.
     */
    private static ArrayList sceneComps = new ArrayList();
    /**
     * Scenes the pager shows; onHide replaces it with the list onRefresh built, and
     * loadScenesForPackage, removeSceneById, removeSceneForPackage and clearScenes change it in
     * place.
     */
    public static ArrayList sceneInfos = new ArrayList();
    private static final Comparator titleComparator = new PackageNameComparator();
    private View contentView;
    PagerListener iCB = this;
    /**
     * Attached to the grid in initViews, so grid item taps go to this listener.
     */
    AdapterView.OnItemClickListener iIC = new LocalItemClickListener(this);
    /**
     * Set once initViews has queued the first load, so the first refreshScenes call only clears it
     * instead of queuing a second load.
     */
    private boolean isAlreadyloadScenes = false;
    /**
     * Hand-off between onRefresh, which stores the scanned list here, and onHide, which makes it
     * sceneInfos; before any onRefresh it is null.
     */
    private ArrayList mLoadedInfos;
    LocalDesktopAdapter mAdapter;
    private Handler mHandler = new LocalPagerHandler(this);
    /**
     * True once onHide has registered mReceiver; clearScenes unregisters only while it is set and
     * then clears it.
     */
    private boolean mIsRegFilter = false;
    /**
     * Registered with three filters in onHide and unregistered with a single call in clearScenes.
     */
    private LocalPackageReceiver mReceiver = new LocalPackageReceiver(this);
    private RelativeLayout mScanLayout;
    private TextView mScanningText;
    private TextView mTextEmpty;
    private GridView mlistView;
    private ThemeImageCache mthemeImageCache;

    /**
     * Linear search for the first entry whose key equals the given key, returning its position or
     * -1; for example keys "a", "b" and key "b" give 1, and a null key never matches because
     * equals(null) is false.
     */
    public static int findSceneIndex(String key) {
        int i = 0;
        if (sceneInfos == null) {
            return -1;
        }
        int N = sceneInfos.size();
        while (i < N) {
            String spec = ((DesktopItemInfo) sceneInfos.get(i)).getKey();
            if (spec != null && spec.equals(key)) {
                return i;
            }
            i++;
        }
        return -1;
    }

    /**
     * Stores the context in the shared static field before initViews, which reads it for the image
     * cache and package manager.
     */
    public LocalDesktopViewPager(Context context) {
        super(context);
        LocalDesktopViewPager.context = context;
        initViews();
    }

    /**
     * Same setup as the one-argument constructor, used when the view is inflated from XML.
     */
    public LocalDesktopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        LocalDesktopViewPager.context = context;
        initViews();
    }

    /**
     * Inflates the layout, makes sure the scene and cache directories exist, wires the grid and
     * queues the first load; the content view is attached only at the end, after every child is
     * configured.
     */
    private void initViews() {
        this.contentView = LayoutInflater.from(getContext()).inflate(R.layout.local_desktop, null);
        this.mthemeImageCache = new ThemeImageCache(context);
        File scenes = new File(SceneDesktop.sceneDir);
        File cache = new File(SceneDesktop.cacheDir);
        // File.mkdir creates only the last path element, so this succeeds only when the parent
        // directory already exists.
        if (!scenes.exists()) {
            scenes.mkdir();
        }
        if (!cache.exists()) {
            cache.mkdir();
        }
        packageManager = context.getPackageManager();
        this.mScanLayout = (RelativeLayout) this.contentView.findViewById(R.id.load_layout);
        // The scanning layout and empty text stay hidden until onShow and onHide choose which to
        // show.
        this.mScanLayout.setVisibility(View.GONE);
        this.mScanningText = (TextView) this.contentView.findViewById(R.id.load_text);
        this.mlistView = (GridView) this.contentView.findViewById(R.id.list);
        this.mTextEmpty = (TextView) this.contentView.findViewById(R.id.empty_text);
        this.mTextEmpty.setVisibility(View.GONE);
        this.mlistView.setVisibility(View.VISIBLE);
        this.mlistView.setOnItemClickListener(this.iIC);
        this.mAdapter = new LocalDesktopAdapter(this, context);
        // The load is queued instead of run here, and the flag set next lets refreshScenes tell
        // this first load apart from later ones.
        sendLoadMessage();
        this.isAlreadyloadScenes = true;
        // Clears any id left by an earlier pager, since onRefresh works the id out again.
        currentSceneId = null;
        addView(this.contentView);
    }

    private void sendLoadMessage() {
        // Posts message 0 on mHandler with a 10 ms delay, so the load starts after the current
        // call has returned rather than inside it.
        this.mHandler.sendMessageDelayed(this.mHandler.obtainMessage(0), 10);
    }

    /**
     * Opens the named asset, decodes and scales it, and closes the stream whether or not decoding
     * succeeded; a missing or unreadable asset is logged and yields null.
     */
    private static Bitmap loadScaledBitmap(AssetManager assManager, String name, int maxWidth, int maxHeight) {
        Bitmap mBitmap = null;
        try {
            InputStream in = assManager.open(name);
            try {
                mBitmap = decodeScaled(in, maxWidth, maxHeight);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            mBitmap = null;
        }
        return mBitmap;
    }

    /**
     * Decodes the whole image and then stretches it to exactly limitWidth by limitHeight without
     * keeping the aspect ratio; for example a 720x1280 image with limits 240x400 becomes 240x400.
     * Running out of memory during decoding is logged and gives null.
     */
    private static Bitmap decodeScaled(InputStream imageStream, int limitWidth, int limitHeight) {
        Bitmap mBitmap = null;
        try {
            mBitmap = BitmapFactory.decodeStream(imageStream);
        } catch (OutOfMemoryError oom) {
            oom.printStackTrace();
        }
        if (mBitmap != null) {
            mBitmap.getWidth();
            mBitmap.getHeight();
            Bitmap copy = Bitmap.createScaledBitmap(mBitmap, limitWidth, limitHeight, true);
            // createScaledBitmap can return the same object when the size already matches, so the
            // source is recycled only when a new bitmap was made.
            if (copy != mBitmap) {
                mBitmap.recycle();
            }
            mBitmap = copy;
        }
        return mBitmap;
    }

    /**
     * Reads the cache file at cacheDir + id + "_thumbnail_" or "_preview_" + index + ".jpg", for
     * example id "p" index 0 thumbnail gives "p_thumbnail_0.jpg"; any other type, or a missing
     * file, returns null.
     */
    private static Bitmap loadCachedBitmap(String scene_id, int index, String type) {
        Bitmap cBitmap = null;
        if ("thumbnail".equals(type)) {
            cBitmap = BitmapFactory.decodeFile(SceneDesktop.cacheDir + scene_id + "_thumbnail_" + index + ".jpg");
        } else if ("preview".equals(type)) {
            cBitmap = BitmapFactory.decodeFile(SceneDesktop.cacheDir + scene_id + "_preview_" + index + ".jpg");
        }
        return cBitmap;
    }

    /**
     * Deletes the launcher provider row whose path is "theme_" plus the given id; with a null
     * context or id nothing happens, and a failing delete is only logged.
     */
    public static void deleteThemeRecord(Context context, String theme_id) {
        Uri uri = null;
        if (context != null) {
            if (theme_id != null) {
                uri = Uri.parse("content://com.vivo.launcher/theme_" + theme_id);
            }
            if (uri != null) {
                ContentResolver cr = context.getContentResolver();
                try {
                    cr.delete(uri, null, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Writes the bitmap as JPEG at quality 95 to the same path scheme loadCachedBitmap reads; an
     * existing file is never overwritten, so a cached image stays until that file is removed.
     */
    private static void saveCachedBitmap(Bitmap image, String scene_id, int index, String type) {
        File cacheFile = null;
        FileOutputStream fOut = null;
        BufferedOutputStream bos = null;
        if (image != null && scene_id != null) {
            if ("thumbnail".equals(type)) {
                cacheFile = new File(SceneDesktop.cacheDir + scene_id + "_thumbnail_" + index + ".jpg");
            } else if ("preview".equals(type)) {
                cacheFile = new File(SceneDesktop.cacheDir + scene_id + "_preview_" + index + ".jpg");
            }
            if (cacheFile != null && !cacheFile.exists()) {
                try {
                    cacheFile.createNewFile();
                    // Passing false for ownerOnly makes the cache file readable and writable by
                    // every user, not only this app.
                    cacheFile.setReadable(true, false);
                    cacheFile.setWritable(true, false);
                    fOut = new FileOutputStream(cacheFile);
                    bos = new BufferedOutputStream(fOut);
                    if (image != null) {
                        image.compress(Bitmap.CompressFormat.JPEG, 95, bos);
                        bos.flush();
                        bos.close();
                    }
                } catch (IOException ex) {
                    ex.printStackTrace();
                } finally {
                    // Both the raw and the buffered stream are closed here in case compress or
                    // flush threw; closing an already closed stream has no further effect.
                    if (fOut != null) {
                        try {
                            fOut.close();
                        } catch (IOException e) {
                        } catch (Exception e) {
                        }
                    }
                    if (bos != null) {
                        try {
                            bos.close();
                        } catch (IOException e) {
                        } catch (Exception e) {
                        }
                    }
                }
            }
        }
    }

    /**
     * Plain entry point that delegates to unzipSceneFile with the same directory, file name and
     * target list.
     */
    static void loadSceneFile(String dir, String fileName, ArrayList list) {
        unzipSceneFile(dir, fileName, list);
    }

    /**
     * Adds one item for each ".idz" archive in the scene directory to the list, but only when
     * sceneComps has an entry, because building an item reads sceneComps.get(0).
     */
    private static void scanSceneDirectory(ArrayList list) {
        if (sceneComps.size() > 0) {
            File mDir = new File(SceneDesktop.sceneDir);
            if (!mDir.exists()) {
                mDir.mkdir();
            }
            if (mDir.exists() && mDir.isDirectory()) {
                for (String str : mDir.list()) {
                    // Only names ending in ".idz" are read; the order File.list returns is not
                    // fixed, but the default scene is always put at index 0 by the loaders.
                    if (str.endsWith(".idz")) {
                        unzipSceneFile(SceneDesktop.sceneDir, str, list);
                    }
                }
            }
        }
    }

    // op 1 adds the scenes of an installed package, op 3 removes those of an uninstalled one
    static boolean onSceneLauncherUpdate(LocalDesktopViewPager pager, String packageName, int op) {
        Log.i("LocalDesktopViewPager", "SceneLauncherUpdate packageName = " + packageName + ", op = " + op);
        // Any op value other than 1 or 3, for example 2, changes nothing and returns false.
        return op == 1 ? pager.loadScenesForPackage(packageName) : op == 3 ? removeSceneForPackage(packageName) : false;
    }

    /**
     * Exact match on both package and class name against sceneComps; a null argument returns
     * false.
     */
    private static boolean isLauncherComponent(String packageName, String className) {
        if (packageName == null || className == null) {
            return false;
        }
        Iterator it = sceneComps.iterator();
        while (it.hasNext()) {
            ComponentName cn = (ComponentName) it.next();
            if (cn.getPackageName().equals(packageName) && cn.getClassName().equals(className)) {
                return true;
            }
        }
        return false;
    }

    // Reads a scene from the launcher.xml copy that unzipSceneFile left in the cache directory
    private static boolean loadSceneFromCache(String packageName, String pkgBaseName, long lastmodified, ArrayList list) {
        boolean loaded = false;
        // The name holds the archive's modification time, so replacing an archive with a newer one
        // misses this cache and forces a fresh unzip; for example time 42 and "a.idz" give
        // "desktop_42a.idz".
        File file = new File(SceneDesktop.cacheDir + "desktop_" + lastmodified + pkgBaseName);
        if (file.exists()) {
            new ArrayList();
            String previewName = pkgBaseName + lastmodified + "_preview1.jpg";
            InputStream inputStream = null;
            try {
                inputStream = new FileInputStream(file);
                // A null bitmap adds nothing and returns false, which makes unzipSceneFile read
                // the archive instead.
                Bitmap btm = ThemeImageCache.getCachedBitmap(previewName, inputStream, 3);
                if (btm != null) {
                    DesktopItemInfo item = new DesktopItemInfo();
                    item.markLoaded();
                    // The caller passes the directory as packageName, so this rebuilds the archive
                    // path, the same value unzipSceneFile stores.
                    item.setDownloadUrl(packageName + pkgBaseName);
                    // Requires sceneComps to be non-empty; an empty list throws here, and the
                    // catch below turns that into a false result.
                    item.setComponentName(new ComponentName(((ComponentName) sceneComps.get(0)).getPackageName(), ((ComponentName) sceneComps.get(0)).getClassName()));
                    item.setPreviewUrl(((ComponentName) sceneComps.get(0)).getPackageName());
                    SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
                    SceneXmlHandler xmlHandler = new SceneXmlHandler();
                    parser.parse(inputStream, xmlHandler);
                    SceneInfo mInfo = xmlHandler.getScene();
                    item.setLabel(mInfo.name);
                    item.setKey(mInfo.id);
                    item.setPreview(btm);
                    item.clearUpdating();
                    // The bundled default scene is marked applied and placed first, matching the
                    // order unzipSceneFile uses.
                    if (pkgBaseName.endsWith("scenedefault.idz")) {
                        item.setApplied(true);
                        list.add(0, item);
                    } else {
                        list.add(item);
                    }
                    try {
                        inputStream.close();
                    } catch (Exception e) {
                    }
                    // Set only after the item has been added, so any exception from parsing leaves
                    // the list unchanged and the result false.
                    loaded = true;
                }
            } catch (Exception e) {
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (Exception e) {
                    }
                }
            }
        }
        return loaded;
    }

    /**
     * Removes the first entry whose key, package and class all match, after recycling its item
     * bitmaps and its main preview; returns whether one was found.
     */
    static boolean removeSceneById(String packageName, String className, String id) {
        if (packageName == null || className == null || id == null || sceneInfos == null || sceneInfos.size() <= 0) {
            return false;
        }
        DesktopItemInfo info = null;
        int N = sceneInfos.size();
        boolean found = false;
        int index;
        for (index = 0; index < N; index++) {
            info = (DesktopItemInfo) sceneInfos.get(index);
            if (info.getKey() != null && info.getKey().equals(id) && info.getComponentName().getPackageName().equals(packageName)
                    && info.getComponentName().getClassName().equals(className)) {
                found = true;
                break;
            }
        }
        // When nothing matched, index equals the list size in this log line.
        Log.i("LocalDesktopViewPager", "find remove sceneinfo = " + found + ", index = " + index);
        if (found) {
            ArrayList preview = info.getItems();
            if (preview != null) {
                Iterator it = preview.iterator();
                while (it.hasNext()) {
                    Bitmap bitmap = (Bitmap) it.next();
                    // Null or already recycled bitmaps are skipped, since recycling twice is not
                    // needed and null has nothing to free.
                    if (!(bitmap == null || bitmap.isRecycled())) {
                        bitmap.recycle();
                    }
                }
                preview.clear();
            }
            Bitmap bitmap = info.getPreview();
            if (bitmap != null) {
                bitmap.recycle();
            }
            // Removal by position is safe here because the loop broke at the match and the list
            // has not changed since.
            sceneInfos.remove(index);
        }
        return found;
    }

    /**
     * Same search as findSceneIndex but returns the entry itself, or null when the list is null or
     * no key matches.
     */
    public static DesktopItemInfo findSceneInfo(String key) {
        if (sceneInfos == null) {
            return null;
        }
        int N = sceneInfos.size();
        for (int i = 0; i < N; i++) {
            String spec = ((DesktopItemInfo) sceneInfos.get(i)).getKey();
            if (spec != null && spec.equals(key)) {
                return (DesktopItemInfo) sceneInfos.get(i);
            }
        }
        return null;
    }

    /**
     * Turns one archive into a DesktopItemInfo and adds it to the list, first trying the cached
     * launcher.xml and otherwise reading the archive entries. The path is dir + fileName, so dir
     * must end with a separator. An IOException, for example when the file is not a zip, is logged
     * and adds nothing.
     */
    static void unzipSceneFile(String dir, String fileName, ArrayList list) {
        InputStream stream = null;
        String path = dir + fileName;
        if (path != null && list != null) {
            Log.i("LocalDesktopViewPager", "unzip file = " + path);
            // File.lastModified returns 0 for a missing file, so the cache name still forms but
            // will not match a real cache file.
            long lastModified = new File(path).lastModified();
            if (!loadSceneFromCache(dir, fileName, lastModified, list)) {
                ZipFile zipFile = null;
                ZipInputStream zipStream = null;
                try {
                    zipFile = new ZipFile(path);
                    // The ZipInputStream walks the entries in order, while the ZipFile opens each
                    // entry's content by name.
                    zipStream = new ZipInputStream(new FileInputStream(path));
                    ArrayList previews = new ArrayList();
                    DesktopItemInfo item = new DesktopItemInfo();
                    item.markLoaded();
                    item.setDownloadUrl(path);
                    item.setComponentName(new ComponentName(((ComponentName) sceneComps.get(0)).getPackageName(),
                            ((ComponentName) sceneComps.get(0)).getClassName()));
                    item.setPreviewUrl(((ComponentName) sceneComps.get(0)).getPackageName());
                    // A scene package is accepted only without an apk and with a readable launcher.xml and a preview
                    boolean isValid = true;
                    boolean hasLauncherXml = false;
                    boolean hasPreview = false;
                    ZipEntry entry;
                    while ((entry = zipStream.getNextEntry()) != null) {
                        stream = null;
                        String name = entry.getName();
                        Log.i("LocalDesktopViewPager", "unzip get one item name = " + name);
                        if (entry.isDirectory()) {
                            continue;
                        }
                        // Only entries named like "preview1.jpg" or "preview1.jpeg" count;
                        // "preview2.jpg" is ignored. The cache key is the same one
                        // loadSceneFromCache builds, so both paths share one cached image.
                        if (name.startsWith("preview1") && (name.endsWith(".jpg") || name.endsWith(".jpeg"))) {
                            stream = zipFile.getInputStream(entry);
                            Bitmap bitmap = ThemeImageCache.getCachedBitmap(fileName + lastModified + "_preview1.jpg", stream, 3);
                            if (bitmap != null) {
                                hasPreview = true;
                                previews.add(bitmap);
                            }
                            if (stream != null) {
                                stream.close();
                            }
                        } else if (name.endsWith(".apk")) {
                            isValid = false;
                        } else if (name.endsWith(".xml") && name.equals("launcher.xml")) {
                            try {
                                SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
                                stream = zipFile.getInputStream(entry);
                                SceneXmlHandler xmlHandler = new SceneXmlHandler();
                                parser.parse(stream, xmlHandler);
                                SceneInfo mInfo = xmlHandler.getScene();
                                item.setLabel(mInfo.name);
                                item.setKey(mInfo.id);
                                if (fileName != null && fileName.endsWith("scenedefault.idz")) {
                                    item.setApplied(true);
                                }
                                // Keep a copy of launcher.xml so the next scan can skip unzipping
                                String cacheName = "desktop_" + lastModified + fileName;
                                // A second stream is opened because the first one has already been
                                // consumed by the parser.
                                InputStream cacheStream = zipFile.getInputStream(entry);
                                File cacheDir = new File(SceneDesktop.cacheDir);
                                if (!cacheDir.exists()) {
                                    try {
                                        cacheDir.mkdir();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                File cacheFile = new File(SceneDesktop.cacheDir + cacheName);
                                if (!cacheFile.exists()) {
                                    try {
                                        cacheFile.createNewFile();
                                    } catch (Exception e) {
                                    }
                                }
                                if (cacheStream != null) {
                                    try {
                                        byte[] buffer = new byte[cacheStream.available()];
                                        cacheStream.read(buffer);
                                        cacheStream.close();
                                        FileOutputStream out = new FileOutputStream(cacheFile);
                                        out.write(buffer);
                                        out.close();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                hasLauncherXml = true;
                            } catch (ParserConfigurationException e) {
                                e.printStackTrace();
                            } catch (Exception e) {
                                isValid = false;
                            } finally {
                                if (stream != null) {
                                    try {
                                        stream.close();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    }
                    // The item is added only when a preview was decoded, launcher.xml parsed and
                    // no apk was found; the first decoded preview becomes the item's image.
                    if (hasPreview && hasLauncherXml && isValid) {
                        if (previews.size() > 0) {
                            item.setPreview((Bitmap) previews.get(0));
                            item.clearUpdating();
                        }
                        // The default scene goes to the front of the list so it is shown first.
                        if (fileName != null && fileName.endsWith("scenedefault.idz")) {
                            list.add(0, item);
                        } else {
                            list.add(item);
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (stream != null) {
                        try {
                            stream.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (zipStream != null) {
                        try {
                            zipStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (zipFile != null) {
                        try {
                            zipFile.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else {
                // Cache hit: loadSceneFromCache has already added the item.
                Log.v("LocalDesktopViewPager", "readZipFileFromCache");
            }
        }
    }

    /**
     * Checks for the cache file at the same path loadCachedBitmap and saveCachedBitmap use, for
     * thumbnails or previews.
     */
    private static boolean hasCachedBitmap(String id, int index, String type) {
        boolean exists = false;
        File cacheFile = null;
        if ("thumbnail".equals(type)) {
            cacheFile = new File(SceneDesktop.cacheDir + id + "_thumbnail_" + index + ".jpg");
        } else if ("preview".equals(type)) {
            cacheFile = new File(SceneDesktop.cacheDir + id + "_preview_" + index + ".jpg");
        }
        if (cacheFile.exists()) {
            exists = true;
        }
        Log.v("LocalDesktopViewPager", "exists = " + exists);
        return exists;
    }

    /**
     * True when any entry's component belongs to the package; a null name or an empty list gives
     * false.
     */
    public static boolean hasSceneForPackage(String packageName) {
        if (packageName == null || sceneInfos == null || sceneInfos.size() <= 0) {
            return false;
        }
        Iterator it = sceneInfos.iterator();
        while (it.hasNext()) {
            if (((DesktopItemInfo) it.next()).getComponentName().getPackageName().equals(packageName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when any entry's key equals the id; null or empty input gives false.
     */
    public static boolean hasSceneWithId(String id) {
        if (sceneInfos == null || sceneInfos.size() <= 0 || id == null) {
            return false;
        }
        Iterator it = sceneInfos.iterator();
        while (it.hasNext()) {
            DesktopItemInfo info = (DesktopItemInfo) it.next();
            if (info.getKey() != null && info.getKey().equals(id)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the id last set by onRefresh, updateCurrentSceneId or initViews, which may be null.
     */
    public static String getCurrentSceneId() {
        return currentSceneId;
    }

    /**
     * Collects the full-size preview images of one scene package into the shared bitmapCache and
     * returns it, or null when none load. When cached previews 0 and 1 both exist, cached files
     * are read at consecutive indices until the first gap; for example files 0, 1 and 3 load 0 and
     * 1 and stop at 2. Otherwise the package's preview assets are read, each index taken from
     * cache or decoded, scaled and saved.
     */
    public static ArrayList getPreviewBitmaps(String packageName) {
        Log.v("LocalDesktopViewPager", "getPreviewBitmap packageName = " + packageName);
        List<ResolveInfo> sceneApps = packageManager.queryIntentActivities(new Intent("com.evmerel.launcher.action.SCENE"), 0);
        AssetManager assmgr = null;
        long startTime = System.currentTimeMillis();
        Bitmap tempBitmap = null;
        // The returned list is this same static object, so an earlier result is emptied by each
        // new call.
        bitmapCache.clear();
        boolean has0 = hasCachedBitmap(packageName, 0, "preview");
        boolean has1 = hasCachedBitmap(packageName, 1, "preview");
        // With only one cached preview the shortcut is skipped and the asset loop below runs,
        // which still reuses that cached file for its index.
        if (has0 && has1) {
            for (int index = 0; hasCachedBitmap(packageName, index, "preview"); index++) {
                tempBitmap = loadCachedBitmap(packageName, index, "preview");
                if (tempBitmap != null) {
                    bitmapCache.add(tempBitmap);
                }
            }
            if (bitmapCache != null && bitmapCache.size() > 0) {
                return bitmapCache;
            }
        }
        ScreenMetrics metrics = ThemeImageCache.getThumbnailSize(context);
        int pWidth = metrics.getPreviewWidth();
        int pHeight = metrics.getPreviewHeight();
        for (ResolveInfo app : sceneApps) {
            try {
                if (app.activityInfo.packageName.equals(packageName)) {
                    // A package context for the other app gives access to its assets;
                    // CONTEXT_IGNORE_SECURITY lets it be created regardless of that app's security
                    // settings.
                    Context mcontext = context.createPackageContext(app.activityInfo.packageName, Context.CONTEXT_IGNORE_SECURITY);
                    mcontext.getResources();
                    try {
                        assmgr = mcontext.getAssets();
                        String[] list = assmgr.list("preview");
                        startTime = System.currentTimeMillis();
                        for (int index = 0; index < list.length; index++) {
                            if (hasCachedBitmap(app.activityInfo.packageName, index, "preview")) {
                                tempBitmap = loadCachedBitmap(app.activityInfo.packageName, index, "preview");
                                if (tempBitmap != null) {
                                    bitmapCache.add(tempBitmap);
                                }
                            } else {
                                // The cache index is the asset's position in the listing, so
                                // cached file n holds the nth listed preview.
                                tempBitmap = loadScaledBitmap(assmgr, "preview/" + list[index], pWidth, pHeight);
                                if (tempBitmap != null) {
                                    saveCachedBitmap(tempBitmap, app.activityInfo.packageName, index, "preview");
                                    bitmapCache.add(tempBitmap);
                                }
                            }
                        }
                        Log.v("LocalDesktopViewPager", "read bitmap time = " + (System.currentTimeMillis() - startTime));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e2) {
                e2.printStackTrace();
                Log.e("LocalDesktopViewPager", "get scene res error");
            }
        }
        // An empty result is reported as null rather than as an empty list.
        if (bitmapCache == null || bitmapCache.size() <= 0) {
            return null;
        }
        return bitmapCache;
    }

    /**
     * True when the package owns any component in sceneComps, whatever the class.
     */
    public static boolean isLauncherPackage(String packageName) {
        if (packageName == null) {
            return false;
        }
        Iterator it = sceneComps.iterator();
        while (it.hasNext()) {
            if (((ComponentName) it.next()).getPackageName().equals(packageName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Takes the key of the first entry, which is the default scene when it was loaded, or null for
     * an empty list.
     */
    public static void updateCurrentSceneId() {
        if (sceneInfos.size() > 0) {
            currentSceneId = ((DesktopItemInfo) sceneInfos.get(0)).getKey();
        } else {
            currentSceneId = null;
        }
    }

    /**
     * Adds a list entry for the first scene activity of a newly installed package and returns
     * whether such an activity was found. A package already in the list returns false unless it is
     * the scene launcher package, which is scanned again.
     */
    final boolean loadScenesForPackage(String packageName) {
        boolean containInfo = false;
        if (sceneInfos != null && sceneInfos.size() > 0) {
            Iterator it = sceneInfos.iterator();
            while (it.hasNext()) {
                DesktopItemInfo info = (DesktopItemInfo) it.next();
                if (info.getComponentName() != null && info.getComponentName().getPackageName().equals(packageName)) {
                    containInfo = true;
                    break;
                }
            }
        }
        if (containInfo && !isLauncherPackage(packageName)) {
            return false;
        }
        PackageManager pm = context.getPackageManager();
        Intent mainIntent = new Intent();
        mainIntent.setAction("com.evmerel.launcher.action.SCENE");
        List<ResolveInfo> sceneApps = pm.queryIntentActivities(mainIntent, 0);
        String label = null;
        ScreenMetrics metrics = ThemeImageCache.getThumbnailSize(context);
        int pWidth = metrics.getThumbnailWidth();
        int pHeight = metrics.getThumbnailHeight();
        int applicationFlags = 0;
        boolean flag = false;
        for (ResolveInfo info : sceneApps) {
            // The scene launcher's own component is skipped, since its scenes come from archives
            // and not from this activity.
            if (info.activityInfo.packageName.equals(packageName) && !isLauncherComponent(info.activityInfo.packageName, info.activityInfo.name)) {
                flag = true;
                Log.i("LocalDesktopViewPager", "parseScene:" + info.activityInfo.name);
                try {
                    // When the package info cannot be read the flags stay 0, so the item is
                    // treated as not a system app.
                    applicationFlags = pm.getApplicationInfo(info.activityInfo.packageName, 0).flags;
                } catch (PackageManager.NameNotFoundException e) {
                } catch (Exception e) {
                }
                DesktopItemInfo item = new DesktopItemInfo();
                item.setResolveInfo(info);
                // Scenes from system apps are marked applied; all others are not.
                if ((applicationFlags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                    item.setApplied(false);
                } else {
                    item.setApplied(true);
                }
                ComponentName name;
                try {
                    Context mcontext = context.createPackageContext(info.activityInfo.packageName, Context.CONTEXT_IGNORE_SECURITY);
                    mcontext.getResources();
                    name = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
                    try {
                        AssetManager assmgr = mcontext.getAssets();
                        String[] preList = assmgr.list("preview");
                        // Uses cached thumbnail 0 when present, else decodes the first listed
                        // preview asset at thumbnail size and caches it; an empty preview folder
                        // throws an index error caught below, which skips this activity.
                        if (hasCachedBitmap(info.activityInfo.packageName, 0, "thumbnail")) {
                            item.setPreview(loadCachedBitmap(info.activityInfo.packageName, 0, "thumbnail"));
                        } else {
                            Bitmap bitmap = loadScaledBitmap(assmgr, "preview/" + preList[0], pWidth, pHeight);
                            if (bitmap != null) {
                                saveCachedBitmap(bitmap, info.activityInfo.packageName, 0, "thumbnail");
                                item.setPreview(bitmap);
                            }
                        }
                    } catch (IOException e3) {
                        e3.printStackTrace();
                    }
                    try {
                        // If the label cannot be loaded it stays null.
                        label = info.loadLabel(pm).toString();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } catch (Exception e4) {
                    e4.printStackTrace();
                    Log.e("LocalDesktopViewPager", "get scene res error");
                    continue;
                }
                item.setComponentName(name);
                item.setLabel(label);
                item.setPreviewUrl(info.activityInfo.packageName);
                // Entries are matched by preview URL, which for archive scenes is the scene
                // launcher's package, so a launcher package that already has archive scenes is not
                // added again.
                if (!isSceneAlreadyAdded(packageName)) {
                    sceneInfos.add(item);
                    if (context != null) {
                        // The broadcast is sent only when an entry was really added.
                        context.sendBroadcast(new Intent("android.intent.action.local.scan.finished"));
                    }
                    // Leaves the empty state when the first scene arrives after the list had been
                    // empty.
                    if (this.mTextEmpty.getVisibility() == View.VISIBLE) {
                        Log.v("LocalDesktopViewPager", "no scene desktop before downloading");
                        this.mTextEmpty.setVisibility(View.GONE);
                        this.mlistView.setVisibility(View.VISIBLE);
                    }
                }
                // Returns after the first matching activity, so other scene activities in the same
                // package are not added.
                return flag;
            }
        }
        return flag;
    }

    /**
     * True when any entry's preview URL equals the package name; the loop checks the whole list
     * without stopping at the first match.
     */
    private static boolean isSceneAlreadyAdded(String packageName) {
        boolean flag = false;
        if (packageName == null || sceneInfos == null || sceneInfos.size() <= 0) {
            return false;
        }
        int size = sceneInfos.size();
        for (int index = 0; index < size; index++) {
            if (packageName.equals(((DesktopItemInfo) sceneInfos.get(index)).getPreviewUrl())) {
                Log.v("LocalDesktopViewPager", "scene desktop is already exists");
                flag = true;
            }
        }
        return flag;
    }

    /**
     * Removes the first entry of the package, skipping entries that come from the scene launcher
     * component and carry a non-empty key, so archive scenes survive removal of the launcher
     * package's own entry. For example with a keyed archive scene and a scene from package "p",
     * removing "p" picks index 1. Only one entry is removed per call.
     */
    static boolean removeSceneForPackage(String packageName) {
        boolean existInfo = false;
        if (packageName == null || sceneInfos == null || sceneInfos.size() <= 0) {
            return false;
        }
        int N = sceneInfos.size();
        int index = 0;
        DesktopItemInfo info = null;
        while (index < N) {
            info = (DesktopItemInfo) sceneInfos.get(index);
            if (!info.getComponentName().getPackageName().equals(packageName) || (isLauncherComponent(info.getComponentName().getPackageName(), info.getComponentName().getClassName()) && info.getKey() != null && info.getKey().length() > 0)) {
                index++;
            } else {
                existInfo = true;
                break;
            }
        }
        if (!existInfo) {
            return existInfo;
        }
        // The item bitmaps are recycled before the entry leaves the list.
        ArrayList preview = info.getItems();
        if (preview != null) {
            Iterator it = preview.iterator();
            while (it.hasNext()) {
                Bitmap bitmap = (Bitmap) it.next();
                if (!(bitmap == null || bitmap.isRecycled())) {
                    bitmap.recycle();
                }
            }
            preview.clear();
        }
        sceneInfos.remove(index);
        return existInfo;
    }

    /**
     * Copies the bundled default scene to dstPath, returning 1 when SceneThemeRes reports too
     * little space and 0 otherwise. An existing file of the same length as the resource's
     * available() count is kept; for example 5000 against 5000 returns at once, while 4000 is
     * deleted and rewritten.
     */
    private static int copyDefaultSceneFile(String dstPath) {
        InputStream in = null;
        int needCopyDefault = 0;
        FileOutputStream out = null;
        if (context == null) {
            return 0;
        }
        File dstFile = new File(dstPath);
        try {
            in = context.getResources().openRawResource(R.raw.scenedefault);
            int len = in.available();
            if (dstFile.exists()) {
                long dstlen = dstFile.length();
                Log.i("LocalDesktopViewPager", "raw size = " + len + ", dstlen = " + dstlen);
                if (dstlen == len) {
                    // already copied
                    return needCopyDefault;
                }
                // A file of the wrong size is deleted and recreated empty before the copy.
                dstFile.delete();
                dstFile.createNewFile();
            } else {
                dstFile.createNewFile();
            }
            if (dstFile.exists()) {
                if (SceneThemeRes.hasEnoughSpace(len)) {
                    byte[] buffer = new byte[len];
                    in.read(buffer);
                    in.close();
                    in = null;
                    out = new FileOutputStream(dstFile);
                    out.write(buffer);
                    out.close();
                } else {
                    // The new empty file is left at length 0, so the next call sees a length
                    // mismatch and tries again.
                    needCopyDefault = 1;
                }
            }
        } catch (Exception e2) {
            Log.d("LocalDesktopViewPager", "error: e = " + e2.getMessage());
            try {
                dstFile.delete();
            } catch (SecurityException e3) {
            }
            e2.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                }
            }
        }
        return needCopyDefault;
    }

    /**
     * Same copy as copyDefaultSceneFile with a fixed destination in the scene directory and the
     * free space check from SceneDesktop; onRefresh calls both, and the second finds a file of
     * matching length and returns early.
     */
    private static int copyDefaultScene() {
        int ret = 0;
        InputStream in = null;
        FileOutputStream out = null;
        if (context == null) {
            return 0;
        }
        File dstFile = new File(SceneDesktop.sceneDir + "scenedefault.idz");
        try {
            in = context.getResources().openRawResource(R.raw.scenedefault);
            int len = in.available();
            if (dstFile.exists()) {
                long dstlen = dstFile.length();
                Log.i("LocalDesktopViewPager", "raw size = " + len + ", dstlen = " + dstlen);
                if (dstlen == len) {
                    // already copied
                    return ret;
                }
                dstFile.delete();
                dstFile.createNewFile();
            } else {
                dstFile.createNewFile();
            }
            if (dstFile.exists()) {
                if (SceneDesktop.hasFreeSpace(len)) {
                    byte[] buffer = new byte[len];
                    in.read(buffer);
                    in.close();
                    in = null;
                    out = new FileOutputStream(dstFile);
                    out.write(buffer);
                    out.close();
                } else {
                    ret = 1;
                }
            }
        } catch (Exception e2) {
            Log.d("LocalDesktopViewPager", "error: e = " + e2.getMessage());
            try {
                dstFile.delete();
            } catch (SecurityException e3) {
            }
            e2.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                }
            }
        }
        return ret;
    }

    /**
     * Shows the grid and the scanning indicator and hides the empty text while a load runs.
     */
    @Override
    public final void onShow() {
        Log.d("LocalDesktopViewPager", "show scan text");
        this.mTextEmpty.setVisibility(View.GONE);
        this.mlistView.setVisibility(View.VISIBLE);
        this.mScanLayout.setVisibility(View.VISIBLE);
        this.mScanningText.setVisibility(View.VISIBLE);
    }

    /**
     * Copies the default scene, works out the active scene id, sets the launcher component and
     * scans the scene directory into a new list stored in mLoadedInfos.
     */
    @Override
    public final void onRefresh() {
        copyDefaultScene();
        Log.v("LocalDesktopViewPager", "loadInstallSceneLauncher()");
        PackageManager pm = context.getPackageManager();
        // the scan fills a new list, which onHide puts in place on the UI thread, where the grid reads sceneInfos
        ArrayList infos = new ArrayList();
        // Every non-directory XML file in this active theme directory whose name does not start
        // with "launcher" is read for an online scene id.
        File dir = new File("/data/data/com.vivo.launcher/scenetheme/activetheme/");
        if (dir.exists()) {
            File[] files = dir.listFiles();
            if (files != null) {
                InputStream inputStream = null;
                for (File f : files) {
                    if (!f.isDirectory()) {
                        String fName = f.getName();
                        if (fName != null && fName.endsWith(".xml") && !fName.startsWith("launcher")) {
                            try {
                                inputStream = new FileInputStream(f.getAbsoluteFile());
                                SAXParserFactory factory = SAXParserFactory.newInstance();
                                OnlineDesktopXmlHandler xmlHandler = new OnlineDesktopXmlHandler();
                                factory.newSAXParser().parse(inputStream, xmlHandler);
                                DesktopItem item = null;
                                List list = xmlHandler.getItems();
                                // Only the first parsed item is used; each later file with a
                                // non-empty id overwrites the id found so far.
                                if (!(list == null || list.size() <= 0 || list.get(0) == null)) {
                                    item = (DesktopItem) list.get(0);
                                }
                                if (!(item == null || item.getId() == null || item.getId().length() <= 0)) {
                                    currentSceneId = item.getId();
                                }
                            } catch (FileNotFoundException e3) {
                                e3.printStackTrace();
                            } catch (Exception e8) {
                                e8.printStackTrace();
                            } finally {
                                if (inputStream != null) {
                                    try {
                                        inputStream.close();
                                        inputStream = null;
                                    } catch (IOException e) {
                                    } catch (Exception e2) {
                                    }
                                }
                            }
                        }
                    }
                }
                Log.i("LocalDesktopViewPager", "find userid in xxx.xml currentUsingSceneId = " + currentSceneId);
                // When no other file yields an id, the id is read from the active launcher.xml
                // instead.
                if (currentSceneId == null || currentSceneId.length() <= 0) {
                    File f2 = new File("/data/data/com.vivo.launcher/scenetheme/activetheme/launcher.xml");
                    if (f2.exists()) {
                        try {
                            inputStream = new FileInputStream(f2);
                            SAXParserFactory factory2 = SAXParserFactory.newInstance();
                            SceneXmlHandler handler = new SceneXmlHandler();
                            factory2.newSAXParser().parse(inputStream, handler);
                            SceneInfo scene = handler.getScene();
                            if (scene != null) {
                                currentSceneId = scene.id;
                            }
                        } catch (FileNotFoundException e13) {
                            e13.printStackTrace();
                        } catch (Exception e18) {
                            e18.printStackTrace();
                        } finally {
                            if (inputStream != null) {
                                try {
                                    inputStream.close();
                                } catch (IOException e11) {
                                } catch (Exception e12) {
                                }
                            }
                        }
                        Log.i("LocalDesktopViewPager", "find using id in default xml currentUsingSceneId = " + currentSceneId);
                    }
                }
            }
        }
        if (pm == null) {
            pm = context.getPackageManager();
        }
        // a new list replaces the old one whole: the UI thread reads it while this runs on the load task's thread
        ArrayList comps = new ArrayList();
        comps.add(new ComponentName("com.evmerel.scene.launcher.theme", "com.evmerel.scene.launcher.theme.SceneLauncherThemeMainActivity"));
        // Assigned before the default archive is copied and scanned, because the scan needs this
        // component.
        sceneComps = comps;
        if (sceneComps.size() > 0) {
            Log.i("LocalDesktopViewPager", "scenetheme launcher comp = " + ((ComponentName) sceneComps.get(0)).toString());
        }
        // Runs after copyDefaultScene has already written the same path, so it normally finds a
        // file of matching length and returns.
        copyDefaultSceneFile(SceneDesktop.sceneDir + "scenedefault.idz");
        scanSceneDirectory(infos);
        Iterator it = infos.iterator();
        while (it.hasNext()) {
            DesktopItemInfo item = (DesktopItemInfo) it.next();
            Log.i("LocalDesktopViewPager", "dump launcher packageName = " + item.getComponentName().getPackageName() + ", installed time = " + item.getSize() + ", id = " + item.getKey());
        }
        // onHide turns this list into sceneInfos, so it must run after this method has completed.
        this.mLoadedInfos = infos;
    }

    /**
     * Publishes the scanned list, attaches the adapter, chooses the empty text or the grid,
     * broadcasts the end of the scan and registers the package receiver.
     */
    @Override
    public final void onHide() {
        Log.d("LocalDesktopViewPager", "finish scanning");
        // If onRefresh has not run, mLoadedInfos is null here and the empty text is shown.
        sceneInfos = this.mLoadedInfos;
        this.mlistView.setAdapter(this.mAdapter);
        if (sceneInfos == null || sceneInfos.size() <= 0) {
            this.mScanLayout.setVisibility(View.GONE);
            this.mScanningText.setVisibility(View.GONE);
            this.mTextEmpty.setVisibility(View.VISIBLE);
            this.mlistView.setVisibility(View.GONE);
        } else {
            this.mScanLayout.setVisibility(View.GONE);
            this.mScanningText.setVisibility(View.GONE);
            this.mTextEmpty.setVisibility(View.GONE);
            this.mlistView.setVisibility(View.VISIBLE);
        }
        if (context != null) {
            context.sendBroadcast(new Intent("android.intent.action.local.scan.finished"));
        }
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addAction(Intent.ACTION_PACKAGE_CHANGED);
        // Priority 500 orders this receiver ahead of lower-priority ones for ordered broadcasts.
        filter.setPriority(500);
        // Package broadcasts carry a package: data URI, so the filter must name that scheme to
        // receive them.
        filter.addDataScheme("package");
        context.registerReceiver(this.mReceiver, filter);
        filter = new IntentFilter();
        // External application broadcasts carry no package URI, so they need a filter without a
        // data scheme.
        filter.addAction(Intent.ACTION_EXTERNAL_APPLICATIONS_AVAILABLE);
        filter.addAction(Intent.ACTION_EXTERNAL_APPLICATIONS_UNAVAILABLE);
        context.registerReceiver(this.mReceiver, filter);
        filter = new IntentFilter();
        filter.addAction("com.evmerel.scene.uninstall_theme");
        filter.addAction("com.evmerel.scene.install_theme");
        context.registerReceiver(this.mReceiver, filter);
        // Set after all three registrations so clearScenes knows the receiver has to be removed.
        this.mIsRegFilter = true;
    }

    /**
     * The first call after construction only clears the flag set by initViews; later calls queue a
     * new load only when the list is empty. The adapter is always told the data changed.
     */
    public final void refreshScenes() {
        Log.v("LocalDesktopViewPager", "isAlreadyloadSceneDesktop = " + this.isAlreadyloadScenes);
        Log.v("LocalDesktopViewPager", "size = " + sceneInfos.size());
        if (this.isAlreadyloadScenes) {
            this.isAlreadyloadScenes = false;
        } else if (sceneInfos.size() == 0) {
            sendLoadMessage();
        }
        this.mAdapter.notifyDataSetChanged();
    }

    /**
     * Empties the list, recycles bitmaps held by both caches, unregisters the receiver and clears
     * the first-load flag, so a later refreshScenes with the now empty list queues a fresh load.
     */
    public final void clearScenes() {
        sceneInfos.clear();
        int N = ThemeImageCache.bitmapCache.size();
        for (int index = 0; index < N; index++) {
            Bitmap pb = (Bitmap) ThemeImageCache.bitmapCache.get(index);
            if (!(pb == null || pb.isRecycled())) {
                Log.v("LocalDesktopViewPager", "LocalDesktop CacheImage bitmap recycle");
                // Bitmaps already recycled or null are skipped.
                pb.recycle();
            }
        }
        int size = bitmapCache.size();
        for (int i = 0; i < size; i++) {
            Bitmap b = (Bitmap) bitmapCache.get(i);
            if (!(b == null || b.isRecycled())) {
                Log.v("LocalDesktopViewPager", "LocalDesktop bitmapCache bitmap recycle");
                b.recycle();
            }
        }
        bitmapCache.clear();
        if (this.mIsRegFilter) {
            this.mIsRegFilter = false;
            try {
                // An IllegalArgumentException, thrown when the receiver is not registered, is
                // ignored.
                context.unregisterReceiver(this.mReceiver);
            } catch (IllegalArgumentException e) {
            }
        }
        this.isAlreadyloadScenes = false;
        // Cleared only after every bitmap in it has been recycled above.
        ThemeImageCache.bitmapCache.clear();
    }
}
