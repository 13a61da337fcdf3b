/*
 * Asks the server which installed user apps have newer versions and records the answers in the
 * appstore download provider. onStartCommand gathers non-system package names and sends them in
 * batches of at most 1000 through PackageListLoader, sharing this service's main-looper handler,
 * loader thread manager and connection. handleServiceMessage handles two message codes: code 0
 * stores the server's database version, which the next request sends back, and code 1 hands the
 * update list to an UpdateTask. updatePackageRecords compares each server entry with the installed
 * version and the provider's existing row, picks a matching incremental patch, writes updates and
 * inserts, and then stops the service. The serviceReady flag lets only one check run per service
 * instance.
 */
package com.evmerel.appstore.download;

import android.app.Service;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.evmerel.appstore.net.HttpConnect;
import com.evmerel.appstore.net.NetworkUtils;
import com.evmerel.appstore.parser.LoaderThreadManager;
import com.evmerel.appstore.parser.PackageListLoader;
import com.evmerel.appstore.parser.PackageUpdateInfo;
import com.evmerel.appstore.provider.AppstoreUris;
import com.evmerel.appstore.upgrade.FileDigest;
import com.evmerel.appstore.downloadui.AsyncTaskUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AutoUpdateService extends Service {
    private static final String TAG = "storeapp.AutoUpdateService";
    private static final String[] PACKAGE_NAME_PROJECTION = {"package_name"};
    private static final String[] UPDATE_STATUS_ARGS = {String.valueOf(4), String.valueOf(3)};
    private PreferenceListener preferenceListener = null;
    private LoaderThreadManager downloadManager = null;
    private HttpConnect networkMonitor = null;
    PackageListLoader updateRequest = null;
    /**
     * Set to the service itself in onCreate; handleServiceMessage reads preferences through it, so
     * it must not run before onCreate.
     */
    Context context = null;
    private ServiceHandler handler = null;
    private int unusedCounter = 0;
    /**
     * These five lists run in parallel: index i in each refers to the same patch entry of the
     * package being processed. They are cleared for each package that has patch data.
     */
    ArrayList patchVersionCodes = new ArrayList();
    ArrayList targetVersionCodes = new ArrayList();
    ArrayList patchPackageNames = new ArrayList();
    ArrayList patchSizes = new ArrayList();
    ArrayList patchMd5s = new ArrayList();
    /**
     * Becomes true in onCreate and false on the first start that passes the network test; nothing
     * sets it back, so later starts on the same instance return without sending requests.
     */
    private boolean serviceReady = false;

    // what 0: database version reported by the server, what 1: update list to process
    static void handleServiceMessage(AutoUpdateService service, Message message) {
        switch (message.what) {
            case 0: {
                // The cast expects message.obj to hold an Integer; a null or other type throws
                // here.
                int dbVersion = (Integer) message.obj;
                SharedPreferences preferences = service.context.getSharedPreferences("com.evmerel.appstore.new_package_num", Context.MODE_PRIVATE);
                // The preference is written only when the value changes; it defaults to 0, so the
                // first reported version is always stored, and onStartCommand sends it as
                // dbversion.
                if (preferences.getInt("com.evmerel.appstore.DB_VERSION", 0) != dbVersion) {
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putInt("com.evmerel.appstore.DB_VERSION", dbVersion);
                    editor.commit();
                }
                break;
            }
            case 1: {
                ArrayList updateInfos = (ArrayList) message.obj;
                // Processing is handed to an asynchronous task, so the list is not handled on the
                // handler's thread.
                AsyncTaskUtils.executeTaskWithList(new UpdateTask(service, (byte) 0), updateInfos);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Merges a server list of PackageUpdateInfo into the download provider. It first loads the
     * existing rows, then builds one ContentValues per server entry, sorts them into updates and
     * inserts, and writes both before stopping the service.
     */
    static void updatePackageRecords(AutoUpdateService service, ArrayList list) {
        HashMap<String, Integer> statusMap = new HashMap<>();
        HashMap<String, Integer> ignoreMap = new HashMap<>();
        HashMap<String, Integer> patchSizeMap = new HashMap<>();
        ContentResolver contentResolver = service.getContentResolver();
        // Every provider row is loaded into three maps keyed by package name; if a name appears
        // twice, the later row's values win.
        Cursor cursor = contentResolver.query(AppstoreUris.DOWNLOAD_URI,
                new String[]{"package_name", "package_status", "ignore", "patch_size"}, null, null, null);
        Log.i(TAG, "cursor.getCount = " + cursor.getCount());
        try {
            while (cursor.moveToNext()) {
                String packageName = cursor.getString(0);
                int status = cursor.getInt(1);
                int ignore = cursor.getInt(2);
                int recordedPatchSize = cursor.getInt(3);
                statusMap.put(packageName, status);
                ignoreMap.put(packageName, ignore);
                patchSizeMap.put(packageName, recordedPatchSize);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        PackageManager packageManager = service.getPackageManager();
        // Holds the patch size recorded in the provider. A positive value means old patch columns
        // exist that must be cleared when the server offers no patch.
        int patchSize = 0;
        int size = list.size();
        Log.i(TAG, "server return app count = " + size);
        // Slots follow positions in the server list; entries that are skipped leave their slot
        // null, which is harmless because only filled slots are added to the lists.
        ContentValues[] valuesArray = new ContentValues[size];
        ArrayList<ContentValues> insertList = null;
        ArrayList<ContentValues> updateList = null;
        // Index into the patch lists of the entry chosen for the current package, or -1 for none;
        // it is reset after each use.
        int matchedPatch = -1;
        int index = 0;
        for (PackageUpdateInfo updateInfo : (ArrayList<PackageUpdateInfo>) list) {
            String packageName = updateInfo.getPackageName();
            PackageInfo packageInfo;
            try {
                // Server entries for packages that are not installed get a null PackageInfo and
                // are only logged below.
                packageInfo = packageManager.getPackageInfo(packageName, 0);
            } catch (PackageManager.NameNotFoundException e) {
                Log.i(TAG, "found a uninstalled package when get the package update info");
                packageInfo = null;
            }
            if (packageInfo != null) {
                Integer status = statusMap.get(packageName);
                Integer ignore = ignoreMap.get(packageName);
                Integer recordedPatchSize = patchSizeMap.get(packageName);
                int statusValue;
                if (status != null) {
                    statusValue = status;
                } else {
                    // A status of -1 marks a package that has no provider row, which later routes
                    // it to the insert path.
                    statusValue = -1;
                }
                int ignoreValue;
                if (ignore != null) {
                    ignoreValue = ignore;
                } else {
                    ignoreValue = -1;
                }
                if (recordedPatchSize != null) {
                    patchSize = recordedPatchSize;
                }
                // Only a server version code strictly greater than the installed one produces a
                // row; an equal version is handled by the delete branch below.
                if (packageInfo.versionCode < updateInfo.getVersionCode()) {
                    if (valuesArray[index] == null) {
                        valuesArray[index] = new ContentValues();
                    }
                    String patches = updateInfo.getPatchs();
                    if (patches != null && !patches.isEmpty()) {
                        File file = new File(packageInfo.applicationInfo.sourceDir);
                        service.patchPackageNames.clear();
                        service.patchSizes.clear();
                        service.patchVersionCodes.clear();
                        service.targetVersionCodes.clear();
                        service.patchMd5s.clear();
                        // entries are "<from>_<to>:<size in KB>[:<patch md5>[:<checksum of installed apk>]]"
                        String[] entries = patches.split(",");
                        // Example: "120_130:512:m:c" gives key "120_130", size 512 × 1024 = 524288
                        // bytes, from 120 to 130, md5 "m" and checksum "c". Entries with fewer
                        // fields or non-numeric numbers are skipped.
                        for (String entry : entries) {
                            String[] fields = entry.split(":");
                            if (fields.length < 2) {
                                Log.w(TAG, "skip malformed patch entry for " + packageName);
                                continue;
                            }
                            String[] versions = fields[0].split("_");
                            if (versions.length < 2) {
                                Log.w(TAG, "skip malformed patch entry for " + packageName);
                                continue;
                            }
                            long entryPatchSize;
                            long fromVersion;
                            long toVersion;
                            try {
                                entryPatchSize = Long.parseLong(fields[1]) * 1024L;
                                fromVersion = Long.parseLong(versions[0]);
                                toVersion = Long.parseLong(versions[1]);
                            } catch (NumberFormatException e) {
                                Log.w(TAG, "skip malformed patch entry for " + packageName);
                                continue;
                            }
                            // i equals the current list size, so the five lists stay aligned even
                            // when earlier entries were skipped.
                            int i = service.patchPackageNames.size();
                            service.patchPackageNames.add(i, fields[0]);
                            service.patchSizes.add(i, Long.valueOf(entryPatchSize));
                            service.patchVersionCodes.add(i, Long.valueOf(fromVersion));
                            service.targetVersionCodes.add(i, Long.valueOf(toVersion));
                            if (fields.length > 2) {
                                // Earlier entries without an md5 leave patchMd5s short; padding it
                                // with nulls puts this md5 at the same index i.
                                while (service.patchMd5s.size() < i) {
                                    service.patchMd5s.add(null);
                                }
                                service.patchMd5s.add(i, fields[2]);
                                // An entry matches only when its second version number equals the
                                // installed version code and its fourth field verifies against the
                                // installed APK file. When several entries match, the last one
                                // wins.
                                if (fields.length > 3 && ((Long) service.targetVersionCodes.get(i)).longValue() == packageInfo.versionCode
                                        && FileDigest.verifyDigest(fields[3], file, true)) {
                                    matchedPatch = i;
                                }
                            }
                        }
                        if (matchedPatch != -1) {
                            // package_patch stores the "from_to" key of the chosen entry, and
                            // patch_size stores its size in bytes.
                            valuesArray[index].put("package_patch", (String) service.patchPackageNames.get(matchedPatch));
                            valuesArray[index].put("patch_size", (Long) service.patchSizes.get(matchedPatch));
                            if (service.patchMd5s.size() > 0) {
                                valuesArray[index].put("patch_md5", (String) service.patchMd5s.get(matchedPatch));
                            }
                            matchedPatch = -1;
                        }
                    } else if (patchSize > 0) {
                        valuesArray[index].put("package_patch", String.valueOf(""));
                        valuesArray[index].put("patch_size", String.valueOf(0));
                        valuesArray[index].put("patch_md5", String.valueOf(""));
                    }
                    valuesArray[index].put("package_id", Long.valueOf(updateInfo.getAppId()));
                    valuesArray[index].put("package_raters_count", Integer.valueOf(updateInfo.getRatersCount()));
                    valuesArray[index].put("package_score", Float.valueOf(updateInfo.getScore()));
                    // The server reports the size in kilobytes; for example, 2048 is stored as
                    // 2097152 bytes.
                    long totalSize = updateInfo.getSize() * 1024L;
                    // An existing row gets refreshed columns, but it is queued for writing only
                    // when its status is 3 or 4. An ignore flag of 1 forces status 4 and a flag of
                    // 0 forces status 3; any other flag keeps the stored status.
                    if (statusValue >= 0) {
                        valuesArray[index].put("package_name", packageName);
                        valuesArray[index].put("download_url", updateInfo.getDownloadUrl());
                        valuesArray[index].put("package_version", Integer.valueOf(updateInfo.getVersionCode()));
                        valuesArray[index].put("package_version_name", updateInfo.getVersionName());
                        valuesArray[index].put("total_size", Long.valueOf(totalSize));
                        valuesArray[index].put("last_modify", Long.valueOf(System.currentTimeMillis()));
                        valuesArray[index].put("icon_url", updateInfo.getIconUrl());
                        if (statusValue == 4 || statusValue == 3) {
                            if (ignoreValue == 1) {
                                valuesArray[index].put("package_status", Integer.valueOf(4));
                            } else if (ignoreValue == 0) {
                                valuesArray[index].put("package_status", Integer.valueOf(3));
                            }
                            if (updateList == null) {
                                updateList = new ArrayList<>();
                            }
                            updateList.add(valuesArray[index]);
                        }
                    } else {
                        // A package with no row is queued for insertion with status 3 and its
                        // title.
                        Log.e(TAG, "check package " + packageName + " new version, haven't record in appstore's database");
                        valuesArray[index].put("package_name", packageName);
                        valuesArray[index].put("package_title", updateInfo.getTitleZh());
                        valuesArray[index].put("package_id", Long.valueOf(updateInfo.getAppId()));
                        valuesArray[index].put("download_url", updateInfo.getDownloadUrl());
                        valuesArray[index].put("package_version", Integer.valueOf(updateInfo.getVersionCode()));
                        valuesArray[index].put("package_status", Integer.valueOf(3));
                        valuesArray[index].put("package_version_name", updateInfo.getVersionName());
                        valuesArray[index].put("total_size", Long.valueOf(totalSize));
                        valuesArray[index].put("icon_url", updateInfo.getIconUrl());
                        new ByteArrayOutputStream();
                        if (insertList == null) {
                            insertList = new ArrayList<>();
                        }
                        insertList.add(valuesArray[index]);
                    }
                } else if (packageInfo.versionCode == updateInfo.getVersionCode() && statusValue == 3) {
                    contentResolver.delete(AppstoreUris.DOWNLOAD_URI, "package_name=?", new String[]{packageName});
                }
            } else {
                Log.e(TAG, "check package " + packageName + " new version, but the package is not installed yet");
            }
            // The index advances for every server entry, installed or not, so valuesArray stays
            // aligned with the list.
            index++;
        }
        // only the uri of the last row in a batch ends in "true"
        if (updateList != null) {
            int count = updateList.size();
            if (count != 0) {
                ContentValues[] updateValues = new ContentValues[count];
                for (int i = 0; i < count; i++) {
                    updateValues[i] = updateList.get(i);
                    // Each queued update carries package_name, because the branch that fills it
                    // always puts one.
                    String packageName = updateList.get(i).get("package_name").toString();
                    Uri uri = null;
                    // For example, with count 3, rows 0 and 1 go to the URI ending in "false" and
                    // row 2 to the one ending in "true".
                    if (i < count - 1) {
                        uri = Uri.withAppendedPath(AppstoreUris.DOWNLOAD_URI, String.valueOf(false));
                    } else if (i == count - 1) {
                        uri = Uri.withAppendedPath(AppstoreUris.DOWNLOAD_URI, String.valueOf(true));
                    }
                    contentResolver.update(uri, updateValues[i], "package_name = ?", new String[]{packageName});
                }
            }
        }
        if (insertList != null) {
            int count = insertList.size();
            if (count != 0) {
                ContentValues[] insertValues = new ContentValues[count];
                for (int i = 0; i < count; i++) {
                    insertValues[i] = insertList.get(i);
                    Uri uri = null;
                    if (i < count - 1) {
                        uri = Uri.withAppendedPath(AppstoreUris.DOWNLOAD_URI, String.valueOf(false));
                    } else if (i == count - 1) {
                        uri = Uri.withAppendedPath(AppstoreUris.DOWNLOAD_URI, String.valueOf(true));
                    }
                    contentResolver.insert(uri, insertValues[i]);
                }
            }
        }
        // The service stops itself once the writes finish.
        service.stopSelf();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        // The listener is registered on this preferences file here and removed in onDestroy; the
        // two must stay paired.
        preferenceListener = new PreferenceListener(this, (byte) 0);
        SharedPreferences preferences = getSharedPreferences("com.vivo.launcher_preferences", Context.MODE_PRIVATE);
        preferences.registerOnSharedPreferenceChangeListener(preferenceListener);

        // The handler runs on the main looper, so loader results reach handleServiceMessage on the
        // main thread.
        handler = new ServiceHandler(this, getMainLooper());
        downloadManager = new LoaderThreadManager();
        // The loader thread manager is started here and stopped in onDestroy, so all requests from
        // onStartCommand share it.
        downloadManager.start();
        networkMonitor = new HttpConnect(this);
        context = this;
        serviceReady = true;
    }

    @Override
    public void onDestroy() {
        SharedPreferences preferences = getSharedPreferences("com.vivo.launcher_preferences", Context.MODE_PRIVATE);
        preferences.unregisterOnSharedPreferenceChangeListener(preferenceListener);
        downloadManager.stop();
        networkMonitor.close();
    }

    @Override
    public void onLowMemory(){
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The base class's return value is reused on every path below.
        int returnCode = super.onStartCommand(intent, flags, startId);
        int networkType = NetworkUtils.getNetworkType(context);
        // Type 0 means no network: the service stops without checking.
        if (networkType == 0) {
            stopSelf();
            return returnCode;
        }
        if (!serviceReady) {
            return returnCode;
        }
        serviceReady = false;
        ArrayList packageNames = new ArrayList();
        PackageManager packageManager = getPackageManager();
        List packages = packageManager.getInstalledPackages(0);
        int index = 0;
        while (index < packages.size()) {
            PackageInfo packageInfo = (PackageInfo)packages.get(index);
            // Packages without a version name are never sent.
            if (packageInfo.versionName != null) {
                String packageName = packageInfo.packageName;
                ApplicationInfo packageApplicationInfo = null;
                try {
                    packageApplicationInfo = context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_ACTIVITIES);
                } catch (PackageManager.NameNotFoundException e) {
                    Log.i(TAG, "get " + packageName + " info from package, catch NameNotFoundException");
                }
                // System apps are excluded; only packages whose ApplicationInfo lacks FLAG_SYSTEM
                // are sent to the server.
                if (packageApplicationInfo != null && (packageApplicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                    packageNames.add(packageName);
                    Log.i(TAG, "send to server packageName = " + packageName);
                }
            }
            ++index;
        }

        int publicKeysSize = packageNames.size();
        // With nothing to ask about, the service stops at once. Otherwise it keeps running until
        // results are processed.
        if (publicKeysSize == 0) {
            stopSelf();
            return returnCode;
        } else {
            // query the server in batches of at most 1000 packages
            int batchEnd = 0;
            int batchStart = 0;
            // Example: 2500 names give batches [0,1000), [1000,2000) and [2000,2500).
            while (batchStart < publicKeysSize) {
                batchEnd += 1000;
                if (batchEnd > publicKeysSize) {
                    batchEnd = publicKeysSize;
                }
                StringBuilder sendPackageNames = new StringBuilder();
                for (int j = batchStart; j < batchEnd; ++j) {
                    sendPackageNames.append((String)packageNames.get(j));
                    // A comma separates names, with none after the last name of a batch.
                    if (j != batchEnd - 1) {
                        sendPackageNames.append(',');
                    }
                }

                SharedPreferences preferences = context.getSharedPreferences("com.evmerel.appstore.new_package_num", Context.MODE_PRIVATE);
                int dbVersion = preferences.getInt("com.evmerel.appstore.DB_VERSION", 0);
                HashMap params = new HashMap();
                params.put("packages", sendPackageNames.toString());
                params.put("dbversion", String.valueOf(dbVersion));
                // Each batch gets its own loader that shares the handler, thread manager and
                // connection. Loading is asynchronous, so this method returns before any answer
                // arrives.
                PackageListLoader request = new PackageListLoader(this, handler, downloadManager, networkMonitor);
                request.load("http://appstore.vendor.example/port/packages_update/", params);
                batchStart += 1000;
            }
            return returnCode;
        }
    }
}
