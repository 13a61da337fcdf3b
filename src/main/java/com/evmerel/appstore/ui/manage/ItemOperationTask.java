package com.evmerel.appstore.ui.manage;

import android.os.AsyncTask;

import com.evmerel.appstore.parser.AppInfo;

/**
 * A task to handle the auto update items the new version load.
 */
final class ItemOperationTask extends AsyncTask<AppInfo, Void, Void> {
    /**
     * The activity ItemOperationTask refers to.
     */
    final ManageActivity activity;

    /**
     * Creates a new ItemOperationTask.
     *
     * @param act The activity.
     */
    private ItemOperationTask(ManageActivity act) {
        super();

        activity = act;
    }

    /**
     * The byte argument is ignored; this constructor only forwards to the private one.
     */
    ItemOperationTask(ManageActivity act, byte b) {
        this(act);
    }

    /**
     * Checks the item and handles it in the background.
     *
     * @see android.os.AsyncTask#doInBackground(Object[])
     */
    @Override
    protected final Void doInBackground(AppInfo... items) {
        // Only the first item is handled, and only when checkItem accepts it. Both calls run on
        // the background thread.
        if (ManageActivity.checkItem(activity, items[0])) {
            ManageActivity.handleItem(activity, items[0]);
        }

        return null;
    }


}
