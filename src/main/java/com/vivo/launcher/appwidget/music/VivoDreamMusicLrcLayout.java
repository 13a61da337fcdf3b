/*
 * Drives the lyrics panel of the music widget: a lyric list view plus three play-mode buttons, one
 * shown at a time, backed by a MusicController set through putValue. A song change clears
 * lrcReady, and the lyrics are then either taken from the controller's current list or requested
 * with loadLyric. onLrcLoadFinished hands the list to the list view and sets lrcReady. After that,
 * onUpdatePlayTime moves the current line while the panel is active and no animation is flagged.
 * Mode-button clicks advance the play mode in a fixed cycle and pass it to the controller.
 */
package com.vivo.launcher.appwidget.music;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.vivo.launcher.R;

import java.util.ArrayList;

public class VivoDreamMusicLrcLayout extends FrameLayout implements
        View.OnClickListener {
    /**
     * active is toggled by onInnerWidgetActive and onInnerWidgetInactive, and animRunning by
     * setAnimRunning; both gate onUpdatePlayTime.
     */
    private boolean active = false;
    private boolean thisUp = false;
    private boolean animRunning = false;
    private MusicController musicController;
    private VivoDreamMusicLrcListView lrcListView;
    private ArrayList lrcList;
    /**
     * False from a song change until onLrcLoadFinished, so line updates for a list that is not
     * loaded yet are ignored.
     */
    private boolean lrcReady = false;
    /**
     * Title whose lyrics were last requested or shown. playMusic3 compares against it to avoid
     * reloading, and the resets set it to empty so the next play reloads.
     */
    private String lastSongName = "";
    private ImageButton loopAllButton;
    private ImageButton loopOneButton;
    private ImageButton randButton;
    private long clickTime = 0L;
    private long lastClickTime = 0L;

    public VivoDreamMusicLrcLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        Log.i("VivoDreamMusicLrcLayout", "create VivoDreamMusicLrcLayout");
    }

    /**
     * Each mode maps to one visible button: 0 shows the random button, 1 loop-all and 2 loop-one.
     * Any other value leaves the buttons as they are.
     */
    private void setModeButtonsVisible(int mode) {
        if (mode == 0) {
            this.loopAllButton.setVisibility(View.GONE);
            this.loopOneButton.setVisibility(View.GONE);
            this.randButton.setVisibility(View.VISIBLE);
        } else if (mode == 1){
            this.loopAllButton.setVisibility(View.VISIBLE);
            this.loopOneButton.setVisibility(View.GONE);
            this.randButton.setVisibility(View.GONE);
        } else if (mode == 2) {
            this.loopAllButton.setVisibility(View.GONE);
            this.loopOneButton.setVisibility(View.VISIBLE);
            this.randButton.setVisibility(View.GONE);
        }
    }

    public static void doNothing() {
    }

    public static void onCurrentLrcContentChanged() {
        Log.i("VivoDreamMusicLrcLayout", "onCurrentLrcContentChanged");
    }

    public static void onKillMusicService() {
        Log.i("VivoDreamMusicLrcLayout", "killMusicService..");
    }

    /**
     * Clears lastSongName as well as the list, so the next playMusic3 call reloads lyrics even for
     * the same title. It acts only when the controller reports neither online nor USB playback.
     */
    public final void emptyMusic() {
        Log.i("VivoDreamMusicLrcLayout",
                "emptyMusic.. isOnline: " + this.musicController.isOnline());
        if ((!this.musicController.isOnline())
                && (!this.musicController.isUsb())) {
            this.lastSongName = "";
            this.lrcListView.setLrcList(null);
        }
    }

    public final void forceClearMusic() {
        Log.i("VivoDreamMusicLrcLayout", "forceClearMusic..");
        this.lastSongName = "";
        this.lrcListView.setLrcList(null);
    }

    /**
     * Mode buttons are synced only once the controller has a connection with a non-null service;
     * otherwise only the active flag changes.
     */
    public final void onInnerWidgetActive() {
        Log.i("VivoDreamMusicLrcLayout", "onInnerWidgetActive..");
        this.active = true;
        if ((this.musicController != null)
                && (this.musicController.connection != null)
                && (this.musicController.connection.service != null)) {
            int songMode = this.musicController.getSongMode();
            Log.i("VivoDreamMusicLrcLayout", " songMode:" + songMode);
            if (songMode == 0)
                setModeButtonsVisible(0);
            else if (songMode == 1) {
                setModeButtonsVisible(1);
            } else if (songMode == 2) {
                setModeButtonsVisible(2);
            }
        }
    }

    public final void onInnerWidgetInactive() {
        Log.i("VivoDreamMusicLrcLayout", "onInnerWidgetInactive..");
        this.active = false;
    }

    /**
     * Marks lyrics ready even when the list is null; the list view then receives null, and
     * play-time updates resume.
     */
    public final void onLrcLoadFinished() {
        Log.i("VivoDreamMusicLrcLayout", "onLrcLoadFinished");
        this.lrcList = this.musicController.getLrcList();
        if (this.lrcList == null)
            Log.i("VivoDreamMusicLrcLayout", " mLrcList: null");
        else
            Log.i("VivoDreamMusicLrcLayout",
                    " mLrcList.size: " + this.lrcList.size());
        this.lrcListView.setLrcList(this.lrcList);
        this.lrcReady = true;
    }

    public final void onStorageState() {
        Log.i("VivoDreamMusicLrcLayout", "storageState.. isOnline: "
                + this.musicController.isOnline());
        if (!this.musicController.isOnline()) {
            this.lastSongName = "";
            this.lrcListView.setLrcList(null);
        }
    }

    /**
     * Ignored until lyrics are loaded, while the panel is inactive, or while an animation is
     * flagged. A null lyric with index above 0 resets the list, a non-null lyric moves the current
     * line to index, and a null lyric at index 0 or below does nothing. thisUp is logged but not
     * tested.
     */
    public final void onUpdatePlayTime(long position, int index,
            String lrc) {
        Log.i("VivoDreamMusicLrcLayout", "onUpdatePlayTime");
        Log.i("VivoDreamMusicLrcLayout", " pos: " + position
                + " index: " + index + " lrc: " + lrc);
        Log.i("VivoDreamMusicLrcLayout", " mLrcReady: " + this.lrcReady
                + " mActive: " + this.active + " mIsThisUp: " + this.thisUp
                + " mIsAnimRunning: " + this.animRunning);
        if ((this.lrcReady) && (this.active) && (!this.animRunning))
            if ((lrc == null) && (index > 0))
                this.lrcListView.reset();
            else if (lrc != null)
                this.lrcListView.setCurrentLine(index);
    }

    /**
     * Records the title and syncs the mode buttons unconditionally. Outside USB mode, it takes the
     * controller's current list directly, resets the list view and clears lrcReady until
     * onLrcLoadFinished.
     */
    public final void onUpdate() {
        Log.i("VivoDreamMusicLrcLayout", "onUpdate..");
        this.lastSongName = this.musicController.getSongName();
        int songMode = this.musicController.getSongMode();
        Log.i("VivoDreamMusicLrcLayout", " songMode:" + songMode);
        if (songMode == 0)
            setModeButtonsVisible(0);
        else if (songMode == 1) {
            setModeButtonsVisible(1);
        } else if (songMode == 2) {
            setModeButtonsVisible(2);
        }
        if (!this.musicController.isUsb()) {
            Log.i("VivoDreamMusicLrcLayout", "updateMusicLyric..");
            this.lrcReady = false;
            this.lrcList = this.musicController.getLrcList();
            this.lrcListView.setLrcList(this.lrcList);
            this.lrcListView.reset();
        }
    }

    /**
     * Loads lyrics only when playback starts on a title different from lastSongName. For example,
     * resuming the same title after a pause loads nothing, while a new title triggers loadLyric
     * once.
     */
    public final void playMusic3(boolean playing) {
        Log.i("VivoDreamMusicLrcLayout", "playMusic(" + playing + ")");
        if ((this.musicController != null) && (!this.musicController.isUsb())) {
            if (playing) {
                String songName = this.musicController.getSongName();
                if (!songName.equals(this.lastSongName)) {
                    this.lastSongName = songName;
                    this.lrcReady = false;
                    this.musicController.loadLyric();
                }
            }
        }
    }

    public final void putValue(MusicController controller) {
        Log.i("VivoDreamMusicLrcLayout", "putValue..");
        this.musicController = controller;
        this.loopAllButton.setOnClickListener(this);
        this.loopOneButton.setOnClickListener(this);
        this.randButton.setOnClickListener(this);
    }

    /**
     * Does nothing before putValue has set a controller.
     */
    public final void refreshMusicState() {
        if (this.musicController != null) {
            this.musicController.refresh();
        }
    }

    /**
     * While true, onUpdatePlayTime leaves the lyric list alone.
     */
    public final void setAnimRunning(boolean animRunning) {
        this.animRunning = animRunning;
    }

    /**
     * Unlike playMusic3, it requests lyrics for any non-empty title, even one already loaded.
     */
    public final void updateQueryData() {
        Log.i("VivoDreamMusicLrcLayout", "updateQueryData..");
        if ((this.musicController != null) && (!this.musicController.isUsb())) {
            String songName = this.musicController.getSongName();
            if ((songName != null) && (!"".equals(songName))) {
                this.lastSongName = songName;
                this.lrcReady = false;
                this.musicController.loadLyric();
            }
        }
    }

    // Treats a click within 500 ms of the previous accepted one as too fast.
    private boolean isClickTooFast() {
        this.clickTime = System.currentTimeMillis();
        // Rejected clicks leave lastClickTime unchanged, so taps keep being dropped until 500 ms
        // after the last accepted one. The three mode buttons share this single pair of
        // timestamps.
        if (Math.abs(this.clickTime - this.lastClickTime) < 500) {
            return true;
        } else {
            this.lastClickTime = this.clickTime;
            return false;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Log.i("VivoDreamMusicLrcLayout", "onAttachedToWindow..");
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

    @Override
    public void onClick(View view) {
        Log.i("VivoDreamMusicLrcLayout", "onClick..");
        // Each button advances the mode one step in the cycle 1, 2, 0, 1. Loop-all, shown in mode
        // 1, switches to 2; loop-one switches to 0; random switches to 1. The buttons are updated
        // before the controller is told.
        if (view.getId() == R.id.btn_loop_all) {
            if (!isClickTooFast()) {
                setModeButtonsVisible(2);
                this.musicController.setSongMode(2);
            }
        } else if (view.getId() == R.id.btn_loop_one) {
            if (!isClickTooFast()) {
                setModeButtonsVisible(0);
                this.musicController.setSongMode(0);
            }
        } else if (view.getId() == R.id.btn_rand) {
            if (!isClickTooFast()) {
                setModeButtonsVisible(1);
                this.musicController.setSongMode(1);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Log.i("VivoDreamMusicLrcLayout", "onDetachedFromWindow..");
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        Log.i("VivoDreamMusicLrcLayout", "onFinishInflate..");
        // Children are taken by position, so the layout must keep the order list view, loop-all,
        // loop-one, random; any other order breaks these casts.
        this.lrcListView = ((VivoDreamMusicLrcListView) getChildAt(0));
        this.loopAllButton = ((ImageButton) getChildAt(1));
        this.loopOneButton = ((ImageButton) getChildAt(2));
        this.randButton = ((ImageButton) getChildAt(3));
    }
}
