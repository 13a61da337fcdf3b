/*
 * Manages classic themes on external storage and in the app's private theme directory.
 * notifyScanStarted copies the bundled theme file into the classic directory and registers it in
 * the theme table, and notifyScanFinished reconciles that table with the static themeList.
 * extractTheme unpacks an archive into the private directory, and clearCurrentTheme empties that
 * directory except for any 3party entry. Scans run as ThemeScanTask objects, started by a what-4
 * message and kept for cancelling.
 */
package com.vivo.launcher.theme.classictheme;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Environment;
import android.os.Message;
import android.os.StatFs;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.vivo.launcher.R;
import com.vivo.launcher.theme.classictheme.db.ThemeContract;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public final class ThemeManager {
    /**
     * These paths are fixed when the class loads, from the external storage directory at that
     * moment. Each ends in a slash so that file names can be appended directly.
     */
    public static final String THEME_ROOT_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/i主题/";
    public static final String CLASSIC_THEME_DIR = THEME_ROOT_DIR + "经典桌面/";
    public static final String CACHE_DIR = CLASSIC_THEME_DIR + ".cache/";
    public static String SCAN_FINISH_ACTION = "com.evmerel.theme.finish.scan.sdcard";
    /**
     * Holds the open preference value: 0 until notifyScanStarted reaches its end, which sets it to
     * 100. While it is above 0, an existing bundled file is kept instead of being rewritten.
     */
    int openState;
    boolean loaded;
    /**
     * Static and shared by every instance. The two-argument constructor clears it, and
     * notifyScanFinished treats it as the set of themes that table rows must match.
     */
    public static ArrayList<ThemeInfo> themeList = new ArrayList();
    protected ThemeMessageHandler themeHandler;
    Object lock;
    HashMap themeMap;
    Context context;
    /**
     * Parallel with defaultThemeRes: entry i names the file written to the classic directory, the
     * raw resource at i supplies its bytes, and its database row uses uid i+1.
     */
    String[] defaultThemeFiles;
    private ArrayList pendingThemes;
    public final String themeDataDir;
    ThemeUiHandler messageHandler;

    private ArrayList loadTasks;
    int[] defaultThemeRes;
    ThemeLoadCallback listener;

    /**
     * Full constructor: creates themeHandler on the context's main looper, keeps the load callback
     * and clears the static themeList, which discards themes gathered by any earlier instance.
     */
    public ThemeManager(Context mContext, ThemeLoadCallback themeCallback) {
        themeDataDir = "/data/data/com.vivo.launcher/theme/";
        openState = 0;
        loaded = false;
        defaultThemeFiles = (new String[] {
            "themedefault.itz"
        });
        themeHandler = null;
        loadTasks = new ArrayList();
        lock = new Object();
        themeMap = new HashMap();
        pendingThemes = new ArrayList();
        defaultThemeRes = (new int[] {
        	R.raw.themedefault
        });
        context = mContext;
        listener = themeCallback;
        messageHandler = new ThemeUiHandler(this, (byte) 0);
        themeHandler = new ThemeMessageHandler(this, context.getMainLooper());
        themeList.clear();  
    }

	/**
	 * Light constructor: leaves themeHandler and listener null and keeps themeList as it is, while
	 * still setting the context and messageHandler that notifyScanStarted uses.
	 */
	public ThemeManager(Context mContext) {
        themeDataDir = "/data/data/com.vivo.launcher/theme/";
        openState = 0;
        loaded = false;
        defaultThemeFiles = (new String[] {
            "themedefault.itz"
        });
        themeHandler = null;
        loadTasks = new ArrayList();
        lock = new Object();
        themeMap = new HashMap();
        pendingThemes = new ArrayList();
        defaultThemeRes = (new int[] {
        	R.raw.themedefault
        });
        context = mContext;
        messageHandler = new ThemeUiHandler(this, (byte) 0);
        
    }

    /**
     * Deletes a tree depth first: plain files go directly and anything else recurses. Each
     * directory is removed last because File.delete fails on a non-empty directory. A
     * non-directory argument is left alone.
     */
    private void deleteRecursively(File file) {
        if (file.isDirectory()) {
            String fileLists[] = file.list();
            if(fileLists != null) {
                for (String fileName : fileLists) {
                    File child = new File(file.getPath() + "/" + fileName);
                    if (child.isFile())
                        child.delete();
                    else
                        deleteRecursively(child);
                }

            }
            file.delete();
        }
    }

    /**
     * Canonical paths resolve dot-dot segments and symbolic links, so a path passes only if it is
     * the theme directory itself or lies beneath it. Appending the separator keeps a sibling such
     * as theme2 from matching the theme prefix. The IOException it can throw ends extractTheme
     * through that method's catch.
     */
    private static boolean isInsideThemeDir(File file) throws IOException {
        String base = new File("/data/data/com.vivo.launcher/theme/").getCanonicalPath();
        String target = file.getCanonicalPath();
        return target.equals(base) || target.startsWith(base + File.separator);
    }

    /**
     * Unpacks a theme zip into the private theme directory entry by entry, creating folders,
     * copying files through a 1 KB buffer and running chmod 755 on each. An empty path returns at
     * once. Any IOException ends the extraction and leaves the files written so far in place, and
     * the finally block closes whichever streams are still open.
     */
    public static void extractTheme(String szFilePath) {
        ZipInputStream zipInputStream = null;
        FileOutputStream fileoutputstream = null;
        try {
        if(!TextUtils.isEmpty(szFilePath)) {
            zipInputStream = new ZipInputStream(new FileInputStream(szFilePath));
            int bytesRead = 0;
            int dirCount = 0;
            // chmod is run directly, without a shell, so entry names cannot inject commands
            String chmod[] = new String[3];
            chmod[0] = "chmod";
            chmod[1] = "755";
            File chmodFile = null;
            Runtime runtime = Runtime.getRuntime();
            do {
                ZipEntry zipEntry = zipInputStream.getNextEntry();
                if(zipEntry == null) {
                    zipInputStream.close();
                    return;
                }
                String zipName = zipEntry.getName();
                Log.d("BbkThemeRes", "unzipping file: " + zipName);
                if(zipEntry.isDirectory()) {
                    Log.d("BbkThemeRes", (new StringBuilder()).append(zipName).append("is a folder").toString());
                    // isDirectory holds only for names ending in a slash, which is cut off here,
                    // so fonts/ becomes fonts.
                    zipName = zipName.substring(0, zipName.length() - 1);
                    File file = new File((new StringBuilder("/data/data/com.vivo.launcher/theme/")).append(File.separator).append(zipName).toString());
                    if(!isInsideThemeDir(file)) {
                        Log.w("BbkThemeRes", "skipping entry outside theme dir: " + zipName);
                        continue;
                    }
                    if(!file.exists()) {
                        try {
                            file.mkdir();
                        }catch (Exception e){

                        }
                    }
                    chmod[2] = file.getAbsolutePath();
                    runtime.exec(chmod);
                    if(dirCount == 0) {
                        chmodFile = file;
                        (new StringBuilder()).append(chmodFile.toString()).toString();
                    }
                    dirCount++;
                    Log.d("BbkThemeRes", (new StringBuilder("mkdir ")).append(file.getAbsolutePath()).toString());
                    continue;
                }
                Log.d("BbkThemeRes", (new StringBuilder()).append(zipName).append("is a normal file").toString());
                File file = new File((new StringBuilder("/data/data/com.vivo.launcher/theme/")).append(File.separator).append(zipName).toString());
                if(!isInsideThemeDir(file)) {
                    Log.w("BbkThemeRes", "skipping entry outside theme dir: " + zipName);
                    continue;
                }
                // Unless the path already exists as a directory, the parent folders are created
                // here, so a file entry may come before its folder entry or without one.
                if(file.isDirectory()) {
                    file.mkdirs();
                } else {
                    file.getParentFile().mkdirs();
                }
                // createNewFile leaves an existing file in place and FileOutputStream then
                // truncates it, so extracting again overwrites earlier content.
                file.createNewFile();
                fileoutputstream = new FileOutputStream(file);
                bytesRead = 0;
                byte buffer[] = new byte[1024];
                // ZipInputStream.read returns -1 at the end of the current entry, so this loop
                // copies exactly one entry.
                do {
                    if((bytesRead = zipInputStream.read(buffer)) == -1) {
                        break;
                    }
                    fileoutputstream.write(buffer, 0, bytesRead);
                    fileoutputstream.flush();
                } while(true);
                fileoutputstream.close();
                fileoutputstream = null;
                chmod[2] = file.getAbsolutePath();
                runtime.exec(chmod);
            } while(true);
        } else {
            return;
        }
        } catch(IOException e) {
            return;
        } finally {
            if(fileoutputstream != null) {
                try {
                    fileoutputstream.close();
                } catch(IOException ignored) {
                }
            }
            if(zipInputStream != null) {
                try {
                    zipInputStream.close();
                } catch(IOException ignored) {
                }
            }
        }

    }

    // Copies the built-in themes to the sd card and registers them in the theme database
    public static void notifyScanStarted(ThemeManager manager) {
        File rootDir = new File(THEME_ROOT_DIR);
        File classicDir = new File(CLASSIC_THEME_DIR);
        if (!rootDir.exists()) {
            rootDir.mkdir();
        }
        if (!classicDir.exists()) {
            classicDir.mkdir();
        }
        // The preference is 0 until this method sets it to 100 at the end; any value above 0 makes
        // an existing bundled file be kept.
        manager.openState = PreferenceManager.getDefaultSharedPreferences(manager.context).getInt("open", 0);
        for (int i = 0; i < manager.defaultThemeFiles.length; i++) {
            // Uids are 1-based positions in defaultThemeFiles, so the single default file gets uid
            // 1.
            String uid = String.valueOf(i + 1);
            File themeFile = new File(CLASSIC_THEME_DIR + manager.defaultThemeFiles[i]);
            if (themeFile.exists()) {
                Log.v("BbkThemeRes", "openApp = " + manager.openState);
                if (manager.openState > 0) {
                    continue;
                }
                try {
                    themeFile.delete();
                } catch (SecurityException e) {
                    e.printStackTrace();
                }
            }
            InputStream inputStream = null;
            FileOutputStream outputStream = null;
            try {
                inputStream = manager.context.getResources().openRawResource(manager.defaultThemeRes[i]);
                int available = inputStream.available();
                boolean noSpace;
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    File externalStorageDirectory = Environment.getExternalStorageDirectory();
                    StatFs statFs = new StatFs(externalStorageDirectory.getPath());
                    long blockSize = statFs.getBlockSize();
                    long availableBlocks = statFs.getAvailableBlocks();
                    Log.d("sd", "----------------------------- size sd = " + availableBlocks * blockSize);
                    // Free space is available blocks times block size; for example, 1000 blocks of
                    // 4096 bytes give 4096000 bytes. Space equal to the resource size counts as
                    // too little.
                    if (availableBlocks * blockSize > available) {
                        noSpace = false;
                    } else {
                        noSpace = true;
                    }
                } else {
                    noSpace = true;
                }
                // With too little space or no mounted card, what-5 is posted to messageHandler,
                // replacing any pending one. The method then returns, so later themes are skipped
                // and the open preference stays unchanged.
                if (noSpace) {
                    Message message = manager.messageHandler.obtainMessage(5);
                    manager.messageHandler.removeMessages(5);
                    manager.messageHandler.sendMessageDelayed(message, 0L);
                    return;
                }
                byte[] buffer = new byte[available];
                int offset = 0;
                int count;
                // read may return fewer bytes than asked, so this loops until the buffer is full
                // or the stream ends, and only the offset bytes read are written.
                while (offset < available && (count = inputStream.read(buffer, offset, available - offset)) != -1) {
                    offset += count;
                }
                inputStream.close();
                outputStream = new FileOutputStream(themeFile);
                outputStream.write(buffer, 0, offset);
                outputStream.close();
            } catch (Exception e) {
                Log.d("sd", "----------------------------- error: e = " + e.getMessage());
                try {
                    themeFile.delete();
                } catch (SecurityException ignored) {
                }
                e.printStackTrace();
            } finally {
                try {
                    if (inputStream != null) inputStream.close();
                } catch (IOException ignored) {
                }
                try {
                    if (outputStream != null) outputStream.close();
                } catch (IOException ignored) {
                }
            }
            // A new uid gets a row with type 0; uid 1 starts in state 4 only while openState is 0,
            // and every other new row starts in state 0. An existing row keeps its state and only
            // has its filename and type rewritten.
            if (!manager.isInnerThemeLoaded(uid)) {
                ContentValues values = new ContentValues();
                values.put("uid", uid);
                if (uid.equals("1") && manager.openState == 0) {
                    values.put("state", Integer.valueOf(4));
                } else {
                    values.put("state", Integer.valueOf(0));
                }
                values.put("filename", CLASSIC_THEME_DIR + manager.defaultThemeFiles[i]);
                values.put("type", Integer.valueOf(0));
                manager.context.getContentResolver().insert(ThemeContract.classicThemeUri, values);
            } else {
                String selection = "uid = " + uid;
                ContentValues values = new ContentValues();
                values.put("filename", CLASSIC_THEME_DIR + manager.defaultThemeFiles[i]);
                values.put("type", Integer.valueOf(0));
                manager.context.getContentResolver().update(ThemeContract.classicThemeUri, values, selection, null);
            }
        }
        // commit writes synchronously, so the next call reads 100 and keeps the copied file.
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(manager.context).edit();
        editor.putInt("open", 100);
        manager.openState = 100;
        editor.commit();
    }

    /**
     * Returns whether any row matches the uid. A null cursor or an empty result gives false;
     * otherwise the first row's columns 1 and 2 are logged and the result is true. The cursor is
     * closed on each path.
     */
    final boolean isInnerThemeLoaded(final String uid){
    	final String selection = "uid = " +  uid;
    	Cursor c = null;
		try {
			c = context.getContentResolver().query(ThemeContract.classicThemeUri, null, selection, null, null);
		    
			if (c == null){
			    return false;
			}

			if (!c.moveToFirst()) {
			    
				return false;
			    
			} else {
			    final String uidValue = c.getString(1);
			    final int state = c.getInt(2);
			    Log.d("BbkThemeRes", "has loaded inner theme: uid = " + uidValue + ", state = " + state);
			}
			
		} finally {
			if (c != null) {
			    c.close();
			}
		}
		
		return true;
	}
    
    public static ArrayList getThemeList() {
        return themeList;
    }

    public static void clearThemeList() {
        themeList.clear();
    }

    // Brings the theme database in line with the scanned online theme list
    static void notifyScanFinished(ThemeManager manager) {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            themeList.size();
            Cursor cursor = null;
            try {
                cursor = manager.context.getContentResolver()
                        .query(ThemeContract.classicThemeUri, null, null, null, null);
                // First pass over every row. A row whose uid is in themeList gets that theme's
                // local path as its filename if the two differ. A row with no match is deleted
                // unless its state is 2, so rows marked when a download starts survive the scan.
                while (cursor.moveToNext()) {
                    // Columns are read by position, with 0 as the row id, 1 as the uid, 2 as the
                    // state and 3 as the filename, so this depends on the table's column order.
                    int id = cursor.getInt(0);
                    String uid = cursor.getString(1);
                    int state = cursor.getInt(2);
                    String fileName = cursor.getString(3);
                    Log.d("BbkThemeRes", "update theme index is: " + id);
                    boolean found = false;
                    for (int j = 0; j < themeList.size() && themeList.size() != 0; j++) {
                        if (uid != null && themeList != null && themeList.get(j) != null
                                && uid.equals(((ThemeInfo) themeList.get(j)).getThemeId())) {
                            String path = themeList.get(j).getLocalPath();
                            if (fileName == null || !fileName.equals(path)) {
                                String selection = "_id = " + id;
                                ContentValues values = new ContentValues();
                                values.put("filename", path);
                                manager.context.getContentResolver()
                                        .update(ThemeContract.classicThemeUri, values, selection, null);
                            }
                            found = true;
                        }
                    }
                    if (!found && state != 2) {
                        String selection = "_id = " + id;
                        manager.context.getContentResolver().delete(ThemeContract.classicThemeUri, selection, null);
                    }
                }
                if (cursor != null) {
                    cursor.close();
                }
                // Second pass: each theme with no row for its uid gets one with its local path,
                // state 3 and type 1. For example, themes 7 and 9 with only 7 stored produce one
                // insert, for 9.
                for (int i = 0; i < themeList.size(); i++) {
                    String selection = "uid = " + ((ThemeInfo) themeList.get(i)).getThemeId();
                    cursor = manager.context.getContentResolver()
                            .query(ThemeContract.classicThemeUri, null, selection, null, null);
                    if (cursor == null || !cursor.moveToFirst()) {
                        ContentValues values = new ContentValues();
                        if (i < themeList.size()) {
                            values.put("filename", themeList.get(i).getLocalPath());
                        }
                        if (i < themeList.size()) {
                            values.put("uid", ((ThemeInfo) themeList.get(i)).getThemeId());
                        }
                        values.put("state", Integer.valueOf(3));
                        values.put("type", Integer.valueOf(1));
                        manager.context.getContentResolver().insert(ThemeContract.classicThemeUri, values);
                    }
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    }

    static void notifyThemeAdded(ThemeManager manager) {
        manager.loaded = true;
    }
    
    /**
     * Calls cancel(true) on each tracked scan task not yet cancelled. Tasks stay in loadTasks
     * afterwards, so a later call walks them again.
     */
    public final void cancelLoadTasks() {
        int count = loadTasks.size();
        for(int i = 0; i < count; i++) {
            ThemeScanTask scantask = (ThemeScanTask)loadTasks.get(i);
            if(!scantask.isCancelled()) {
                scantask.cancel(true);
            }
        }

    }

    /**
     * Only a what-4 message starts a scan: a new ThemeScanTask runs with one empty-string argument
     * and is added to loadTasks so cancelLoadTasks can reach it.
     */
    public final void startLoadTask(final Message message) {
        if(message.what == 4) {
            ThemeScanTask scantask = new ThemeScanTask(this, (byte) 0);
            scantask.execute(new String[] {
            ""
            });
            loadTasks.add(scantask);
        } else {
        	return;
        }
    }
    
    public final HashMap getThemeMap() {
        return themeMap;
    }
    
    /**
     * Empties the private theme directory but keeps any top-level entry named 3party. If the path
     * is a plain file it becomes an empty directory, and if it is missing it is created. A failed
     * mkdir or a null listing returns before the chmod.
     */
    public final void clearCurrentTheme() {
        File dirFile = new File("/data/data/com.vivo.launcher/theme/");
        if(dirFile.exists()) {
            if(dirFile.isDirectory()) {
                String fileLists[] = dirFile.list();
                if(fileLists == null)
                  return;
                for(String fileList : fileLists) {
                    if (fileList == null || !fileList.equals("3party")) {
                        File child = new File(dirFile.getPath() + "/" + fileList);
                        if(child.isFile()) {
                            child.delete();
                        } else {
                            deleteRecursively(child);
                        }
                    }
                }
            } else {
                dirFile.delete();
                dirFile.mkdir();
            }
        } else {
            if(!dirFile.mkdir())
                return;
        }
        // The directory is then set to mode 755 through sh -c; an IOException from exec just ends
        // the method.
        String chmod[] = new String[3];
        chmod[0] = "sh";
        chmod[1] = "-c";
        Runtime runtime = Runtime.getRuntime();
        try {
            chmod[2] = "chmod 755 /data/data/com.vivo.launcher/theme/";
            runtime.exec(chmod);
        } catch(IOException ioexception) {
            return;
        }
    }
}
