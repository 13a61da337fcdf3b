/*
 * Carries the artist that one slide animation will bring in and keeps the layout's fields in step
 * with it. At start the layout is marked busy and records the artist; at end the text is swapped
 * in and the view is reset.
 */
package com.vivo.launcher.appwidget.music;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * The artist slides out, then comes back with the new artist.
 */
final class SingerAnimListener extends AnimatorListenerAdapter {
    private final VivoDreamMusicCDLayout layout;
    private final String artist;

    SingerAnimListener(VivoDreamMusicCDLayout layout, String artist) {
        this.layout = layout;
        this.artist = artist;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        layout.singerAnimRunning = true;
        // lastArtist changes when the slide begins, before the view shows the new name.
        layout.lastArtist = artist;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        layout.singerAnimRunning = false;
        layout.artistView.setText(artist);
        // Clearing the offset and alpha left by the slide-out makes the new name appear in place
        // and fully opaque.
        layout.artistView.setTranslationX(0.0F);
        layout.artistView.setAlpha(1.0F);
    }
}
