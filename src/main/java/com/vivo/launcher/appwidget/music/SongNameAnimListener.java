/*
 * Carries the song name that one slide animation will bring in and keeps the layout's fields in
 * step with it. At start the layout is marked busy and records the name; at end the text is
 * swapped in and the view is reset.
 */
package com.vivo.launcher.appwidget.music;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * The title slides out, then comes back with the new song name.
 */
final class SongNameAnimListener extends AnimatorListenerAdapter {
    private final VivoDreamMusicCDLayout layout;
    private final String songName;

    SongNameAnimListener(VivoDreamMusicCDLayout layout, String songName) {
        this.layout = layout;
        this.songName = songName;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        layout.songAnimRunning = true;
        // lastSongName changes when the slide begins, before the view shows the new title.
        layout.lastSongName = songName;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        layout.songAnimRunning = false;
        layout.songNameView.setText(songName);
        // Clearing the offset and alpha left by the slide-out makes the new title appear in place
        // and fully opaque.
        layout.songNameView.setTranslationX(0.0F);
        layout.songNameView.setAlpha(1.0F);
    }
}
