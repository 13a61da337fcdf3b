/*
 * Drives the CD-style music widget view, which shows the current title, artist, a round cover, and
 * play/pause, previous and next buttons, all fed by a MusicController passed in through putValue.
 * The update entry points (onUpdate, playMusic2, updateQueryData, onInnerWidgetActive and the
 * online variants) read title, artist and artwork from the controller and compare them with what
 * is on screen, so only what changed is animated or redrawn. Title and artist changes animate only
 * while the view is both active and up; otherwise the text is set directly. Cover art is scaled to
 * a density-based CD size, blended with an overlay bitmap and cross-faded between two stacked
 * image views. onFinishInflate binds the child views, and several methods use the controller
 * without a null check, so putValue must run before them.
 */
package com.vivo.launcher.appwidget.music;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.vivo.launcher.R;

public class VivoDreamMusicCDLayout extends FrameLayout implements
        View.OnClickListener {
    /**
     * Overlay bitmap blended onto covers by mixCover. It is loaded in putValue, and most cover
     * paths skip their update while it is still null.
     */
    private Bitmap mixBitmap = null;
    /**
     * Default album image, already mixed with the overlay at CD size, so resets can reuse it
     * without mixing again.
     */
    private Bitmap defaultCover = null;
    /**
     * cdImageFront receives each new cover and fades in, while cdImageBack sits behind it and
     * fades out during refreshCover.
     */
    ImageView cdImageBack;
    ImageView cdImageFront;
    Bitmap currentCover = null;
    /**
     * Pixel size that every cover is scaled to before mixing; the constructor replaces these
     * defaults based on screen density.
     */
    private int cdWidth = 236;
    private int cdHeight = 236;
    /**
     * Set by onInnerWidgetActive and onInnerWidgetInactive; together with thisUp it decides
     * whether text changes animate or are applied at once.
     */
    private boolean active = false;
    private boolean thisUp = true;
    /**
     * Package-visible. The previous title animation is cancelled only while this flag is true.
     */
    boolean songAnimRunning = false;
    /**
     * Each new title is compared with this value as well as with the view text, and a match
     * suppresses the animation.
     */
    String lastSongName = "";
    boolean singerAnimRunning = false;
    String lastArtist = "";
    TextView songNameView;
    TextView artistView;
    private ImageButton nextButton;
    private ImageButton prevButton;
    private ImageButton pauseButton;
    private ImageButton playButton;
    private AnimatorSet songNameAnimator;
    private AnimatorSet singerAnimator;
    private MusicController musicController;
    /**
     * Timestamps for isClickTooFast. A single pair is shared by all four control buttons, so a
     * quick press of a different button is also rejected.
     */
    private long clickTime = 0L;
    private long lastClickTime = 0L;

    public VivoDreamMusicCDLayout(Context context,
            AttributeSet attrs) {
        super(context, attrs);
        Log.i("VivoDreamMusicCDLayout", "create VivoDreamMusicCDLayout..");
        // Picks the CD size from screen density: fixed sizes for 1.5, 2.0 and 3.0, and otherwise
        // 79 multiplied by density, truncated to int. For example, a density of 2.625 gives
        // (int)(79 × 2.625) = (int)207.375 = 207 pixels. Density 3.0 uses 236, one less than the
        // formula would give.
        float density = context.getResources().getDisplayMetrics().density;
        if (density == 1.5D) {
            this.cdWidth = 118;
            this.cdHeight = 118;
        } else if (density == 2.0F) {
            this.cdWidth = 158;
            this.cdHeight = 158;
        } else if (density == 3.0F) {
            this.cdWidth = 236;
            this.cdHeight = 236;
        } else {
            this.cdWidth = ((int) (79.0F * density));
            this.cdHeight = ((int) (79.0F * density));
        }
        Log.i("VivoDreamMusicCDLayout", " cdWidth: " + this.cdWidth
                + ", cdHeight: " + this.cdHeight);
    }

    /**
     * Animates only while the view is active and up; otherwise the title is replaced immediately.
     * A still-running title animation is cancelled first so two sets never drive the view at once.
     * The new set slides the title 80 px right while fading it out over 500 ms, after a 50 ms
     * delay. On this path the new title goes only to the SongNameAnimListener, not to the view.
     */
    private void playSongNameAnimator2(String songName) {
        if ((this.active) && (this.thisUp)) {
            if ((this.songNameAnimator != null) && (this.songAnimRunning)) {
                this.songNameAnimator.cancel();
            }
            Log.i("VivoDreamMusicCDLayout", " playSongNameAnimator("
                    + songName + ", 50)");
            ObjectAnimator translationAnimator = ObjectAnimator.ofFloat(
                    this.songNameView, View.TRANSLATION_X, new float[] { 0.0F,
                            80.0F });
            ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(
                    this.songNameView, View.ALPHA, new float[] { 1.0F, 0.0F });
            this.songNameAnimator = new AnimatorSet();
            this.songNameAnimator.addListener(new SongNameAnimListener(this,
                    songName));
            this.songNameAnimator.setDuration(500L);
            this.songNameAnimator.setStartDelay(50L);
            this.songNameAnimator.playTogether(new Animator[] {
                    translationAnimator, alphaAnimator });
            this.songNameAnimator.start();
            return;
        }
        this.songNameView.setText(songName);
    }

    /**
     * Same pattern as the title animator, applied to the artist line: a 50 px slide with a fade
     * over 500 ms and no start delay, with the new artist handed to SingerAnimListener. When the
     * view is inactive or not up, the text is set directly.
     */
    private void playSingerAnimator2(String artist) {
        if ((this.active) && (this.thisUp)) {
            if ((this.singerAnimator != null) && (this.singerAnimRunning)) {
                this.singerAnimator.cancel();
            }
            Log.i("VivoDreamMusicCDLayout", " playSingerAnimator("
                    + artist + ", 0)");
            ObjectAnimator translationAnimator = ObjectAnimator.ofFloat(
                    this.artistView, View.TRANSLATION_X, new float[] { 0.0F,
                            50.0F });
            ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(
                    this.artistView, View.ALPHA, new float[] { 1.0F, 0.0F });
            this.singerAnimator = new AnimatorSet();
            this.singerAnimator.addListener(new SingerAnimListener(this,
                    artist));
            this.singerAnimator.setDuration(500L);
            this.singerAnimator.setStartDelay(0L);
            this.singerAnimator.playTogether(new Animator[] { translationAnimator,
                    alphaAnimator });
            this.singerAnimator.start();
            return;
        }
        this.artistView.setText(artist);
    }

    public static void doNothing() {
    }

    public static void onCurrentLrcContentChanged() {
        Log.i("VivoDreamMusicCDLayout", "onCurrentLrcContentChanged..");
    }

    public static void onLrcLoadFinished() {
        Log.i("VivoDreamMusicCDLayout", "onLrcLoadFinished..");
    }

    /**
     * Cross-fades to currentCover, which callers assign beforehand. The front view switches to the
     * new bitmap at once and goes from 40% to full opacity, while the back view fades from opaque
     * to transparent; both take 500 ms. CoverFadeListener, given this layout, receives the back
     * animator's events.
     */
    private void refreshCover() {
        this.cdImageFront.setImageBitmap(this.currentCover);
        ObjectAnimator frontAnimator = ObjectAnimator.ofFloat(
                this.cdImageFront, "alpha", new float[] { 0.4F, 1.0F });
        frontAnimator.setDuration(500L);
        frontAnimator.start();
        ObjectAnimator backAnimator = ObjectAnimator.ofFloat(
                this.cdImageBack, "alpha", new float[] { 1.0F, 0.0F });
        backAnimator.setDuration(500L);
        backAnimator.addListener(new CoverFadeListener(this));
        backAnimator.start();
    }

    // Treats a click within 500 ms of the previous accepted one as too fast.
    private boolean isClickTooFast() {
        this.clickTime = System.currentTimeMillis();
        // lastClickTime moves only when a click is accepted. Taps 200 ms apart after an accepted
        // tap at 0 are rejected at 200 and 400 and accepted at 600. Math.abs also rejects a click
        // if the clock moves back by less than 500 ms, and the initial 0 lets the first click
        // through.
        if (Math.abs(this.clickTime - this.lastClickTime) < 500L) {
            return true;
        } else {
            this.lastClickTime = this.clickTime;
            return false;
        }
    }

    /**
     * Resets the view to the default title, artist and cover only when the controller reports
     * neither online nor USB playback; otherwise the current display stays. Unlike
     * forceClearMusic, it does not cancel running text animations.
     */
    public final void emptyMusic() {
        Log.i("VivoDreamMusicCDLayout", "emptyMusic..");
        Log.i(
                "VivoDreamMusicCDLayout",
                " isUsb: " + this.musicController.isUsb() + ", isOnline: "
                        + this.musicController.isOnline());
        if ((!this.musicController.isOnline()) && (!this.musicController.isUsb())) {
            // The play button is shown and the pause button hidden.
            this.playButton.setVisibility(View.VISIBLE);
            this.pauseButton.setVisibility(View.GONE);
            this.songNameView.setText(R.string.def_song_name);
            this.artistView.setText(R.string.def_singer_name);
            this.currentCover = this.defaultCover;
            this.cdImageFront.setImageBitmap(this.currentCover);
            this.cdImageBack.setImageBitmap(this.currentCover);
        }
    }

    /**
     * Unlike emptyMusic, it ignores the controller's online and USB state. It cancels any running
     * title and artist animation before writing the default strings and cover.
     */
    public final void forceClearMusic() {
        Log.i("VivoDreamMusicCDLayout", "forceClearMusic..");
        this.playButton.setVisibility(View.VISIBLE);
        this.pauseButton.setVisibility(View.GONE);
        if ((this.songNameAnimator != null) && (this.songAnimRunning)) {
            this.songNameAnimator.cancel();
        }
        if ((this.singerAnimator != null) && (this.singerAnimRunning)) {
            this.singerAnimator.cancel();
        }
        this.songNameView.setText(getResources()
                .getString(R.string.def_song_name));
        this.artistView.setText(getResources().getString(
                R.string.def_singer_name));
        this.currentCover = this.defaultCover;
        this.cdImageFront.setImageBitmap(this.currentCover);
        this.cdImageBack.setImageBitmap(this.currentCover);
    }

    /**
     * Leaves the controller untouched; the only effect is the display reset done by
     * forceClearMusic.
     */
    public final void killMusicService() {
        Log.i("VivoDreamMusicCDLayout", "killMusicService..");
        forceClearMusic();
    }

    /**
     * Marks the view active so later text changes animate, then syncs with the controller unless
     * it is null or in USB mode. The cover is rebuilt only when the title is non-empty and differs
     * from the displayed one, the controller is not empty and the overlay is loaded. The artist is
     * checked separately from the title.
     */
    public final void onInnerWidgetActive() {
        Log.i("VivoDreamMusicCDLayout", "onInnerWidgetActive..");
        this.active = true;
        if ((this.musicController != null) && (!this.musicController.isUsb())) {
            String songName = this.musicController.getSongName();
            Log.i("VivoDreamMusicCDLayout", "songName: " + songName);
            if ((!"".equals(songName))
                    && (!this.songNameView.getText().toString().equals(songName))) {
                // A title that differs from the view text but equals lastSongName gets no
                // animation, but the cover below is still checked.
                if (!this.lastSongName.equals(songName))
                    playSongNameAnimator2(songName);
                if (!this.musicController.isEmpty()) {
                    Bitmap musicImage = this.musicController.getMusicImage();
                    if ((musicImage != null) && (this.mixBitmap != null)) {
                        // Artwork that already matches cdWidth × cdHeight skips scaling. For
                        // example, a 500×500 image on a 2.0-density screen is scaled to 158×158
                        // before mixing.
                        if ((musicImage.getWidth() != this.cdWidth)
                                || (musicImage.getHeight() != this.cdHeight)) {
                            musicImage = MusicController.scaleBitmap(musicImage,
                                    this.cdWidth, this.cdHeight);
                        }
                        Bitmap mixedCover = MusicController.mixCover(
                                musicImage, this.mixBitmap, this.cdWidth,
                                this.cdHeight);
                        // sameAs compares pixel data, so a cover identical to the one already
                        // shown does not restart the cross-fade.
                        if (!mixedCover.sameAs(this.currentCover)) {
                            this.currentCover = mixedCover;
                            refreshCover();
                        }
                    }
                }
            }
            String artist = this.musicController.getArtist();
            Log.i("VivoDreamMusicCDLayout", "artist: " + artist);
            // Both placeholder artist strings are mapped to the localized unknown-artist text
            // before comparing. A track reported as "Unknown" whose localized label is already
            // shown therefore produces no animation.
            if (("<unknown>".equals(artist)) || ("Unknown".equals(artist)))
                artist = getResources().getString(R.string.unknown_artist);
            if ((!"".equals(artist))
                    && (!this.artistView.getText().toString().equals(artist))
                    && (!this.lastArtist.equals(artist)))
                playSingerAnimator2(artist);
        }
    }

    /**
     * Only clears the flag; title and artist changes after this are applied without animation.
     */
    public final void onInnerWidgetInactive() {
        Log.i("VivoDreamMusicCDLayout", "onInnerWidgetInactive..");
        this.active = false;
    }

    /**
     * Resets to defaults whenever the controller is not online, whatever the USB state; emptyMusic
     * additionally requires non-USB.
     */
    public final void onStorageState() {
        Log.i("VivoDreamMusicCDLayout",
                "storageState.. isOnline: " + this.musicController.isOnline());
        if (!this.musicController.isOnline()) {
            this.playButton.setVisibility(View.VISIBLE);
            this.pauseButton.setVisibility(View.GONE);
            this.songNameView.setText(R.string.def_song_name);
            this.artistView.setText(R.string.def_singer_name);
            this.currentCover = this.defaultCover;
            this.cdImageFront.setImageBitmap(this.currentCover);
            this.cdImageBack.setImageBitmap(this.currentCover);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Log.i("VivoDreamMusicCDLayout", "onAttachedToWindow..");
    }

    /**
     * Taps on the CD area or cover open the music player in every mode. In online mode the four
     * buttons call the online commands directly, with no debouncing. Otherwise, outside USB mode,
     * prev, next and play/pause are debounced by isClickTooFast and sent to the local commands. In
     * USB mode, button taps have no effect.
     */
    @Override
    public void onClick(View view) {
        Log.i("VivoDreamMusicCDLayout", "onClick");
        if ((view.getId() == R.id.layout_cd)
                || (view.getId() == R.id.cd_cover)) {
            this.musicController.openMusicPlayer();
            return;
        }else if (this.musicController.isOnline()) {
            Log.i("VivoDreamMusicCDLayout", " isOnline: true");
            if (view.getId() == R.id.btn_prev) {
                this.musicController.onlinePrev();
            } else if (view.getId() == R.id.btn_next) {
                this.musicController.onlineNext();
            } else if (view.getId() == R.id.btn_play) {
                this.musicController.onlinePlay();
            } else if (view.getId() == R.id.btn_pause) {
                this.musicController.onlinePause();
            }
            return;
        } else {
        Log.i("VivoDreamMusicCDLayout",
                " isEmpty: " + this.musicController.isEmpty() + " isUsb: "
                        + this.musicController.isUsb());
        if (!this.musicController.isUsb()) {
            if (view.getId() == R.id.btn_prev) {
                if (!isClickTooFast())
                    this.musicController.prev();
            } else {
                if (view.getId() == R.id.btn_next) {
                    if (!isClickTooFast())
                        this.musicController.next();
                    return;
                }

                // The id check comes first, so taps on other views never reach isClickTooFast and
                // cannot use up a click slot. Play and pause share one toggle, followed by a
                // play-state refresh.
                if (((view.getId() == R.id.btn_pause) || (view.getId() == R.id.btn_play))
                        && (!isClickTooFast())) {
                    this.musicController.playOrPause();
                    this.musicController.updatePlayState();
                    return;
                }
            }
        }
        return;
        }

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Log.i("VivoDreamMusicCDLayout", "onDetachedFromWindow..");
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        Log.i("VivoDreamMusicCDLayout", "onFinishInflate..");
        this.cdImageFront = ((ImageView) findViewById(R.id.cd1));
        this.cdImageBack = ((ImageView) findViewById(R.id.cd2));
        this.songNameView = ((TextView) findViewById(R.id.song_name));
        this.artistView = ((TextView) findViewById(R.id.artist));
        this.nextButton = ((ImageButton) findViewById(R.id.btn_next));
        this.prevButton = ((ImageButton) findViewById(R.id.btn_prev));
        this.pauseButton = ((ImageButton) findViewById(R.id.btn_pause));
        this.playButton = ((ImageButton) findViewById(R.id.btn_play));
    }

    /**
     * Skipped entirely in USB mode. Title and artist animate only when non-empty and different
     * from both the view text and the remembered value. The cover is rescaled, mixed and
     * cross-faded only when its pixels change.
     */
    public final void onUpdate(MusicState musicState) {
        Log.i("VivoDreamMusicCDLayout", "onUpdate..");
        if (!this.musicController.isUsb()) {
            String songName = this.musicController.getSongName();
            Log.i("VivoDreamMusicCDLayout", "songName: " + songName
                    + " mActive: " + this.active + " mIsThisUp: " + this.thisUp);
            if ((!"".equals(songName))
                    && (!this.songNameView.getText().toString().equals(songName))
                    && (!this.lastSongName.equals(songName)))
                playSongNameAnimator2(songName);
            String artist = this.musicController.getArtist();
            Log.i("VivoDreamMusicCDLayout", "artist: " + artist);
            if (("<unknown>".equals(artist)) || ("Unknown".equals(artist)))
                artist = getResources().getString(R.string.unknown_artist);
            if ((!"".equals(artist))
                    && (!this.artistView.getText().toString().equals(artist))
                    && (!this.lastArtist.equals(artist)))
                playSingerAnimator2(artist);
            Bitmap musicImage = this.musicController.getMusicImage();
            if (musicImage != null) {
                if ((musicImage.getWidth() != this.cdWidth)
                        || (musicImage.getHeight() != this.cdHeight))
                    musicImage = MusicController.scaleBitmap(musicImage,
                            this.cdWidth, this.cdHeight);
                Bitmap mixedCover = MusicController.mixCover(musicImage,
                        this.mixBitmap, this.cdWidth, this.cdHeight);
                if (!mixedCover.sameAs(this.currentCover)) {
                    this.currentCover = mixedCover;
                    refreshCover();
                }
            }
            // Exactly one of the two buttons is visible: pause while playing, play otherwise.
            if (musicState.playing) {
                this.pauseButton.setVisibility(View.VISIBLE);
                this.playButton.setVisibility(View.GONE);
            } else {
                this.playButton.setVisibility(View.VISIBLE);
                this.pauseButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Online counterpart of onUpdate. The buttons are set from musicState first, then title and
     * artist go through the same change checks. There is no USB check, and the cover is handled
     * separately by onUpdateImageAtOnline.
     */
    public final void onUpdateAtOnline(MusicState musicState) {
        Log.i("VivoDreamMusicCDLayout", "onUpdateAtOnline..");
        if (musicState.playing) {
            this.pauseButton.setVisibility(View.VISIBLE);
            this.playButton.setVisibility(View.GONE);
        } else {
            this.playButton.setVisibility(View.VISIBLE);
            this.pauseButton.setVisibility(View.GONE);
        }
        String songName = this.musicController.getSongName();
        String artist = this.musicController.getArtist();
        Log.i("VivoDreamMusicCDLayout", " songName: " + songName + ", artist: "
                + artist);
        if ((!"".equals(songName))
                && (!this.songNameView.getText().toString().equals(songName))
                && (!this.lastSongName.equals(songName)))
            playSongNameAnimator2(songName);
        if (("<unknown>".equals(artist)) || ("Unknown".equals(artist)))
            artist = getResources().getString(R.string.unknown_artist);
        if ((!"".equals(artist))
                && (!this.artistView.getText().toString().equals(artist))
                && (!this.lastArtist.equals(artist)))
            playSingerAnimator2(artist);
    }

    /**
     * Uses the state's cover as it is, without the scaling and overlay applied to local artwork,
     * and falls back to the mixed default when it is null. The cross-fade runs even if the image
     * has not changed.
     */
    public final void onUpdateImageAtOnline(MusicState musicState) {
        Log.i("VivoDreamMusicCDLayout", "onUpdateImageAtOnline..");
        this.currentCover = musicState.coverImage;
        if (this.currentCover == null)
            this.currentCover = this.defaultCover;
        refreshCover();
    }

    /**
     * Sets the play/pause buttons from the flag even without a controller. With a controller, it
     * applies the same title, artist and cover checks as onUpdate, skipping the cover when artwork
     * or overlay is missing. It has no USB check.
     */
    public final void playMusic2(boolean playing) {
        Log.i("VivoDreamMusicCDLayout", "playMusic(" + playing + ")");
        if (playing) {
            this.pauseButton.setVisibility(View.VISIBLE);
            this.playButton.setVisibility(View.GONE);
        } else {
            this.playButton.setVisibility(View.VISIBLE);
            this.pauseButton.setVisibility(View.GONE);
        }
        if (this.musicController != null) {
            String songName = this.musicController.getSongName();
            Log.i("VivoDreamMusicCDLayout", " songName: " + songName
                    + " mActive: " + this.active + " mIsThisUp: " + this.thisUp);
            if ((!"".equals(songName))
                    && (!this.songNameView.getText().toString().equals(songName))
                    && (!this.lastSongName.equals(songName)))
                playSongNameAnimator2(songName);
            String artist = this.musicController.getArtist();
            Log.i("VivoDreamMusicCDLayout", " artist: " + artist);
            if (("<unknown>".equals(artist)) || ("Unknown".equals(artist)))
                artist = getResources().getString(R.string.unknown_artist);
            if ((!"".equals(artist))
                    && (!this.artistView.getText().toString().equals(artist))
                    && (!this.lastArtist.equals(artist)))
                playSingerAnimator2(artist);
            Bitmap musicImage = this.musicController.getMusicImage();
            if ((musicImage != null) && (this.mixBitmap != null)) {
                if ((musicImage.getWidth() != this.cdWidth)
                        || (musicImage.getHeight() != this.cdHeight)) {
                    musicImage = MusicController.scaleBitmap(musicImage,
                            this.cdWidth, this.cdHeight);
                }
                Bitmap mixedCover = MusicController.mixCover(musicImage,
                        this.mixBitmap, this.cdWidth, this.cdHeight);
                if (!mixedCover.sameAs(this.currentCover)) {
                    this.currentCover = mixedCover;
                    refreshCover();
                }
            }
        }
    }

    /**
     * One-time setup that must follow onFinishInflate. It stores the controller, loads the overlay
     * and default album bitmaps, mixes the default at CD size and shares both with the controller.
     * It then resets both cover views and texts to defaults and registers this object as click
     * handler for the four buttons and for the layout itself.
     */
    public final void putValue(MusicController controller) {
        Log.i("VivoDreamMusicCDLayout", "putValue..");
        this.musicController = controller;
        this.mixBitmap = ((BitmapDrawable) getResources().getDrawable(
                R.drawable.com_vivo_launcher_appwidget_music_cd_mix))
                .getBitmap();
        this.defaultCover = ((BitmapDrawable) getResources().getDrawable(
                R.drawable.com_vivo_launcher_appwidget_music_album_photo_def))
                .getBitmap();
        this.defaultCover = MusicController.mixCover(this.defaultCover,
                this.mixBitmap, this.cdWidth, this.cdHeight);
        this.musicController.setCoverResources(this.defaultCover, this.mixBitmap, this.cdWidth,
                this.cdHeight);
        this.currentCover = this.defaultCover;
        this.cdImageFront.setImageBitmap(this.currentCover);
        this.cdImageBack.setImageBitmap(this.currentCover);
        this.songNameView.setText(R.string.def_song_name);
        this.artistView.setText(R.string.def_singer_name);
        this.nextButton.setOnClickListener(this);
        this.prevButton.setOnClickListener(this);
        this.pauseButton.setOnClickListener(this);
        this.playButton.setOnClickListener(this);
        setOnClickListener(this);
    }

    /**
     * While false, title and artist changes are written directly instead of animated.
     */
    public final void setThisUp(boolean thisUp) {
        this.thisUp = thisUp;
    }

    /**
     * Applies queried data only when the controller is neither in USB mode nor empty. The artist
     * is normalized before either comparison. The cover is refreshed only for a non-empty title
     * with both artwork and overlay present, and the buttons follow musicState.playing.
     */
    public final void updateQueryData(MusicState musicState) {
        Log.i("VivoDreamMusicCDLayout", "updateQueryData..");
        boolean usb = this.musicController.isUsb();
        boolean empty = this.musicController.isEmpty();
        Log.i("VivoDreamMusicCDLayout", "isUsb: " + usb + ", isEmpty: "
                + empty);
        if ((!usb) && (!empty)) {
            String songName = this.musicController.getSongName();
            String artist = this.musicController.getArtist();
            Log.i("VivoDreamMusicCDLayout", "songName: " + songName + " artist: "
                    + artist);
            if (("<unknown>".equals(artist)) || ("Unknown".equals(artist)))
                artist = getResources().getString(R.string.unknown_artist);
            if ((!"".equals(songName))
                    && (!this.songNameView.getText().toString().equals(songName))
                    && (!this.lastSongName.equals(songName)))
                playSongNameAnimator2(songName);
            if ((!"".equals(artist))
                    && (!this.artistView.getText().toString().equals(artist))
                    && (!this.lastArtist.equals(artist)))
                playSingerAnimator2(artist);
            Bitmap musicImage = this.musicController.getMusicImage();
            Log.i("VivoDreamMusicCDLayout", "musicImg: " + musicImage);
            if ((!"".equals(songName)) && (musicImage != null)
                    && (this.mixBitmap != null)) {
                if ((musicImage.getWidth() != this.cdWidth)
                        || (musicImage.getHeight() != this.cdHeight)) {
                    musicImage = MusicController.scaleBitmap(musicImage,
                            this.cdWidth, this.cdHeight);
                }
                Bitmap mixedCover = MusicController.mixCover(musicImage,
                        this.mixBitmap, this.cdWidth, this.cdHeight);
                if (!mixedCover.sameAs(this.currentCover)) {
                    this.currentCover = mixedCover;
                    refreshCover();
                }
            }
            if (musicState.playing) {
                this.pauseButton.setVisibility(View.VISIBLE);
                this.playButton.setVisibility(View.GONE);
            } else {
                this.playButton.setVisibility(View.VISIBLE);
                this.pauseButton.setVisibility(View.GONE);
            }
        }
    }
}
