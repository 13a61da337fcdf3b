/*
 * Shows unlock styles in a grid and marks the one the provider records as current. Construction
 * builds the views, a ThemeRepository held in adapter, a bitmap cache and a file observer. When
 * external storage is mounted, it also registers a download-state receiver and posts a what-4
 * message to the repository's handler. The LoadingView callbacks toggle the loading overlay,
 * choose between the grid and the empty text, and point the static sUnlockItems at the
 * repository's list. resumeScan and release restart and tear down watching, scanning and bitmaps;
 * static fields are shared by all instances.
 */
package com.vivo.launcher.theme.mixmatch.unlock;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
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

import com.vivo.launcher.R;
import com.vivo.launcher.theme.classictheme.ThemeImageCache;
import com.vivo.launcher.theme.classictheme.db.ThemeContract;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.tools.zip.ZipEntry;
import org.apache.tools.zip.ZipFile;

public class LocalUnlockViewPager extends FrameLayout implements LoadingView {
    /**
     * Set by each constructor and used by the static helpers, so those helpers work only after
     * some instance exists.
     */
    static Context sContext = null;
    private View rootView;
    private GridView gridView;
    private TextView emptyText;
    private TextView loadingText;
    private RelativeLayout loadLayout;
    /**
     * Static list the grid shows. hideProgress and resumeScan point it at
     * ThemeRepository.getThemes(), and findUnlockId and isDefaultUnlock search it by id or by
     * position.
     */
    static ArrayList<UnlockInfo> sUnlockItems = new ArrayList<UnlockInfo>();
    ThemeRepository adapter;
    private FileObserver fileObserver;
    LocalUnlockAdapter listAdapter;
    private ThemeImageCache bitmapLoader;
    Object lock = new Object();
    static String sCurrentUid;
    /**
     * Reset to 0 on construction and by resumeScan; a value of 1 makes resumeScan queue a new
     * scan.
     */
    public static int sLoadState = 0;
    
    AdapterView.OnItemClickListener itemClickListener = new LocalUnlockItemClickListener(this);

    private BroadcastReceiver receiver = new LocalDownloadStateReceiver(this);

