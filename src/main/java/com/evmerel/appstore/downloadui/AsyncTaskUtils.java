/*
 * Starts AsyncTasks with the matching argument array, choosing between execute and
 * executeOnExecutor by the device's API level. Below sdkThreshold a helper calls execute; at or
 * above it, the task runs on TaskExecutor.executor. The Serial variants take the same two paths as
 * their plain counterparts, and executeTaskWithItem always calls execute whatever the level.
 */
package com.evmerel.appstore.downloadui;

import android.database.Cursor;
import android.os.AsyncTask;

import com.evmerel.appstore.parser.AppInfo;

import java.util.ArrayList;

public final class AsyncTaskUtils {
    /**
     * API level 14 by default; it is public and mutable, so changing it moves all helpers except
     * executeTaskWithItem onto the other path.
     */
    public static int sdkThreshold = 14;

    public static void executeTask(AsyncTask task) {
        if (android.os.Build.VERSION.SDK_INT < sdkThreshold) {
            task.execute(new Void[0]);
            return;
        }
        // Passes a null varargs array, so doInBackground receives null rather than an empty array
        // on this path.
        task.executeOnExecutor(TaskExecutor.executor,
                (Object[]) null);
    }

    public static void executeTaskWithCursor(AsyncTask task,
            Cursor cursor) {
        if (android.os.Build.VERSION.SDK_INT < sdkThreshold) {
            // The cursor arrives in doInBackground as params[0] on either path.
            task.execute(new Cursor[]{cursor});
            return;
        }
        task.<Cursor>executeOnExecutor(TaskExecutor.executor,
                new Cursor[]{cursor});
    }

    public static void executeTaskWithItem(AsyncTask task,
            AppInfo appInfo) {
        // XXX XXX Use executeOnExecutor instead of execute?
        task.execute(new AppInfo[]{appInfo});
    }

    public static void executeTaskWithStrings(AsyncTask task,
            String filePath, String md5, String guid) {
        if (android.os.Build.VERSION.SDK_INT < sdkThreshold) {
            // Element order is the order the task sees: path at index 0, md5 at 1, guid at 2.
            task.execute(new String[]{filePath, md5, guid});
            return;
        }
        task.<String>executeOnExecutor(TaskExecutor.executor,
                new String[]{filePath, md5, guid});
    }

    public static void executeTaskWithList(AsyncTask task,
            ArrayList patchList) {
        if (android.os.Build.VERSION.SDK_INT < sdkThreshold) {
            task.execute(new ArrayList[]{patchList});
            return;
        }
        // The list is wrapped in a one-element array, so the task reads it as params[0].
        task.executeOnExecutor(TaskExecutor.executor,
                new ArrayList[]{patchList});
    }

    public static void executeTaskSerial(AsyncTask task) {
        if (android.os.Build.VERSION.SDK_INT < sdkThreshold) {
            task.execute(new Void[0]);
            return;
        }
        task.executeOnExecutor(TaskExecutor.executor,
                (Object[]) null);
    }

    public static void executeTaskWithListSerial(AsyncTask task,
            ArrayList patchList) {
        if (android.os.Build.VERSION.SDK_INT < sdkThreshold) {
            task.execute(new ArrayList[]{patchList});
            return;
        }
        task.executeOnExecutor(TaskExecutor.executor,
                new ArrayList[]{patchList});
    }
}
