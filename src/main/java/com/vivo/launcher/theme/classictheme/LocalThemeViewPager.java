/*
 * Shows the locally stored classic themes in a grid and keeps that list, its database records and
 * its bitmaps in step. Construction inflates the layout, registers a download-state receiver, and
 * creates the ThemeManager and a directory observer. When external storage is mounted, it also
 * queues a scan as message 4 on the manager's handler. The manager reports back through the
 * ThemeLoadCallback methods, which mark the theme named in the saved theme.xml as selected and
 * switch between the grid, the empty text and the scan indicator. loadThemeFromZip turns one theme
 * archive into a ThemeInfo and adds it to the shared static theme list, and releaseResources
 * cancels loading, recycles bitmaps and undoes the registrations.
 */
package com.vivo.launcher.theme.classictheme;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.FileObserver;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vivo.launcher.Launcher;
import com.vivo.launcher.R;
import com.vivo.launcher.theme.classictheme.db.ThemeContract;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;

public class LocalThemeViewPager extends FrameLayout implements ThemeLoadCallback {
    static String themeFolder;
    private static FileObserver themeObserver;
    /**
     * Shared by every instance. initViews and refreshThemes reset it to 0 before queuing a scan,
     * and a value of 1 makes refreshThemes force a rescan.
     */
    public static int scanState = 0;
    private final String themeDir = "/data/data/com.vivo.launcher/theme/";

    LocalThemeAdapter adapter;

    Context context = null;
    private GridView themeGrid;
    private TextView empty;
    private RelativeLayout scanLayout;
    private TextView scanText;

    Object lock = new Object();
    /**
     * onLoadStart replaces this with the static list from ThemeManager.getThemeList, so after the
     * first load both names refer to the same list object.
     */
    public ArrayList themeList = new ArrayList();
    private ThemeImageCache imageCache;
    ThemeManager themeManager;

    /**
     * Set by initViews and cleared by the first refreshThemes or by releaseResources. While it is
     * set, refreshThemes does not rescan only because the list is empty, since initViews has
     * already queued a scan.
     */
    private boolean initialized = false;

    private View rootView;

    public LocalThemeViewPager(Context c) {
        super(c);
        context = c;
        initViews();
    }

    public LocalThemeViewPager(Context c, AttributeSet attrs) {
        super(c, attrs);
        context = c;
        initViews();
    }

    /**
     * Maintains the row for theme uid id in the classic theme table. State 0 deletes that uid's
     * rows, and state 2 deletes every row. State 1 updates the first matching row's filename and
     * sets its state and type to 0, or inserts a new row with the uid if none matches. Any other
     * state does nothing, and the return value is null in every case.
     */
    final String updateThemeRecord(String id, String filePath, int state) {
        String where = "uid = ?";
        String[] whereArgs = new String[] { id };
        switch(state) {
        case 0:
            context.getContentResolver().delete(ThemeContract.classicThemeUri, where, whereArgs);
            break;
        case 1:
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver()
                    .query(ThemeContract.classicThemeUri, null, where, whereArgs, null);
                if(cursor != null && cursor.moveToFirst()) {
                    // The query uses a null projection, so column 0 is the table's first column;
                    // its integer value becomes the _id that selects the row to update.
                    int index= cursor.getInt(0);
                    Log.d("LocalThemeViewPager", "insert theme index is: "+index);
                    where = "_id = "+index;

                    ContentValues values = new ContentValues();
                    values.put("state", 0);
                    values.put("filename", filePath);
                    values.put("type", 0);

                    context.getContentResolver().update(ThemeContract.classicThemeUri, values, where, null);

                }
                else {
                    ContentValues values = new ContentValues();
                    values.put("uid", id);
                    values.put("state", 0);
                    values.put("filename", filePath);
                    values.put("type", 0);

                    context.getContentResolver().insert(ThemeContract.classicThemeUri, values);
                }
            } finally {
                if(cursor != null) {
                    cursor.close();
                }
            }
            break;
        case 2:
            context.getContentResolver().delete(ThemeContract.classicThemeUri, null, null);
            break;
        default:
            break;
        }

