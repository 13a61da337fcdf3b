/*
 * Posted to the feedback handler when an image cannot be decoded, it shows a short toast in the
 * page's context.
 */
package com.vivo.launcher.settings;

import android.widget.Toast;

final class ShowFailToast implements Runnable {

    private final ImageSaveTask task;

    ShowFailToast(ImageSaveTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        Toast.makeText(task.feedback.getContext(), "无法获取该图片", Toast.LENGTH_SHORT).show();
    }
}
