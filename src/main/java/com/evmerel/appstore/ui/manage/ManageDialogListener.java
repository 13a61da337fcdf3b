/*
 * Handles the buttons of the update-all dialog in ManageActivity. The positive button sums the
 * sizes of every row in the activity's updateAllCursor and compares the total with free external
 * storage. It then starts one ItemOperationTask per row, each with an AppInfo built from that
 * row's columns, and switches ManageActivity.tabs to tab 1 and page 2 when space suffices. The
 * neutral button, and a positive click with no rows to update, finish the activity.
 */
package com.evmerel.appstore.ui.manage;

import android.content.DialogInterface;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import com.evmerel.appstore.downloadui.AsyncTaskUtils;
import com.evmerel.appstore.parser.AppInfo;

import java.io.File;

/**
 * A simple dialog listener which starts updating all items when the positive button is clicked
 * and closes the activity when the neutral button is clicked.
 */
final class ManageDialogListener implements DialogInterface.OnClickListener {

    /**
     * The activity which holding the ManageActivity.
     */
    final ManageActivity activity;

    /**
     * Creates a new ManageDialogListener.
     *
     * @param act The manage activity.
     */
    private ManageDialogListener(ManageActivity act) {
        activity = act;
    }

    /**
     * This package-private entry delegates to the private constructor; the byte argument is not
     * read.
     */
    ManageDialogListener(ManageActivity act, byte b) {
        this(act);
    }

    /**
     * Process the update all and close button behaviors.
     *
     * @param dialog The dialog interface.
     * @param which  The clicked button id.
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                File path = Environment.getExternalStorageDirectory();

                // availCount stays -1 when StatFs rejects the path, which makes the space check
                // below report full storage for any total of zero or more.
                long availCount = -1;

                try {
                    StatFs stat = new StatFs(path.getPath());
                    long blockSize = stat.getBlockSize();
                    long availableBlocks = stat.getAvailableBlocks();

                    // Free bytes are available blocks times block size; for example, 1000 blocks
                    // of 4096 bytes give 4,096,000 bytes.
                    availCount = availableBlocks * blockSize;
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }

                boolean sdcardFull = false;

                if ((activity.updateAllCursor != null) && (activity.updateAllCursor.getCount() > 0)) {
                    // The sizes of all rows, column 11, are summed and compared with free space.
                    long totalSize = 0;
                    activity.updateAllCursor.moveToPosition(-1);
                    while (activity.updateAllCursor.moveToNext()) {
                        totalSize += activity.updateAllCursor.getLong(11);
                    }

                    activity.updateAllCursor.moveToFirst();

                    // With 4,096,000 free bytes and rows summing to 5,000,000, sdcardFull is set;
                    // an exact match also counts as full.
                    if (availCount <= totalSize) {
                        Log.i("vivolauncher.ManageActivity", "Sdcard Space is not enough");
                        sdcardFull = true;
                    }

                    // moveToFirst followed by moveToPrevious leaves the cursor before the first
                    // row, so the loop below starts at row 0.
                    activity.updateAllCursor.moveToPrevious();

                    while (activity.updateAllCursor.moveToNext()) {
                        final AppInfo info = new AppInfo();

                        // Column positions are fixed: 2 id, 3 package name, 4 title, 10 version
                        // code, 11 size, 13 version name, 14 file path, 15 icon path, 16 md5, 17
                        // icon url, 18 download id.
                        info.setId((long)activity.updateAllCursor
                                .getInt(2));
                        info.setPackageName(activity.updateAllCursor.getString(3));

                        String filePath = activity.updateAllCursor
                                .getString(14);

                        info.setFilePath(filePath);
                        info
                                .setSize(activity.updateAllCursor
                                        .getLong(11));
                        info.setTitle(activity.updateAllCursor.getString(4));
                        info.setVersionCode(activity.updateAllCursor.getInt(10));
                        info.setVersionName(activity.updateAllCursor
                                .getString(13));
                        info.setMd5(activity.updateAllCursor.getString(16));
                        info.setIconUrl(activity.updateAllCursor.getString(17));
                        info.setDownloadId(activity.updateAllCursor.getLong(18));

                        if (activity.updateAllCursor
                                .getString(15) != null) {
                            info.setIconPath(activity.updateAllCursor.getString(15));
                        }

                        ItemOperationTask task = new ItemOperationTask(activity, (byte) 0);
                        AsyncTaskUtils utils = new AsyncTaskUtils();
                        utils.executeTaskWithAppInfo(task, info);

                        // When storage is full the loop stops right after the first row's task has
                        // started, so exactly one item is handed on.
                        if (sdcardFull) {
                            break;
                        }
                    }

                    // The tabs change only when every row has been handed on.
                    if (!sdcardFull) {
                        ManageActivity.tabs.selectTab(1);
                        ManageActivity.tabs.refreshTabs();
                        ManageActivity.tabs.viewPager.setCurrentItem(2, false);
                    }

                    break;
                } else {
                    // A null cursor logs its count as null, and the case then falls through to
                    // finish the activity.
                    Log.d("vivolauncher.ManageActivity", "mUpdateAllCursor Count: " + ((activity.updateAllCursor != null)
                            ? activity.updateAllCursor.getCount() : null));
                }

                // nothing to update, close the activity.
            case DialogInterface.BUTTON_NEUTRAL:
                activity.finish();
                break;
            default:
                break;
        }
    }
}