        return null;
    }

    /**
     * Reads a theme archive entry by entry. preview*.jpg entries are decoded into at most one
     * cached preview bitmap, and theme.xml is parsed into a ThemeInfo that must have a non-empty
     * id, name, version and author. The result is null when theme.xml is absent, yields no theme,
     * fails any of those checks, or names an id already in the manager's theme map. Otherwise the
     * theme is added to the static theme list and the map before being returned.
     */
    final ThemeInfo loadThemeFromZip(String zipPath) {
        ThemeInfo theme = null;
        ZipFile zipfile = null;
        ZipInputStream zipInputStream = null;
        try {
            zipfile = new ZipFile(zipPath);
            // The archive is opened twice: the ZipInputStream walks the entries in stored order,
            // and the ZipFile supplies a fresh stream for the entry in hand.
            zipInputStream = new ZipInputStream(
                    new FileInputStream(zipPath));
            ZipEntry ze;
            ArrayList<Bitmap> bitmaps = new ArrayList<Bitmap>();
            while ((ze = zipInputStream.getNextEntry()) != null) {
                String file = ze.getName();
                if ((ze.isDirectory() == false) && (file.startsWith("preview")) && file.endsWith(".jpg")) {
                    // Once one bitmap has been decoded, later preview entries are skipped. A
                    // failed decode adds nothing, so the next preview entry is tried.
                    if(bitmaps.size() != 1) {
                        InputStream inputStream = zipfile
                            .getInputStream(ze);
                        // The cache key is the fourth '/'-separated piece of zipPath plus a fixed
                        // suffix. For /sdcard/themes/a.itz the split gives "", "sdcard", "themes",
                        // "a.itz", so the key is a.itz_preview_launcher.jpg; zipPath therefore
                        // needs at least three slashes.
                        Bitmap bitmap = ThemeImageCache.getCachedBitmap(zipPath.split("/")[3]+"_preview_launcher.jpg", inputStream, 1);
                        if(bitmap != null) {
                            bitmaps.add(bitmap);
                        }
                        if (inputStream != null) {
                            inputStream.close();
                            inputStream = null;
                        }
                    }
                }
                else if (file.equals("theme.xml")) {
                    SAXParserFactory factory = SAXParserFactory.newInstance();
                    InputStream inputStream = null;
                    try {
                        SAXParser saxParser = factory.newSAXParser();
                        inputStream = zipfile
                            .getInputStream(ze);
                        ThemeXmlParser xmlParser = new ThemeXmlParser();
                        saxParser.parse(inputStream, xmlParser);
                        ArrayList<ThemeInfo> themes = xmlParser.getThemes();
                        if (themes == null || themes.size() == 0) {
                            return null;
                        }

                        theme = themes.get(0);
                        if (theme.getThemeId() == null
                                || "".equals(theme.getThemeId())) {
                            return null;
                        }
                        if (theme.getName() == null
                                || "".equals(theme.getName())) {
                            return null;
                        }

                        if (theme.getVersion() == null
                                || "".equals(theme.getVersion())) {
                            return null;
                        }
                        if (theme.getAuthor() == null
                                || "".equals(theme.getAuthor())) {
                            return null;
                        }
                        theme.setLocalPath(zipPath);
                        theme.setPreviewImages(bitmaps);

                        // The theme map is keyed by theme id, so a second archive declaring the
                        // same id is rejected with null instead of adding a duplicate to the list.
                        if (null == themeManager.getThemeMap().get(theme.getThemeId())) {
                            ThemeManager.getThemeList().add(theme);
                            themeManager.getThemeMap().put(theme.getThemeId(), "true");
                        } else {
                            return null;
                        }
                    } catch (Exception e) {
                    } finally {
                        if (inputStream != null) {
                            try { inputStream.close(); } catch (IOException e) { }
                        }
                    }
                }
            }
            zipInputStream.close();
        } catch (IOException e) {
        } finally {
            if (zipInputStream != null) {
                try { zipInputStream.close(); } catch (IOException e) { }
            }
            if (zipfile != null) {
                try { zipfile.close(); } catch (IOException e) { }
            }
        }
        return theme;
    }

    /**
     * Called from both constructors. The stateReceiver and itemClickListener fields are already
     * set at this point because field initializers run before the constructor body.
     */
    private void initViews() {
        initialized = true;
        LayoutInflater inflater = LayoutInflater
            .from(this.getContext());
        rootView = inflater.inflate(R.layout.local_theme, null);
        scanLayout = (RelativeLayout) rootView
            .findViewById(R.id.load_layout);
        scanText = (TextView) rootView.findViewById(R.id.load_text);
        themeGrid = (GridView) rootView.findViewById(R.id.list);
        empty = (TextView) rootView.findViewById(R.id.empty_text);
        scanText.setVisibility(View.GONE);
        empty.setVisibility(View.GONE);
        scanLayout.setVisibility(View.GONE);
        themeGrid.setVisibility(View.VISIBLE);

        themeGrid.setOnItemClickListener(itemClickListener);

        adapter = new LocalThemeAdapter(this, context);
        themeGrid.setAdapter(adapter);

        themeList.clear();
        // Clearing the shared list and resetting scanState makes the scan queued below start from
        // nothing, even when an earlier instance left themes in the static list.
        ThemeManager.clearThemeList();
        LocalThemeViewPager.scanState = 0;

        IntentFilter filter = new IntentFilter();
        filter.addAction("action.vivo.launcher.theme.download.state.changed");
        context.registerReceiver(stateReceiver, filter);

        themeManager = new ThemeManager(context, this);
        imageCache = new ThemeImageCache(context);
        // themeObserver is static, so each new instance replaces the observer that refreshThemes
        // and releaseResources start and stop.
        themeObserver = new ThemeDirObserver(this, ThemeManager.CLASSIC_THEME_DIR);

        // Without mounted external storage, a no-sdcard layout is shown instead and no scan is
        // queued. The grid and scan view fields stay bound to the first layout, which is never
        // attached.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            rootView = inflater.inflate(R.layout.layout_no_sdcard, null);
            addView(rootView);
        } else {
            addView(rootView);
            Message msg = themeManager.themeHandler.obtainMessage(4);
            // Removing pending message 4 before sending leaves exactly one scan request queued.
            themeManager.themeHandler.removeMessages(4);
            themeManager.themeHandler.sendMessage(msg);
        }
    }

    // A file that cannot be read yields an empty theme; a file without themes yields null.
    private static ThemeInfo readSavedTheme() {
        ThemeInfo theme = null;
        File xmlFile = new File(
                "/data/data/com.vivo.launcher/theme/" + File.separator
                        + "theme.xml");
        if (xmlFile.exists()) {
            ThemeInfo emptyTheme = new ThemeInfo();
            FileInputStream fi = null;
            try {
                fi = new FileInputStream(xmlFile);
                SAXParserFactory factory = SAXParserFactory.newInstance();
                SAXParser saxParser;

                saxParser = factory.newSAXParser();
                ThemeXmlParser xmlParser = new ThemeXmlParser();
                saxParser.parse(fi, xmlParser);
                ArrayList<ThemeInfo> themes = xmlParser.getThemes();
                if (themes != null && themes.size() != 0) {
                    theme = themes.get(0);
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                theme = emptyTheme;
            } catch (ParserConfigurationException e) {
                e.printStackTrace();
                theme = emptyTheme;
            } catch (SAXException e) {
                e.printStackTrace();
                theme = emptyTheme;
            } catch (IOException e) {
                e.printStackTrace();
                theme = emptyTheme;
            } finally {
                if (fi != null) {
                    try { fi.close(); } catch (IOException e) { }
                }
            }
        }
        return theme;
    }

    /**
     * Created during field initialization, so it exists before initViews registers it for the
     * download-state action.
     */
    private BroadcastReceiver stateReceiver = new ThemeChangeReceiver(this);

    @Override
    public final void onLoadStart() {
        Log.v("LocalThemeViewPager", "initList");
        themeList = ThemeManager.getThemeList();
        // When shouldLaunchScene returns true, no theme is marked selected even if its id matches
        // the saved one.
        boolean noTheme = Launcher.shouldLaunchScene(context);
        // A null result, from no saved file or a file without themes, takes the else branch and
        // clears every selection. A read or parse failure gives an empty ThemeInfo that goes
        // through the id comparison instead.
        ThemeInfo selectedTheme = readSavedTheme();

        if(selectedTheme != null) {
            for (int i = 0; i < themeList.size(); i++) {
                if (((ThemeInfo) themeList.get(i)).getThemeId().equals(
                        selectedTheme.getThemeId()) && !noTheme) {
                    ((ThemeInfo)themeList.get(i)).setSelected(true);
                } else {
                    ((ThemeInfo)themeList.get(i)).setSelected(false);
                }
            }
        }
        else {
            for (int i = 0; i < themeList.size(); i++) {
                ((ThemeInfo)themeList.get(i)).setSelected(false);
            }
        }
        // The adapter is notified so the grid redraws the changed selection marks.
        adapter.notifyDataSetChanged();
    }

    @Override
    public final void onLoadFinished(boolean isThemesNotEmpty) {
        Log.v("LocalThemeViewPager", "finishScan hasTheme = " + isThemesNotEmpty);
        // A non-empty result shows the grid, and an empty one hides it and shows the empty text.
        // Both outcomes hide the scan layout and text.
        if (isThemesNotEmpty) {
            scanLayout.setVisibility(View.GONE);
            scanText.setVisibility(View.GONE);
            empty.setVisibility(View.GONE);
            themeGrid.setVisibility(View.VISIBLE);
        } else {
            scanLayout.setVisibility(View.GONE);
            scanText.setVisibility(View.GONE);
            empty.setVisibility(View.VISIBLE);
            themeGrid.setVisibility(View.GONE);
        }
        if(context != null) {
            // Sent after either outcome, so listeners learn the scan is over whether or not themes
            // were found.
            Intent intent = new Intent("android.intent.action.local.scan.finished");
            context.sendBroadcast(intent);
        }
    }

    @Override
    public final void onLoadError() {
        // Unlike onLoadFinished, this keeps the grid visible and shows the scan layout and text
        // with it.
        Log.v("LocalThemeViewPager", "showScanText");
        empty.setVisibility(View.GONE);
        themeGrid.setVisibility(View.VISIBLE);
        scanLayout.setVisibility(View.VISIBLE);
        scanText.setVisibility(View.VISIBLE);
    }

    public final void refreshThemes () {
        // Nothing happens while external storage is not mounted; the observer is not started
        // either.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            themeObserver.startWatching();
            // Selection marks are reapplied from the saved theme.xml before deciding whether to
            // rescan.
            onLoadStart();
            File dir = new File(ThemeManager.CLASSIC_THEME_DIR);
            File defaultItz = new File(ThemeManager.CLASSIC_THEME_DIR+"themedefault.itz");
            // A rescan is queued when the theme directory or themedefault.itz is missing, when
            // scanState is 1, or when the list is empty after a refresh has already run since
            // initViews. For example, the first refresh right after construction with an empty
            // list does not rescan, because initViews already queued a scan.
            if(!dir.exists() || !defaultItz.exists() || (LocalThemeViewPager.scanState == 1) 
                    || (themeList.size() == 0 && !initialized)) {
                ThemeManager.clearThemeList();
                LocalThemeViewPager.scanState = 0;
                Message msg = themeManager.themeHandler.obtainMessage(4);
                themeManager.themeHandler.removeMessages(4);
                themeManager.themeHandler.sendMessage(msg);
            }
            // Clearing the flag here makes the empty-list condition above apply from the next
            // refresh on.
            initialized = false;
        }
    }

    public final void releaseResources() {
        themeManager.cancelLoadTasks();
        // bitmapCache is static and is walked from index 0 to size-1; null or already recycled
        // entries are skipped.
        int size = ThemeImageCache.bitmapCache.size();
        for (int i = 0; i < size; i++) {
            Bitmap bitmap = (Bitmap) ThemeImageCache.bitmapCache.get(i);
            if (bitmap != null && !bitmap.isRecycled()) {
                Log.v("LocalThemeViewPager", "LocalTheme CacheImage bitmap recycle i = " + i);
                bitmap.recycle();
            }
        }
        // Preview bitmaps are recycled but stay referenced by each ThemeInfo, and the shared list
        // is not cleared, so its themes hold recycled bitmaps afterwards.
        if (themeList != null && themeList.size() > 0) {
            for (int i = 0, len = themeList.size(); i < len; i++) {
                for (int j = 0; j < ((ThemeInfo)themeList.get(i)).getPreviewImages().size(); j++) {
                    Bitmap bitmap = (Bitmap) ((ThemeInfo)themeList.get(i)).getPreviewImages().get(j);
                    if (bitmap != null && !bitmap.isRecycled()) {
                        Log.v("LocalThemeViewPager", "LocalTheme Preview bitmap recycle i = " + i + " j = " + j);
                        bitmap.recycle();
                    }
                }
            }
        }
        ThemeImageCache.bitmapCache.clear();
        initialized = false;
        themeObserver.stopWatching();
        // unregisterReceiver throws IllegalArgumentException when the receiver is not registered,
        // for example on a second call, and that case is ignored.
        try{
            context.unregisterReceiver(stateReceiver);
        }catch (IllegalArgumentException e) {
        }
    }

    /**
     * Grid taps go to this listener, which is built with this view and attached to the grid in
     * initViews.
     */
    AdapterView.OnItemClickListener itemClickListener = new ThemeItemClickListener(this);
}
