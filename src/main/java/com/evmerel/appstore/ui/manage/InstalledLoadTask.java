/*
 * Reads installed-app rows from a download cursor on a background thread, sorts them into
 * installing, failed, phone and sdcard groups, and swaps those groups into the InstalledListView
 * on the UI thread. doInBackground walks the cursor once and asks buildItem to turn each row into
 * an InstalledItem with a type. It then files the item into a per-type list whose first element is
 * that group's header. onPostExecute replaces the view's four lists with the task's lists, clears
 * the ones they replaced, merges movable items into the phone group, sets header titles to the
 * item counts and refreshes the adapter and the empty view. Each task instance holds its own lists
 * and headers, and an AsyncTask runs only once, so every reload needs a new task.
 */
package com.evmerel.appstore.ui.manage;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

import com.evmerel.appstore.download.DownloadItemInfo;
import com.evmerel.appstore.downloadui.DeviceUtils;
import com.vivo.launcher.R;

import java.util.ArrayList;

/**
 * A task which handles to load the installed data.
 */
final class InstalledLoadTask extends AsyncTask<Cursor, Void, ArrayList> {
    /**
     * Whether to requery the cursor.
     */
    boolean requery = false;

    /**
     * The full installed item list.
     */
    ArrayList<ArrayList<InstalledItem>> results = null;

    /**
     * The old install app list.
     */
    ArrayList<InstalledItem> oldList = null;

    /**
     * Store the installing items, this is a temp array.
     */
    ArrayList<InstalledItem> installingList = null;

    /**
     * Store the failed installation items, this is a temp array.
     */
    ArrayList<InstalledItem> failedList = null;

    /**
     * Store the installed in phone items, this is a temp array.
     */
    ArrayList<InstalledItem> phoneList = null;

    /**
     * Store the installed in sdcard items, this is a temp array.
     */
    ArrayList<InstalledItem> sdcardList = null;

    /**
     * Store the installed items which can be moved to the sdcard, this is a temp array.
     */
    ArrayList<InstalledItem> extraItems = null;

    /**
     * The installing header item.
     */
    InstalledItem installingHeader = null;

    /**
     * The failed header item.
     */
    InstalledItem failedHeader = null;

    /**
     * The phone header item.
     */
    InstalledItem phoneHeader = null;

    /**
     * The sdcard header item.
     */
    InstalledItem sdcardHeader = null;

    /**
     * The install list refers to.
     */
    final InstalledListView listView;

    /**
     * Creates a new <em>LoadTask</em>.
     *
     * @param listView The list view.
     * @param requery  Whether requery the cursor.
     */
    public InstalledLoadTask(InstalledListView listView, boolean requery) {
        super();

        this.listView = listView;
        this.requery = requery;
        // results is created up front so doInBackground can always append its four slots to it.
        this.results = new ArrayList<ArrayList<InstalledItem>>();
    }

