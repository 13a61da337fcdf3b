/*
 * Keeps the unlock style themes in three places: the static themes list, the builtinThemes list,
 * and the unlock style content table that points at files under unlockStyleDir. copyBuiltinThemes
 * writes each bundled raw resource to external storage and inserts or updates its row.
 * syncDatabase reconciles the table with the themes list: it corrects file names, deletes rows
 * whose theme is gone and adds rows for new themes. onMessage starts an UnlockScanTask for message
 * 4, and cancelTasks cancels every task started that way.
 */
package com.vivo.launcher.theme.mixmatch.unlock;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Environment;
import android.os.Message;
import android.os.StatFs;
import android.preference.PreferenceManager;
import android.util.Log;

import com.vivo.launcher.theme.classictheme.ThemeImageCache;
import com.vivo.launcher.theme.classictheme.db.ThemeContract;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

public final class ThemeRepository {
    /**
     * Built once at class load from the external storage directory, so these paths do not follow
     * later storage changes.
     */
    public final static String rootDir = Environment.getExternalStorageDirectory()
            .getAbsolutePath() + "/i主题/";
    public final static String unlockStyleDir = rootDir + "解锁样式/";
    public final static String cacheDir = unlockStyleDir + "/.cache/";
    public static String scanAction = "com.evmerel.theme.unlock.finish.scan.sdcard";
    /**
     * Static, so every instance and every caller of getThemes share this one list.
     */
    public static ArrayList<UnlockInfo> themes = new ArrayList<UnlockInfo>();
    ArrayList<UnlockInfo> builtinThemes = new ArrayList<UnlockInfo>();
    /**
     * Holds every UnlockScanTask started by onMessage; entries are never removed.
     */
    private ArrayList tasks = new ArrayList();
    Object lock = new Object();
    HashMap themeMap = new HashMap();
    boolean loaded = false;
    /**
     * Copied from the "open" preference. A value above 0 makes copyBuiltinThemes keep bundled
     * files already on disk, and a completed copy pass sets it to 100.
     */
    int openState = 0;
    /**
     * Parallel to fileResIds: entry i names bundled file i, whose table uid is i+1. Both start
     * empty, so copyBuiltinThemes copies nothing until they are filled.
     */
    String[] fileNames = new String[0];
    int[] fileResIds = new int[0];
    protected ManagerHandler managerHandler = null;
    Context context;
    UiMessageHandler uiHandler;
    private ThemeImageCache imageCache;
    LoadingView callback;

    /**
     * Creates no ManagerHandler and leaves the shared themes list untouched.
     */
    public ThemeRepository(Context context) {
        this.context = context;
        uiHandler = new UiMessageHandler(this, (byte) 0);
        imageCache = new ThemeImageCache(this.context);
    }

    public ThemeRepository(Context context, LoadingView callback) {
        this.context = context;
        this.callback = callback;
        uiHandler = new UiMessageHandler(this, (byte) 0);
        imageCache = new ThemeImageCache(this.context);
        managerHandler = new ManagerHandler(this, this.context.getMainLooper());
        // Clearing the static list discards entries any other instance has added.
        themes.clear();
    }

    /**
     * Returns true when any row has this uid; a null cursor or no row counts as not loaded. The
     * uid and state columns are read only for the log.
     */
    private boolean hasLoadedTheme(String uid) {
        String where = "uid = ?";
        Cursor c = null;
        try {
            c = context.getContentResolver().query(ThemeContract.unlockStyleUri, null, where, new String[]{uid}, null);
            if (c == null)
                return false;
            if (c.moveToFirst() == false)
                return false;
            String localUid;
            int state;

            localUid = c.getString(1);
            state = c.getInt(2);

            Log.d("BBKUnlockRes", "has loaded inner theme: " + "uid = " + localUid + ", state = " + state);
            return true;
        } finally {
            if (c != null)
                c.close();
        }
    }

