/*
 * Runnable that sets its adapter's clickEnabled back to true once the delayed post from
 * DownloadButtonListener runs.
 */
package com.evmerel.appstore.adapter;

final class ClickEnableRunnable implements Runnable {
    final RecommendListAdapter adapter;

    ClickEnableRunnable(RecommendListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void run() {
        this.adapter.clickEnabled = true;
    }
}
