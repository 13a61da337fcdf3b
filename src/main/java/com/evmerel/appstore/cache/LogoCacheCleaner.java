/*
 * Deletes one sub-folder of a fixed logo cache directory on external storage, off the main thread.
 * The constructor joins the folder name onto that directory, and doInBackground removes the
 * resulting path through deleteRecursively, but only while storage is mounted.
 */
package com.evmerel.appstore.cache;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;

import java.io.File;

public final class LogoCacheCleaner extends AsyncTask {
    private static String logoDirectory;
    private String path;
    private Context context;

    static {
        logoDirectory = "/sdcard/.AppStore/logo/";
    }

    public LogoCacheCleaner(String folderName, Context context) {
        this.path = null;
        this.context = context;
        // The directory constant already ends with a separator, so folderName is appended with no
        // separator added.
        this.path = logoDirectory + folderName;
    }

    /**
     * Works depth-first: children go before their parent, because deleting a directory only
     * succeeds once it is empty. The results of delete are ignored.
     */
    private static void deleteRecursively(File fileOrDirectory) {
        if (fileOrDirectory.isFile()) {
            fileOrDirectory.delete();
            return;
        }
        if (fileOrDirectory.isDirectory()) {
            File[] allFiles = fileOrDirectory.listFiles();
            // listFiles returns null on an I/O error, so a null or empty listing leads straight to
            // deleting the directory itself.
            if ((allFiles == null) || (allFiles.length == 0)) {
                fileOrDirectory.delete();
                return;
            }
            for (int i = 0; i < allFiles.length; i++) {
                deleteRecursively(allFiles[i]);
            }
            fileOrDirectory.delete();
            return;
        }
    }

    @Override
    protected final Object doInBackground(final Object[] params) {
        // Nothing is deleted unless the storage state is exactly "mounted" and the path exists
        // with a non-zero length.
        if ("mounted".equals(Environment.getExternalStorageState())) {
            File file = new File(this.path);
            if ((file.exists()) && (file.length() > 0L)) {
                deleteRecursively(file);
            }
        }
        return null;
    }
}
