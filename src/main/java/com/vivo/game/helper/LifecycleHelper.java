package com.vivo.game.helper;

import android.app.Activity;

import com.vivo.game.image.ImageLoader;

/**
 * The ImageLoader of a screen, released with it.
 */
public class LifecycleHelper extends ImageLoader {
    public LifecycleHelper(Activity activity) {
        super(activity);
    }
}