    /**
     * Build the installed item by the static index variables and cursor.
     *
     * @param pm     The package manager.
     * @param cursor The installed cursor.
     * @return The installed item.
     */
    private InstalledItem buildItem(PackageManager pm, Cursor cursor) {
        // Column indexes are cached in static fields of InstalledListView: each is looked up while
        // its field is still negative and then reused for every later row and every later task, so
        // every cursor given to this task must keep one column layout. getColumnIndexOrThrow
        // throws IllegalArgumentException when a column is missing, which ends the background
        // work.
        if (InstalledListView.idIndex < 0) {
            InstalledListView.idIndex = cursor.getColumnIndexOrThrow("_id");
        }

        if (InstalledListView.packageIdIndex < 0) {
            InstalledListView.packageIdIndex = cursor
                    .getColumnIndexOrThrow("package_id");
        }

        if (InstalledListView.packageNameIndex < 0) {
            InstalledListView.packageNameIndex = cursor
                    .getColumnIndexOrThrow("package_name");
        }

        if (InstalledListView.iconUrlIndex < 0) {
            InstalledListView.iconUrlIndex = cursor
                    .getColumnIndexOrThrow("icon_url");
        }

        if (InstalledListView.titleIndex < 0) {
            InstalledListView.titleIndex = cursor
                    .getColumnIndexOrThrow("package_title");
        }

        if (InstalledListView.developerIndex < 0) {
            InstalledListView.developerIndex = cursor
                    .getColumnIndexOrThrow("package_developer");
        }

        if (InstalledListView.scoreIndex < 0) {
            InstalledListView.scoreIndex = cursor
                    .getColumnIndexOrThrow("package_score");
        }

        if (InstalledListView.ratersCountIndex < 0) {
            InstalledListView.ratersCountIndex = cursor
                    .getColumnIndexOrThrow("package_raters_count");
        }

        if (InstalledListView.statusIndex < 0) {
            InstalledListView.statusIndex = cursor
                    .getColumnIndexOrThrow("package_status");
        }

        if (InstalledListView.downloadIdIndex < 0) {
            InstalledListView.downloadIdIndex = cursor
                    .getColumnIndexOrThrow("package_download_id");
        }

        if (InstalledListView.versionIndex < 0) {
            InstalledListView.versionIndex = cursor
                    .getColumnIndexOrThrow("package_version");
        }

        if (InstalledListView.totalSizeIndex < 0) {
            InstalledListView.totalSizeIndex = cursor
                    .getColumnIndexOrThrow("total_size");
        }

        if (InstalledListView.versionNameIndex < 0) {
            InstalledListView.versionNameIndex = cursor
                    .getColumnIndexOrThrow("package_version_name");
        }

        if (InstalledListView.targetIndex < 0) {
            InstalledListView.targetIndex = cursor.getColumnIndexOrThrow("target");
        }

        if (InstalledListView.filePathIndex < 0) {
            InstalledListView.filePathIndex = cursor
                    .getColumnIndexOrThrow("package_file_path");
        }

        // item stays null when the task is cancelled or the row is dropped, and the caller skips
        // null items.
        InstalledItem item = null;

        // Once cancelled, no column is read; cancel(true) is called again and the null result
        // makes doInBackground skip this row while it keeps walking the cursor.
        if (isCancelled()) {
            cancel(true);
        } else {
            // A closed cursor gives null here instead of reading the columns below.
            if ((cursor == null) || cursor.isClosed()) {
                return null;
            }

            DownloadItemInfo info = new DownloadItemInfo();

            // Every column is copied into a fresh DownloadItemInfo, so the item no longer depends
            // on the cursor's position after this call returns.
            info.id = cursor.getLong(InstalledListView.idIndex);
            info.packageId = cursor.getLong(InstalledListView.packageIdIndex);
            info.packageName = cursor.getString(InstalledListView.packageNameIndex);
            info.title = cursor.getString(InstalledListView.titleIndex);
            info.ratersCount = cursor.getInt(InstalledListView.ratersCountIndex);
            info.score = cursor.getFloat(InstalledListView.scoreIndex);
            info.status = cursor.getInt(InstalledListView.statusIndex);
            info.developer = cursor.getString(InstalledListView.developerIndex);
            info.downloadId = cursor.getInt(InstalledListView.downloadIdIndex);
            info.version = cursor.getInt(InstalledListView.versionIndex);
            info.totalSize = cursor.getLong(InstalledListView.totalSizeIndex);
            info.versionName = cursor.getString(InstalledListView.versionNameIndex);
            info.target = cursor.getString(InstalledListView.targetIndex);
            info.iconUrl = cursor.getString(InstalledListView.iconUrlIndex);
            info.filePath = cursor.getString(InstalledListView.filePathIndex);

            item = new InstalledItem(listView);
            item.info = info;

            // map the package status to the item type, see InstalledItem#type.
            switch (info.status) {
                // Status 2 maps to type 1, which doInBackground files under the installing header.
                case 2:
                    item.type = 1;
                    break;
                // Status 4 is resolved against the package manager: an app with
                // FLAG_EXTERNAL_STORAGE set is type 3 (sdcard), one that DeviceUtils reports as
                // movable is type 5, and any other is type 2 (phone). For example, flags with the
                // external storage bit set give a non-zero mask and type 3 before the movable
                // check is ever made.
                case 4:
                    try {
                        ApplicationInfo applicationInfo = pm.getApplicationInfo(
                                info.packageName, PackageManager.GET_ACTIVITIES);
                        if (applicationInfo != null) {
                            int flag = applicationInfo.flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE;
                            if (flag != 0) {
                                item.type = 3;
                            } else {
                                if (DeviceUtils.isMovable(listView.context, applicationInfo)) {
                                    item.type = 5;
                                } else {
                                    item.type = 2;
                                }
                            }
                        } else {
                            // when the application info is null, we take it as noneffective.
                            item = null;
                        }
                    } catch (PackageManager.NameNotFoundException e) {
                        // A package the package manager can't find drops the row, the same as a
                        // null ApplicationInfo does.
                        e.printStackTrace();
                        item = null;
                    }

                    break;
                // Status 5 maps to type 4, the failed group.
                case 5:
                    item.type = 4;
                    break;
                // Other statuses keep the type -1 set by the InstalledItem constructor, which
                // falls to the default case in doInBackground, so those rows are not shown.
                default:
                    break;
            }
        }

        return item;
    }

