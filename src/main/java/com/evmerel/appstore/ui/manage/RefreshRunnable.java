package com.evmerel.appstore.ui.manage;

/**
 * A runnable which refreshes the update list view.
 */
final class RefreshRunnable implements Runnable {

    /**
     * The list view refers to.
     */
    final UpdateListView listView;

    /**
     * Creates a new RefreshRunnable.
     *
     * @param listView The list view.
     */
    RefreshRunnable(UpdateListView listView) {
        this.listView = listView;
    }

    /**
     * Refreshes the update list.
     */
    @Override
    public final void run() {
        // Delegates to UpdateListView.refreshList, so posting this runnable runs the refresh on
        // the posting handler's thread.
        UpdateListView.refreshList(listView);
    }
}
