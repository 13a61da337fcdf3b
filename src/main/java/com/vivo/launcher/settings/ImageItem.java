/*
 * Holder pairing a picked image's uri string and thumbnail with its view and saved copy; file
 * starts null and is set after a copy is written.
 */
package com.vivo.launcher.settings;

import android.graphics.Bitmap;
import android.view.View;

import java.io.File;

final class ImageItem {

    final UserFeedback owner;

    String path;

    Bitmap thumbnail;

    View view;

    File file;

    public ImageItem(UserFeedback feedback, String path, Bitmap thumbnail) {
        owner = feedback;
        this.path = path;
        this.thumbnail = thumbnail;
        file = null;
    }
}
