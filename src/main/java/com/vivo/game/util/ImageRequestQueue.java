package com.vivo.game.util;

import com.vivo.game.image.ImageLoader;
import com.vivo.game.image.ImageRequest;

/**
 * One picture loader shared by the screens that hand it single pictures.
 */
public class ImageRequestQueue {
    private static ImageLoader loader = null;

    public static synchronized void enqueue(ImageRequest request) {
        if (loader == null) {
            loader = new ImageLoader(request.context);
        }
        loader.loadImage(request);
    }
}