    // Copies the bundled unlock styles to the sdcard and records them in the unlock style table.
    static void copyBuiltinThemes(ThemeRepository repository) {
        File dir = new File(unlockStyleDir);
        // mkdir creates only the last level, so this fails when rootDir is missing too; then
        // nothing is copied and "open" is not written.
        if (dir.exists() || dir.mkdir()) {
            repository.openState = PreferenceManager.getDefaultSharedPreferences(repository.context)
                    .getInt("open", 0);
            for (int i = 0; i < repository.fileNames.length; i++) {
                // Table uids start at 1, so fileNames[0] gets uid "1".
                String uid = String.valueOf(i + 1);
                File file = new File(unlockStyleDir + repository.fileNames[i]);
                if (file.exists()) {
                    // Before the first full pass (openState 0) an existing file is deleted and
                    // recopied. Afterwards it is skipped, and continue also skips its table insert
                    // or update.
                    if (repository.openState > 0)
                        continue;
                    try {
                        file.delete();
                    } catch (SecurityException e) {
                        e.printStackTrace();
                    }
                }
                InputStream in = null;
                FileOutputStream out = null;
                try {
                    in = repository.context.getResources().openRawResource(repository.fileResIds[i]);
                    // available() is taken as the whole resource size. The file is then read into
                    // one buffer of that size, read after read until it is full.
                    int size = in.available();
                    boolean noSpace;
                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        File sdcard = Environment.getExternalStorageDirectory();
                        StatFs stat = new StatFs(sdcard.getPath());
                        long blockSize = stat.getBlockSize();
                        long availableBlocks = stat.getAvailableBlocks();
                        Log.d("sd", "----------------------------- size sd = " + availableBlocks * blockSize);
                        // Free bytes must exceed the resource size: 1000 free blocks of 4096 bytes
                        // give 4,096,000 bytes, enough for a 2,000,000-byte file, while an exact
                        // match counts as no space.
                        if (availableBlocks * blockSize > size)
                            noSpace = false;
                        else
                            noSpace = true;
                    } else {
                        noSpace = true;
                    }
                    // With no space or unmounted storage, message 5 goes to uiHandler and the
                    // method returns. The remaining files are skipped and "open" stays unwritten,
                    // so a later call retries; finally still closes the stream.
                    if (noSpace) {
                        Message msg = repository.uiHandler.obtainMessage(5);
                        repository.uiHandler.removeMessages(5);
                        repository.uiHandler.sendMessageDelayed(msg, 0L);
                        return;
                    }
                    byte[] buffer = new byte[size];
                    int offset = 0;
                    int count;
                    // Stops at size bytes or at end of stream; offset is the count actually read,
                    // and only that many bytes are written.
                    while (offset < size && (count = in.read(buffer, offset, size - offset)) != -1) {
                        offset += count;
                    }
                    in.close();
                    out = new FileOutputStream(file);
                    out.write(buffer, 0, offset);
                    out.close();
                } catch (Exception e) {
                    Log.d("sd", "----------------------------- error: e = " + e.getMessage());
                    try {
                        file.delete();
                    } catch (SecurityException se) {
                    }
                    e.printStackTrace();
                } finally {
                    try {
                        if (in != null)
                            in.close();
                    } catch (Exception ce) {
                    }
                    try {
                        if (out != null)
                            out.close();
                    } catch (Exception ce) {
                    }
                }
                // A new row gets state 0 and type 0; an existing one is reset to the same values,
                // with the file name refreshed.
                if (!repository.hasLoadedTheme(uid)) {
                    ContentValues values = new ContentValues();
                    values.put("uid", uid);
                    values.put("state", 0);
                    values.put("filename", unlockStyleDir + repository.fileNames[i]);
                    values.put("type", 0);
                    repository.context.getContentResolver().insert(ThemeContract.unlockStyleUri, values);
                } else {
                    String where = "uid = ?";
                    ContentValues values = new ContentValues();
                    values.put("state", 0);
                    values.put("filename", unlockStyleDir + repository.fileNames[i]);
                    values.put("type", 0);
                    repository.context.getContentResolver().update(ThemeContract.unlockStyleUri, values, where,
                            new String[]{uid});
                }
            }
            // Written only after every file was handled, so openState 100 makes later passes keep
            // existing files.
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(repository.context).edit();
            editor.putInt("open", 100);
            repository.openState = 100;
            editor.commit();
        }
    }

    public static ArrayList<UnlockInfo> getThemes() {
        // Returns the live shared list, so changes through it affect every user.
        return themes;
    }

    // Brings the unlock style table in line with the themes found on the sdcard.
    static void syncDatabase(ThemeRepository repository) {
        // With storage unmounted the table is left as it is.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            themes.size();
            Cursor c = null;
            try {
                c = repository.context.getContentResolver()
                        .query(ThemeContract.unlockStyleUri, null, null, null, null);
                while (c.moveToNext()) {
                    int index = c.getInt(0);
                    String uid = c.getString(1);
                    int state = c.getInt(2);
                    String fileName = c.getString(3);
                    Log.d("BBKUnlockRes", "update theme index is: " + index);
                    boolean found = false;
                    // The scan stops at the first null theme entry, and a row with a null or empty
                    // uid matches nothing, so such a row is deleted unless its state is 2.
                    for (int i = 0; i < themes.size() && themes.size() != 0 && themes.get(i) != null && uid != null
                            && !"".equals(uid); i++) {
                        if (uid.equals(((UnlockInfo) themes.get(i)).getId())) {
                            String path = ((UnlockInfo) themes.get(i)).getPath();
                            // The file name is rewritten only when it differs from the theme's
                            // path or is missing.
                            if (fileName == null || !fileName.equals(path)) {
                                String where = "_id = " + index;
                                ContentValues values = new ContentValues();
                                values.put("filename", path);
                                repository.context.getContentResolver()
                                        .update(ThemeContract.unlockStyleUri, values, where, null);
                            }
                            found = true;
                        }
                    }
                    // Entries whose theme is gone are removed unless their state is 2
                    if (!found && state != 2) {
                        String where = "_id = " + index;
                        repository.context.getContentResolver().delete(ThemeContract.unlockStyleUri, where, null);
                    }
                }
                if (c != null)
                    c.close();
                for (int i = 0; i < themes.size(); i++) {
                    // Stops at the default_unlock entry, so themes after it get no row; for [A,
                    // default_unlock, B] only A is checked.
                    if (((UnlockInfo) themes.get(i)).getId().equals("default_unlock")) {
                        Log.v("BBKUnlockRes", "default_unlock break");
                        break;
                    }
                    String where = "uid = ?";
                    c = repository.context.getContentResolver()
                            .query(ThemeContract.unlockStyleUri, null, where,
                                    new String[]{String.valueOf(((UnlockInfo) themes.get(i)).getId())}, null);
                    // Rows added here get state 3 and type 1, unlike bundled rows (state 0, type
                    // 0).
                    if (c == null || !c.moveToFirst()) {
                        ContentValues values = new ContentValues();
                        values.put("filename", ((UnlockInfo) themes.get(i)).getPath());
                        values.put("uid", ((UnlockInfo) themes.get(i)).getId());
                        values.put("state", 3);
                        values.put("type", 1);
                        repository.context.getContentResolver().insert(ThemeContract.unlockStyleUri, values);
                    }
                    if (c != null)
                        c.close();
                }
            } finally {
                if (c != null)
                    c.close();
            }
        }
    }

    static void addDefaultTheme(ThemeRepository repository) {
        // The entry goes to builtinThemes, not themes; its id is the same "default_unlock" marker
        // that ends the insert scan in syncDatabase.
        UnlockInfo item = new UnlockInfo();
        item.setTitle("轻简约");
        item.setLockId(8);
        item.setId("default_unlock");
        item.usePreview1Resource();
        item.usePreview2Resource();
        repository.builtinThemes.add(item);
    }

    static void setLoaded(ThemeRepository repository) {
        repository.loaded = true;
    }

    public final void onMessage(Message msg) {
        switch (msg.what) {
            case 4:
                // Each message 4 starts a new scan, kept in tasks so cancelTasks can reach it.
                UnlockScanTask task = new UnlockScanTask(this, (byte) 0);
                task.execute(new String[]{""});
                tasks.add(task);
                break;
        }
    }

    /**
     * True when every bundled file exists under unlockStyleDir; with no file names, 0 equals 0 and
     * it also returns true.
     */
    public final boolean allFilesExist() {
        int j, existingCount;
        existingCount = 0;

        for (j = 0; j < fileNames.length; j++) {
            File file = new File(unlockStyleDir + fileNames[j]);
            if (file.exists())
                existingCount++;
        }
        Log.v("BBKUnlockRes", "count = " + existingCount);
        if (existingCount == fileNames.length)
            return true;
        else
            return false;
    }

    public final void cancelTasks() {
        UnlockScanTask task;
        int count;

        count = tasks.size();
        for (int i = 0; i < count; i++) {
            task = (UnlockScanTask) tasks.get(i);
            // Tasks already cancelled are skipped; cancel(true) may interrupt a running scan
            // thread.
            if (!task.isCancelled())
                task.cancel(true);
        }
    }

    public final HashMap getThemeMap() {
        return themeMap;
    }
}
