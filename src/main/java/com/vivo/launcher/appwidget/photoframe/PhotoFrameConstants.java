/*
 * Intent extra keys sent to the configure screen, the -1 marker for "no frame", and the log tag.
 */
package com.vivo.launcher.appwidget.photoframe;

public final class PhotoFrameConstants {
    public static final String EXTRA_FRAME_WIDGET_ID = "frame_widget_id";
    public static final String EXTRA_FRAME_REFRESH_PHOTO = "frame_photo_refresh";
    public static final int INVALID_FRAME_ID = -1;
    public static final String TAG = "PhotoFrameWidget";
}
