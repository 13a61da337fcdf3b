/*
 * Drives the launcher's self-update. Static setters record the expected download name, the two
 * digests, a patch flag, and the version and size. An update request either asks for confirmation
 * on mobile data or posts a report task. On download completion, the installed APK and the
 * download are checked against their digests, a patch is applied to build a full APK when flagged,
 * and then the installer is opened or all launcher downloads are wiped. The setters must run
 * before these broadcasts arrive, because onReceive reads only the stored static values.
 */
package com.vivo.launcher;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.evmerel.appstore.download.BspatchApk;
import com.evmerel.appstore.ui.menu.AppstoreSettings;
import com.evmerel.appstore.upgrade.FileDigest;
import com.vivo.download.provider.DownloadContract;

import java.io.File;

public class LauncherUpdateReceiver extends BroadcastReceiver {

    /**
     * Entity key used to find the download row; while it is null, DOWNLOAD_COMPLETED does nothing.
     */
    private static String sUpdateFileName = null;

    /**
     * Expected digest of the installed launcher APK, checked before the download is trusted.
     */
    private static String sLowerMd5 = null;

    /**
     * Expected digest of the downloaded file itself.
     */
    private static String sUpdateMd5 = null;

    /**
     * When true, the download is a patch applied to the installed APK instead of a full package.
     */
    private static boolean isUpdatePatch = false;

    /**
     * Resolved once, when the class is loaded.
     */
    private static final String EXTERNAL_STORAGE_DIRECTORY = Environment
            .getExternalStorageDirectory().getPath();

    private static final String APK_DOWNLOAD_DIR = EXTERNAL_STORAGE_DIRECTORY
            + "/.VivoAppStore/apk";

    private static int sUpdateSize = 0;

    private static String sUpdateVersionName = null;

    /**
     * Path of the installed launcher APK; a null value leaves retSource at -1, so the check fails.
     */
    private String sourcePath = null;

    public static void setUpdateVersion(String versionName, int updateSize) {
        sUpdateSize = updateSize;
        sUpdateVersionName = versionName;
    }