    public LocalUnlockViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        sContext = context;
        initViews();
    }

    public LocalUnlockViewPager(Context context) {
        super(context);
        sContext = context;
        initViews();
    }

    /**
     * Returns the lock id of the first item whose id equals uid. It returns 0 when uid is null or
     * empty, when the list is empty, or when no item matches.
     */
    public static int findUnlockId(String uid) {
        int lockId = 0;
        if ((uid == null) || ("".equals(uid)) || (sUnlockItems == null) || (sUnlockItems.size() <= 0)) {
            return lockId;
        }

        for (int i = 0; i < sUnlockItems.size(); i++) {
            if (uid.equals(((UnlockInfo) sUnlockItems.get(i)).getId())) {
                lockId = ((UnlockInfo) sUnlockItems.get(i)).getLockId();
                break;
            }
        }
        return lockId;
    }

    /**
     * position must lie within sUnlockItems; only the id "default_unlock" counts, and a null id
     * gives false.
     */
    static boolean isDefaultUnlock(int position) {
        String id = ((UnlockInfo) sUnlockItems.get(position)).getId();
        return id != null && id.equals("default_unlock");
    }

    // mode 0 deletes the record of uid, 1 inserts or updates it, 2 deletes all records
    static String modifyRecord(String uid, String path, int mode) {
        String mUnlockId = null;
        final String where = "uid = ?";
        final String[] whereArgs = new String[] { uid };
        // Needs sContext, so at least one instance must have been constructed; mode values other
        // than 0, 1 and 2 change nothing.
        final ContentResolver resolver = sContext.getContentResolver();

        switch (mode) {
            case 0:

                resolver.delete(ThemeContract.unlockStyleUri, where, whereArgs);

                break;
            case 1:

                Cursor mCursor = null;
                try {
                    // Looks up rows for uid. With none, a row is inserted with state and type 0;
                    // otherwise column 0 of the first row is used as its _id, and that row gets
                    // state 0, type 0 and the new filename.
                    mCursor = resolver.query(ThemeContract.unlockStyleUri, null, where, whereArgs,
                            null);

                    if ((mCursor == null) || (!mCursor.moveToFirst())) {
                        ContentValues v = new ContentValues();
                        v.put("uid", uid);
                        v.put("filename", path);
                        v.put("state", Integer.valueOf(0));
                        v.put("type", Integer.valueOf(0));
                        resolver.insert(ThemeContract.unlockStyleUri, v);

                    } else {

                        int index = mCursor.getInt(0);
                        Log.d("LocalUnlockViewPager", "insert theme index is: " + index);
                        String whereIndex = "_id = " + index;

                        ContentValues v = new ContentValues();
                        v.put("state", Integer.valueOf(0));
                        v.put("filename", path);
                        v.put("type", Integer.valueOf(0));
                        resolver.update(ThemeContract.unlockStyleUri, v, whereIndex, null);

                    }

                } finally {
                    if (mCursor != null) {
                        mCursor.close();
                    }
                }

                break;
            case 2:

                resolver.delete(ThemeContract.unlockStyleUri, null, null);

                break;
        }
        return mUnlockId;

    }

    /**
     * Reads one zip. Entries ending in 01.jpg or 01.png are decoded through ThemeImageCache under
     * a key made of the zip's name plus a suffix, and an .xml entry is parsed for the style's
     * description. previewList is handed to info by reference, so previews listed after the xml
     * entry still reach it. Returns the new UnlockInfo, or null when there is no xml, it yields no
     * unlock, it lacks an id or title, or it names an id already loaded.
     */
    final UnlockInfo loadUnlockFromZip(String file) {

        UnlockInfo info = null;
        ZipFile zipFile = null;
        ArrayList previewList = new ArrayList();

        try {
            zipFile = new ZipFile(file);
            Enumeration files = zipFile.getEntries();
            InputStream inputStream = null;
            while (files.hasMoreElements()) {
                ZipEntry fileName = ((ZipEntry) files.nextElement());
                String entryName = fileName.getName();

                if (!fileName.isDirectory() && entryName.endsWith("01.jpg")) {
                    inputStream = zipFile.getInputStream(fileName);

                    // For a zip named a.zip the cache key is a.zip_preview_01.jpg.
                    Bitmap previewImage = ThemeImageCache.getCachedBitmap(new File(file).getName()
                            + "_preview_01.jpg", inputStream, 2);
                    if (previewImage != null) {
                        previewList.add(previewImage);
                    }
                    if (info != null) {
                        info.setPreviewList(previewList);
                    }
                    if (inputStream != null) {
                        inputStream.close();
                    }
                    continue;
                }
                if (!fileName.isDirectory() && entryName.endsWith("01.png")) {
                    inputStream = zipFile.getInputStream(fileName);

                    Bitmap previewImage = ThemeImageCache.getCachedBitmap(new File(file).getName()
                            + "_preview_01.png", inputStream, 2);
                    if (previewImage != null) {
                        previewList.add(previewImage);
                    }
                    if (info != null) {
                        info.setPreviewList(previewList);
                    }
                    if (inputStream != null) {
                        inputStream.close();
                    }
                    continue;
                } else if (entryName.endsWith(".xml")) {
                    try {
                        // Any exception while parsing is swallowed by the catch below, leaving
                        // info as it was, and the loop moves on to the next entry.
                        SAXParserFactory factory = SAXParserFactory.newInstance();
                        SAXParser saxParser = factory.newSAXParser();
                        inputStream = zipFile.getInputStream(fileName);

                        UnlockXmlHandler infoXmlHandler = new UnlockXmlHandler();
                        saxParser.parse(inputStream, infoXmlHandler);
                        ArrayList infos = infoXmlHandler.getUnlocks();
                        // break leaves the entry loop at once, so later entries are not read and
                        // null is returned.
                        if (infos == null || infos.size() == 0) {
                            info = null;
                            break;
                        }

                        info = (UnlockInfo) infos.get(0);

                        if ((info.getId() == null) || ("".equals(info.getId()))
                                || (info.getTitle() == null) || ("".equals(info.getTitle()))) {
                            info = null;
                            break;
                        }

                        info.setPath(file);
                        info.setPreviewList(previewList);

                        // an unlock style that is already loaded is not returned again
                        if (adapter.getThemeMap().get(info.getId()) != null) {
                            info = null;
                            break;
                        }
                        // A new style is appended to the shared theme list and its id recorded in
                        // the theme map, which is what the duplicate check above reads on the next
                        // call.
                        ThemeRepository.getThemes().add(info);
                        adapter.getThemeMap().put(info.getId(), "true");
                    } catch (Exception e) {

                    }
                }
            }
        } catch (IOException e) {

        } finally {
            // Closed on every path, including after an IOException from the zip, which ends the
            // scan and returns info as built so far.
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException e) {
                }
            }
        }
        return info;
    }

    private void initViews() {

        LayoutInflater inflater = LayoutInflater.from(getContext());
        rootView = inflater.inflate(R.layout.local_unlock, null);

        // Creates the style directory and the cache directory if they are missing; File.mkdir
        // makes only the last path level.
        File dirFile = new File(ThemeRepository.unlockStyleDir);
        File cacheFile = new File(ThemeRepository.cacheDir);

        if (!dirFile.exists()) {
            dirFile.mkdir();
        }
        if (!cacheFile.exists()) {
            cacheFile.mkdir();
        }
        loadLayout = (RelativeLayout) rootView.findViewById(R.id.load_layout);
        loadLayout.setVisibility(View.GONE);
        loadingText = (TextView) rootView.findViewById(R.id.load_text);
        gridView = (GridView) rootView.findViewById(R.id.list);
        emptyText = (TextView) rootView.findViewById(R.id.empty_text);
        loadingText.setVisibility(View.GONE);
        emptyText.setVisibility(View.GONE);
        gridView.setVisibility(View.VISIBLE);

        adapter = new ThemeRepository(sContext, this);
        bitmapLoader = new ThemeImageCache(sContext);

        fileObserver = new LocalUnlockFileObserver(this, ThemeRepository.unlockStyleDir);

        gridView.setOnItemClickListener(itemClickListener);

        listAdapter = new LocalUnlockAdapter(this, sContext);
        // A new instance resets the shared list and the load state before any scan runs.
        sUnlockItems.clear();
        sLoadState = 0;

        // Without mounted external storage, a no-storage layout is added in place of the grid, and
        // neither the receiver nor the scan is started.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            rootView = inflater.inflate(R.layout.layout_no_sdcard, null);
            addView(rootView);
        } else {

            addView(rootView);
            IntentFilter filter = new IntentFilter();
            filter.addAction("action.vivo.launcher.unlock.download.state.changed");
            sContext.registerReceiver(receiver, filter);
            // Removing queued what-4 messages before sending leaves a single pending request on
            // the handler.
            final Message m = adapter.managerHandler.obtainMessage(4);
            adapter.managerHandler.removeMessages(4);
            adapter.managerHandler.sendMessage(m);
        }

    }

    private static void updateSelectedState() {

        // Marks as locked the item whose id equals the uid of the provider row with state 4 and
        // clears the flag on the rest. Items with a null id keep their flag, and with no such row
        // every item that has an id is cleared.
        String uid = queryCurrentUnlock();
        for (int i = 0; i < sUnlockItems.size(); i++) {

            final String id = ((UnlockInfo) sUnlockItems.get(i)).getId();
            if (id == null) {
                continue;
            }
            if (id.equals(uid)) {
                ((UnlockInfo) sUnlockItems.get(i)).setLocked(true);
            } else {
                ((UnlockInfo) sUnlockItems.get(i)).setLocked(false);
            }
        }
    }

    private static String queryCurrentUnlock() {
        Cursor mCursor = null;
        String result = null;
        try {
            // Returns column 1 of the first row with state 4, or null when the query yields no
            // cursor or no rows.
            mCursor = sContext.getContentResolver().query(ThemeContract.unlockStyleUri, null,
                    "state = 4", null, null);
            if (mCursor == null) {
                return result;
            }
            if (!mCursor.moveToFirst()) {
                return result;
            }
            int i = 1;
            result = mCursor.getString(i);
        } finally {
            if (mCursor != null) {
                mCursor.close();
            }
        }
        return result;
    }

    @Override
    public final void hideProgress() {

        Log.d("LocalUnlockViewPager", "init the list panel");

        // Called when loading ends: points the static list at the repository's themes, refreshes
        // the locked flags, then redraws the grid.
        sUnlockItems = ThemeRepository.getThemes();
        updateSelectedState();
        listAdapter.notifyDataSetChanged();

    }

    @Override
    public final void updateProgress(boolean isChanged) {
        Log.d("LocalUnlockViewPager", "finish scanning");
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

            // The adapter is set again on every call; isChanged true shows the grid, and false
            // shows the empty text instead.
            gridView.setAdapter(listAdapter);

            if (isChanged) {

                loadLayout.setVisibility(View.GONE);
                loadingText.setVisibility(View.GONE);
                emptyText.setVisibility(View.GONE);
                gridView.setVisibility(View.VISIBLE);
            } else {

                loadLayout.setVisibility(View.GONE);
                loadingText.setVisibility(View.GONE);
                emptyText.setVisibility(View.VISIBLE);
                gridView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public final void showProgress() {
        Log.d("LocalUnlockViewPager", "show scan text");
        // Shows the loading overlay on top of the grid; nothing changes when external storage is
        // not mounted.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            emptyText.setVisibility(View.GONE);
            gridView.setVisibility(View.VISIBLE);
            loadLayout.setVisibility(View.VISIBLE);
            loadingText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Restarts the file observer stopped by release and refreshes the list and its flags from the
     * repository. It then queues a scan when the style directory is gone, sLoadState is 1, or
     * adapter.allFilesExist() reports false.
     */
    public final void resumeScan() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            fileObserver.startWatching();
            sUnlockItems = ThemeRepository.getThemes();
            updateSelectedState();
            listAdapter.notifyDataSetChanged();

            File dirFile = new File(ThemeRepository.unlockStyleDir);
            if (!dirFile.exists() || sLoadState == 1
                    || !adapter.allFilesExist()) {
                // Reset to 0 before queuing, so a state of 1 triggers a single rescan.
                sLoadState = 0;
                final Message m = adapter.managerHandler.obtainMessage(4);
                adapter.managerHandler.removeMessages(4);
                adapter.managerHandler.sendMessage(m);
            }
        }
    }

    public final void release() {
        // Cancels the repository's tasks, then recycles every bitmap in
        // ThemeImageCache.bitmapCache and every preview in sUnlockItems, skipping ones already
        // recycled. Afterwards those bitmaps can no longer be drawn, so this belongs after the
        // grid stops showing them.
        adapter.cancelTasks();

        int size = ThemeImageCache.bitmapCache.size();
        Log.v("LocalUnlockViewPager", "recycle CacheImage count = " + size);
        int i = 0;
        for (i = 0; i < size; i++) {
            Bitmap bitmap = (Bitmap) ThemeImageCache.bitmapCache.get(i);
            if (bitmap != null) {
                if (bitmap.isRecycled()) {
                } else {
                    Log.v("LocalUnlockViewPager", "LocalUnlock CacheImage bitmap recycle i = " + i);
                    bitmap.recycle();
                }
            }
        }

        if (sUnlockItems != null && sUnlockItems.size() > 0) {
            for (i = 0; i < sUnlockItems.size(); i++) {

                if (((UnlockInfo) sUnlockItems.get(i)).getPreviewList() != null) {
                    for (int j = 0; j < ((UnlockInfo) sUnlockItems.get(i)).getPreviewList().size(); j++) {
                        Bitmap bitmap = (Bitmap) ((UnlockInfo) sUnlockItems.get(i)).getPreviewList().get(j);

                        if (bitmap != null) {
                            if (bitmap.isRecycled()) {
                            } else {
                                Log.v("LocalUnlockViewPager", "LocalUnlock Preview bitmap recycle i = " + i
                                        + " j = " + j);
                                bitmap.recycle();
                            }
                        }
                    }
                }
            }
        }
        ThemeImageCache.bitmapCache.clear();
        try {
            // Unregistering throws IllegalArgumentException when the receiver is not registered,
            // as in the no-storage case or on a second release, so the exception is caught.
            sContext.unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {

        }
        // The observer stays stopped until resumeScan starts it again.
        fileObserver.stopWatching();
    }

}
