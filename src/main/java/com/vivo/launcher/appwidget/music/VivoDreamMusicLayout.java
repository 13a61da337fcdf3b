/*
 * After inflation it finds its two face children by type, builds one MusicController over both,
 * and gives it to each face. Attaching to a window connects the controller to the active media
 * session, and detaching disconnects it. The launcher's startPlay and stopPlay pass activity on to
 * both faces; the create and delete calls do nothing.
 */
package com.vivo.launcher.appwidget.music;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.vivo.launcher.classic.InnerWidgetCallback;

/**
 * The music widget: owns the cover face and the lyric face, hands both the one controller, and
 * follows the player's session while it is on the screen.
 */
public class VivoDreamMusicLayout extends FrameLayout implements InnerWidgetCallback {
    private VivoDreamMusicCDLayout cdLayout;
    private VivoDreamMusicLrcLayout lrcLayout;
    private MusicController controller;

    public VivoDreamMusicLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Both faces must be direct children. If a type appears twice the last one wins; if a face
        // is missing its field stays null and putValue below fails.
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof VivoDreamMusicCDLayout) {
                cdLayout = (VivoDreamMusicCDLayout) getChildAt(i);
            } else if (getChildAt(i) instanceof VivoDreamMusicLrcLayout) {
                lrcLayout = (VivoDreamMusicLrcLayout) getChildAt(i);
            }
        }
        controller = new MusicController(getContext(), cdLayout, lrcLayout);
        cdLayout.putValue(controller);
        lrcLayout.putValue(controller);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Depends on onFinishInflate() having built the controller.
        controller.connect();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        controller.disconnect();
    }

    @Override
    public void startPlay() {
        cdLayout.onInnerWidgetActive();
        lrcLayout.onInnerWidgetActive();
    }

    @Override
    public void stopPlay() {
        cdLayout.onInnerWidgetInactive();
        lrcLayout.onInnerWidgetInactive();
    }

    @Override
    public void onInnerWidgetViewCreated(int innerWidgetId) {
    }

    @Override
    public void onInnerWidgetDeleted(int innerWidgetId) {
    }
}