    /**
     * Query the cursor for the installed items.
     *
     * @param cursors The cursor array.
     * @return The url list array.
     */
    @SuppressWarnings("unchecked")
    @Override
    protected final ArrayList doInBackground(Cursor... cursors) {
        // Only the first cursor passed to execute is read.
        Cursor cursor = cursors[0];

        // A cursor that is already closed returns null, which onPostExecute treats as the signal
        // to show the empty view.
        if (cursor.isClosed()) {
            return null;
        }

        // Locking on the cursor keeps the optional requery and the walk below from interleaving
        // with other code that synchronizes on the same cursor object.
        synchronized (cursor) {
            if (requery) {
                // requery reloads the rows in place only when the task was created with requery
                // true; InstalledQueryHandler passes false because its cursor has just been
                // queried.
                cursor.requery();
            }
            Log.d("vivolauncher.InstalledListView", "filter query cursor, count is " + cursor.getCount());
            final PackageManager pm = listView.context.getPackageManager();

            InstalledItem item = null;

            // An empty cursor skips the walk and leaves every per-type list null.
            if ((cursor != null) && (cursor.getCount() > 0) && !cursor.isClosed()) {
                cursor.moveToFirst();

                do {
                    item = buildItem(pm, cursor);

                    // if item is null, it means it's an error item, we won't put it in
                    // the list.
                    if (item != null) {
                        // The first item of a type creates its list with the group header at index
                        // 0, so any list that exists holds its header plus at least one item.
                        // onPostExecute relies on this when it subtracts one for the title count.
                        switch (item.type) {
                            case 1:
                                if (installingList == null) {
                                    installingList = new ArrayList<InstalledItem>();

                                    if (installingHeader == null) {
                                        installingHeader = new InstalledItem(listView);
                                        installingHeader.type = 0;
                                    }

                                    installingList.add(installingHeader);
                                }

                                installingList.add(item);

                                break;
                            case 4:
                                if (failedList == null) {
                                    failedList = new ArrayList<InstalledItem>();

                                    if (failedHeader == null) {
                                        failedHeader = new InstalledItem(listView);
                                        failedHeader.type = 0;
                                    }

                                    failedList.add(failedHeader);
                                }

                                failedList.add(item);

                                break;

                            case 2:
                                if (phoneList == null) {
                                    phoneList = new ArrayList<InstalledItem>();

                                    if (phoneHeader == null) {
                                        phoneHeader = new InstalledItem(listView);
                                        phoneHeader.type = 0;
                                    }

                                    phoneList.add(phoneHeader);
                                }

                                phoneList.add(item);

                                break;

                            case 3:
                                if (sdcardList == null) {
                                    sdcardList = new ArrayList<InstalledItem>();

                                    if (sdcardHeader == null) {
                                        sdcardHeader = new InstalledItem(listView);
                                        sdcardHeader.type = 0;
                                    }

                                    sdcardList.add(sdcardHeader);
                                }

                                sdcardList.add(item);

                                break;

                            // Movable items get no header of their own; onPostExecute appends them
                            // to the phone group.
                            case 5:
                                if (null == extraItems) {
                                    extraItems = new ArrayList<InstalledItem>();
                                    extraItems.add(item);
                                } else {
                                    extraItems.add(item);
                                }
                                break;

                            default:
                                break;
                        }
                    }

                    // The walk ends after the last row, or as soon as the cursor is found closed,
                    // keeping the items built so far.
                    if (!cursor.isClosed()) {
                        if (!cursor.moveToNext()) {
                            break;
                        }
                    } else {
                        break;
                    }
                } while (true);
            }

            // results carries the view's current four lists back to the UI thread, in installing,
            // failed, phone, sdcard order, and onPostExecute clears them once the task's own lists
            // have replaced them.
            results.add(listView.installingList);
            results.add(listView.failedList);
            results.add(listView.phoneList);
            results.add(listView.sdcardList);
        }

        return results;
    }

