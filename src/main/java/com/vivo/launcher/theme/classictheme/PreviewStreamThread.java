package com.vivo.launcher.theme.classictheme;

import com.vivo.launcher.theme.classictheme.colorutil.NetworkUtilities;

import java.io.InputStream;

final class PreviewStreamThread extends Thread {
    final PreviewDataTask task;
    private final String url;

    /**
     * Constructor.
     * @param listTask
     * @param constURL
     */
    PreviewStreamThread(PreviewDataTask listTask, String constURL) {
        this.task = listTask;
        this.url = constURL;
    }

    @Override
    public final void run() {
        super.run();
        InputStream is = NetworkUtilities.getStream(OnlineThemeViewPager.appContext, this.url, this.task.pager.itemIndex);
        // The stream is handed to the pager first, and the pager's connection is disconnected only
        // afterwards. So parseThemeList must finish reading before it returns.
        this.task.pager.parseThemeList(is);
        if (this.task.pager.connection != null) {
            this.task.pager.connection.disconnect();
        }
    }
}
