package com.vivo.launcher.appwidget.music;

import android.graphics.Bitmap;

/**
 * What the player reports: its cover and whether it plays.
 */
final class MusicState {
    Bitmap coverImage;
    boolean playing;
}
