/*
 * Content URI for the per-widget photo rows; BaseColumns adds the standard _id and _count column
 * names.
 */
package com.vivo.launcher.appwidget.photoframe;

import android.net.Uri;
import android.provider.BaseColumns;

public final class PhotoFrameContract implements BaseColumns {

    public static final Uri CONTENT_URI = Uri.parse("content://" + "com.vivo.launcher.appwidget.photoframe" + "/pfimages");
}
