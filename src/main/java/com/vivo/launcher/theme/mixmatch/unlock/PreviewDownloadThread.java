/*
 * Opens a stream for the URL through NetworkUtilities and hands it to
 * OnlineUnlockViewPager.parseUnlockList for the task's pager, all on this background thread.
 */
package com.vivo.launcher.theme.mixmatch.unlock;

import static com.vivo.launcher.theme.mixmatch.unlock.OnlineUnlockViewPager.appContext;

import java.io.InputStream;

import com.vivo.launcher.theme.classictheme.colorutil.NetworkUtilities;

final class PreviewDownloadThread extends Thread {
    final PreviewDataTask task;
    
    private final String url;

    PreviewDownloadThread(PreviewDataTask aTask, String url) {
        task = aTask;
        this.url = url;
    }

    @Override
    public void run() {
        super.run();
        InputStream inputStream = NetworkUtilities.openStream(appContext, url);
        OnlineUnlockViewPager.parseUnlockList(task.pager, inputStream);
    }
}
