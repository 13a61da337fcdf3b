package com.vivo.game.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * One picture to fetch into a view. The type tells what the picture is (3 advertisement, 9 topic
 * icon, ...); the default bitmap, when given, is shown when the picture cannot be had.
 */
public class ImageRequest {
    public final String url;
    public final ImageView view;
    public final Context context;
    public final int type;
    public final Bitmap defaultBitmap;

    public ImageRequest(String url, ImageView view, Context context, int type, Bitmap defaultBitmap) {
        this.url = url;
        this.view = view;
        this.context = context;
        this.type = type;
        this.defaultBitmap = defaultBitmap;
    }
}