    @Override
    protected final void onPreExecute() {
    }

    /**
     * When the task is complete, change the list item array.
     *
     * @see android.os.AsyncTask#onPostExecute(Object)
     */
    @SuppressWarnings("unchecked")
    @Override
    protected final void onPostExecute(ArrayList o) {
        // size is reused as each group's title count.
        int size = 0;
        ArrayList<ArrayList<InstalledItem>> extraList = (ArrayList<ArrayList<InstalledItem>>) o;

        // A null result means the cursor was closed before the walk began.
        if (extraList == null) {
            listView.emptyView.setVisibility(View.VISIBLE);
            listView.contentView.setVisibility(View.GONE);
        } else {
            // Assigning the slots back points each view field at the list that was current when
            // doInBackground ran, which the steps below then detach and clear.
            listView.installingList = (ArrayList<InstalledItem>) extraList.get(0);
            listView.failedList = (ArrayList<InstalledItem>) extraList.get(1);
            listView.phoneList = (ArrayList<InstalledItem>) extraList.get(2);
            listView.sdcardList = (ArrayList<InstalledItem>) extraList.get(3);

            // Each group follows the same order: remember the view's list, install the task's
            // list, then clear the old one, so the old list is emptied only after the view has
            // stopped pointing at it.
            oldList = listView.installingList;
            listView.installingList = installingList;

            if (oldList != null) {
                oldList.clear();
            }

            // The title count excludes the header: a list of a header plus 3 items has size 4 and
            // gives a count of 3. A header is created together with its list, so installingHeader
            // is set whenever this list is non-empty.
            if ((listView.installingList != null) && (listView.installingList.size() > 0)) {
                size = listView.installingList.size() - 1;
                installingHeader.title = listView.getResources()
                        .getString(R.string.installing_title, size);
            }

            oldList = listView.failedList;
            listView.failedList = failedList;

            if (oldList != null) {
                oldList.clear();
            }

            if ((listView.failedList != null) && (listView.failedList.size() > 0)) {
                size = listView.failedList.size() - 1;
                failedHeader.title = listView.getResources()
                        .getString(R.string.install_failed_title, size);
            }

            oldList = listView.phoneList;
            listView.phoneList = phoneList;
            // Movable items are appended after the installed-in-phone items, and if no phone list
            // exists one is created with the phone header first. For example, 2 phone items plus 1
            // movable item give a size of 4 and a title count of 3.
            if (null != extraItems && extraItems.size() > 0) {

                if (null == listView.phoneList) {
                    listView.phoneList = new ArrayList<InstalledItem>();
                    if (phoneHeader == null) {
                        phoneHeader = new InstalledItem(listView);
                        phoneHeader.type = 0;
                    }

                    listView.phoneList.add(phoneHeader);
                }

                for (int i = 0; i < extraItems.size(); i++) {
                    final InstalledItem tmpItem = extraItems.get(i);
                    listView.phoneList.add(tmpItem);
                }

            }
            if (oldList != null) {
                oldList.clear();
            }

            if ((listView.phoneList != null) && (listView.phoneList.size() > 0)) {
                size = listView.phoneList.size() - 1;
                // DeviceUtils.isPhoneStorage picks the title pair: false gives the system and
                // internal card titles, true gives the phone and sdcard titles.
                if (!DeviceUtils.isPhoneStorage()) {
                    phoneHeader.title = listView.getResources()
                            .getString(R.string.system_title, size);
                } else {
                    phoneHeader.title = listView.getResources().getString(R.string.phone_title,
                            size);
                }

            }

            oldList = listView.sdcardList;
            listView.sdcardList = sdcardList;

            if (oldList != null) {
                oldList.clear();
            }

            // The sdcard group receives no merged items, so its count is only its own rows.
            if ((listView.sdcardList != null) && (listView.sdcardList.size() > 0)) {
                size = listView.sdcardList.size() - 1;
                if (!DeviceUtils.isPhoneStorage()) {
                    sdcardHeader.title = listView.getResources().getString(R.string.internalcard_title,
                        size);
                } else {
                    sdcardHeader.title = listView.getResources().getString(R.string.sdcard_title,
                        size);
                }

            }

            // One StringBuilder is emptied between log lines, and each logged size includes the
            // group's header.
            StringBuilder builder = new StringBuilder();

            Log.d("vivolauncher.InstalledListView", "\n-------------------------------------------------------------");
            builder.append("installing items size is ")
                    .append((listView.installingList == null) ? 0 : listView.installingList.size());
            Log.d("vivolauncher.InstalledListView", builder.toString());

            builder.delete(0, builder.length());
            builder.append("failed items size is ")
                    .append((listView.failedList == null) ? 0 : listView.failedList.size());
            Log.d("vivolauncher.InstalledListView", builder.toString());

            builder.delete(0, builder.length());
            builder.append("phone items size is ")
                    .append((listView.phoneList == null) ? 0 : listView.phoneList.size());
            Log.d("vivolauncher.InstalledListView", builder.toString());

            builder.delete(0, builder.length());
            builder.append("sdcard items size is ")
                    .append((listView.sdcardList == null) ? 0 : listView.sdcardList.size());
            Log.d("vivolauncher.InstalledListView", builder.toString());
            Log.d("vivolauncher.InstalledListView", "-------------------------------------------------------------\n");

            // The content view is hidden while the adapter receives the new phone and sdcard lists
            // and is notified, and is then shown again.
            listView.contentView.setVisibility(View.GONE);
            listView.adapter.setExtraLists(listView.phoneList, listView.sdcardList);
            listView.adapter.notifyDataSetChanged();

            listView.contentView.setVisibility(View.VISIBLE);

            // Final visibility rests on the adapter's count, so an adapter with no rows shows the
            // empty view instead of the content.
            if (listView.adapter.getCount() == 0) {
                listView.emptyView.setVisibility(View.VISIBLE);
                listView.contentView.setVisibility(View.GONE);
            } else {
                listView.emptyView.setVisibility(View.GONE);
                listView.contentView.setVisibility(View.VISIBLE);
            }
        }
    }
}