    public static void setUpdatePackage(String updateFileName, String lowerMd5, String updateMd5,
            boolean isUpdatePatch) {
        LauncherUpdateReceiver.sUpdateFileName = updateFileName;
        LauncherUpdateReceiver.sLowerMd5 = lowerMd5;
        LauncherUpdateReceiver.sUpdateMd5 = updateMd5;
        LauncherUpdateReceiver.isUpdatePatch = isUpdatePatch;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Log.i("vivoLauncher.UpdateReceiver", "action is " + action);

        if ("com.vivo.launcher.appstore.ACTION_UPDATE_PACKAGE".equals(action)) {
            // check network type
            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            // With no active network, the request is dropped.
            NetworkInfo ai = cm.getActiveNetworkInfo();
            if (ai == null) {
                return;
            }

            // On mobile data the user must confirm first in UpdateLimitActivity, which receives
            // the stored version and size. NEW_TASK is required because the activity is started
            // from a receiver's context.
            if (ai.getType() == ConnectivityManager.TYPE_MOBILE) {
                // mobile data, show dialog
                Intent updateLimitIntent = new Intent();
                updateLimitIntent.putExtra("versionName", sUpdateVersionName);
                updateLimitIntent.putExtra("updateSize", sUpdateSize);
                updateLimitIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                updateLimitIntent.setClass(context, UpdateLimitActivity.class);
                context.startActivity(updateLimitIntent);
                return;
            } else {
                // not on mobile data
                final Context finalContext = context;
                (new Handler()).post(new AppStoreReportTask(this, finalContext));
            }
        } else if ("com.vivo.download.action.DOWNLOAD_COMPLETED".equals(action)) {
            Log.i("vivoLauncher.UpdateReceiver", "\nupdateFileName is " + sUpdateFileName
                    + "\nlowerMd5 is " + sLowerMd5 + "\nupdateMd5 is " + sUpdateMd5
                    + "\nisUpdatePatch is " + isUpdatePatch);
            if (sUpdateFileName != null) {
                ContentResolver resolver = context.getContentResolver();
                String selection = "entity=?";
                // The row is matched by entity equal to the stored name, and only the first
                // matching row is used.
                Cursor cursor = resolver.query(DownloadContract.CONTENT_URI, null, selection,
                        new String[] {
                            sUpdateFileName
                        }, null);
                // A missing or empty result ends handling; the cursor is closed on both paths.
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToFirst();
                } else {
                    if (cursor != null) {
                        cursor.close();
                    }
                    return;
                }
                // The _data column holds the downloaded file's path; getColumnIndexOrThrow throws
                // if the column is absent.
                int columnIndex = cursor.getColumnIndexOrThrow("_data");
                String filePath = cursor.getString(columnIndex);
                cursor.close();
                if (null != filePath) {
                    Log.d("vivoLauncher.UpdateReceiver", "downapk: MdFiveCheckTask,filePath="
                            + filePath + ", updateMd5=" + sUpdateMd5 + ", lowerMd5 = " + sLowerMd5);
                    try {
                        // getPackageInfo throws when the package is absent; the catch leaves
                        // sourcePath unchanged.
                        PackageInfo info = context.getPackageManager().getPackageInfo(
                                "com.vivo.launcher", PackageManager.GET_ACTIVITIES);
                        if (null != info) {
                            sourcePath = info.applicationInfo.sourceDir;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.i("vivoLauncher.UpdateReceiver", "com.vivo.launcher is not exsit!");
                    }
                    Log.i("vivoLauncher.UpdateReceiver", "sourcePath = " + sourcePath
                            + ", filePath = " + filePath);

                    // -1 means failed and 0 means passed, and both must be 0 to install. For
                    // example, if the installed APK matches but the download does not, then
                    // retSource is 0 and retFile is -1, so the downloads are wiped.
                    int retSource = -1;
                    int retFile = -1;

                    if (sourcePath != null) {

                        // check the digest of the current launcher package
                        File sourceFile = new File(sourcePath);
                        if (FileDigest.verifyDigest(sLowerMd5, sourceFile, false)) {
                            retSource = 0;
                        }

                        // The download's digest is checked only when the installed APK matched;
                        // otherwise retFile stays -1.
                        if (retSource != -1) {
                            // check the digest of the downloaded file
                            File file = new File(filePath);
                            if (FileDigest.verifyDigest(sUpdateMd5, file, false)) {
                                retFile = 0;
                            }
                            Log.i("vivoLauncher.UpdateReceiver", "retMd   111   = " + retFile);

                            // The verified patch, named .zip, is applied to the installed APK to
                            // write a same-named .apk, for example x.zip to x.apk. The patch file
                            // is then deleted and the provider row is pointed at the new path.
                            if (retFile != -1 && isUpdatePatch) {
                                try {
                                    // old launcher + patch
                                    BspatchApk bspatchApk = new BspatchApk();
                                    String patchedFilePath = filePath.replace(".zip", ".apk");
                                    bspatchApk.applyPatchToOldApk(sourcePath, patchedFilePath,
                                            filePath);
                                    String oldFilePath = filePath;
                                    filePath = patchedFilePath;
                                    File fileNew = new File(oldFilePath);
                                    fileNew.delete();

                                    ContentValues values = new ContentValues();
                                    values.put("_data", filePath);
                                    resolver.update(DownloadContract.CONTENT_URI, values, selection,
                                            new String[] {
                                                sUpdateFileName
                                            });
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Log.e("vivoLauncher.UpdateReceiver", "BspatchApk is failed!");
                                    // Any patch error counts as a failed check and leads to the
                                    // wipe below.
                                    retFile = -1;
                                }
                            }
                        }
                    }

                    // A failed check deletes the APK download directory and every provider row
                    // with this description, then shows an error toast; errors during cleanup are
                    // only printed.
                    if (retFile == -1 || retSource == -1) {
                        // digest check failed
                        try {
                            File dir = new File(APK_DOWNLOAD_DIR);
                            if (dir.exists() && dir.length() > 0) {
                                AppstoreSettings.deleteRecursive(dir);
                            }

                            resolver.delete(DownloadContract.CONTENT_URI, "description=?",
                                    new String[] {
                                        "launcher.vivo.com"
                                    });
                            Log.i("vivoLauncher.UpdateReceiver",
                                    "md5 check failed, delete all the files in "
                                            + APK_DOWNLOAD_DIR);
                            Toast.makeText(context, context.getString(R.string.msg_md5_error),
                                    Toast.LENGTH_LONG).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Opens the package installer on the checked APK, which is the patched
                        // file in patch mode, through a file URI.
                        File apkFile = new File(filePath);
                        Log.i("vivoLauncher.UpdateReceiver", "my apkfile is " + apkFile);
                        Intent apkInstallIntent = new Intent(Intent.ACTION_VIEW);
                        apkInstallIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        apkInstallIntent.setDataAndType(Uri.parse("file://" + apkFile.toString()),
                                "application/vnd.android.package-archive");
                        context.startActivity(apkInstallIntent);
                    }
                }
            }
        } else if ("com.vivo.launcher.download.action.DOWNLOAD_NOTIFICATION_CLICKED".equals(action)) {

        } else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
            // network changed
            PushSelfUpdate pushSelfUpdate = PushSelfUpdate.getInstance(context);
            // Every connectivity change runs the push update check with the "wifi" argument.
            pushSelfUpdate.pushSelfUpdate("wifi");
        } else if ("com.vivo.launcher.CANCLE_UPDATE_BY_USER".equals(action)) {
            // delete all the files in the download folder.
            try {
                // A user cancel does the same wipe as a failed check, provider rows first and then
                // files, but shows no toast.
                ContentResolver resolver = context.getContentResolver();
                resolver.delete(DownloadContract.CONTENT_URI, "description=?", new String[] {
                    "launcher.vivo.com"
                });
                File dir = new File(APK_DOWNLOAD_DIR);
                if (dir.exists() && dir.length() > 0) {
                    AppstoreSettings.deleteRecursive(dir);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
