/*
 * The controller follows one media session at a time. connect() first calls disconnect(), so a
 * callback is never left registered on an old session, then takes the first active session and
 * registers a callback on the main looper. Metadata changes re-run refresh(), and playback changes
 * re-run updatePlayState(). Each getter reads the session live, so with no session the text
 * getters give empty strings and the cover getter gives null. Transport buttons become media-key
 * broadcasts aimed at the session owner's package.
 */
package com.vivo.launcher.appwidget.music;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.MediaSessionManager;
import android.media.session.PlaybackState;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.view.KeyEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * Drives the music widget's two faces from the player's active media session: title, artist and
 * cover from its metadata, play state from its playback state, and media button events sent to
 * the player's package for play, pause, next and previous. The session carries no lyrics, so the lyric face stays empty.
 */
final class MusicController {
    /** The player's session; service is null while no player has an active session. */
    static final class Connection {
        MediaController service;
    }

    final Connection connection = new Connection();
    private final Context context;
    private final VivoDreamMusicCDLayout cdLayout;
    private final VivoDreamMusicLrcLayout lrcLayout;
    /**
     * One MusicState instance is refilled on every refresh() and handed to cdLayout each time.
     */
    private final MusicState state = new MusicState();
    /**
     * connect() registers this with a main-looper Handler, so refresh() and updatePlayState() run
     * on the main thread when the session reports a change.
     */
    private final MediaController.Callback callback = new MediaController.Callback() {
        @Override
        public void onMetadataChanged(MediaMetadata metadata) {
            refresh();
        }

        @Override
        public void onPlaybackStateChanged(PlaybackState playbackState) {
            updatePlayState();
        }
    };
    /**
     * Null until setCoverResources() runs; before that, a song without album art gives refresh() a
     * null cover.
     */
    private Bitmap defaultCover;
    /**
     * Only stored and returned here; nothing in this class reads it.
     */
    private int songMode;

    MusicController(Context context, VivoDreamMusicCDLayout cdLayout, VivoDreamMusicLrcLayout lrcLayout) {
        this.context = context;
        this.cdLayout = cdLayout;
        this.lrcLayout = lrcLayout;
    }

    /**
     * Follows the first active media session, if the system lets this app see them.
     */
    void connect() {
        List<MediaController> sessions = null;
        try {
            MediaSessionManager manager = (MediaSessionManager) context
                    .getSystemService(Context.MEDIA_SESSION_SERVICE);
            // A refused query throws SecurityException, which the catch below logs, leaving
            // sessions null.
            sessions = manager.getActiveSessions(null);
        } catch (SecurityException e) {
            Log.w("MusicController", "media sessions not readable", e);
        }
        // Disconnecting after the query, not before it, still drops the old session when the query
        // fails, so refresh() then clears both faces.
        disconnect();
        if (sessions != null && !sessions.isEmpty()) {
            // Only the first session is followed; any others are ignored until the next connect().
            connection.service = sessions.get(0);
            connection.service.registerCallback(callback, new Handler(Looper.getMainLooper()));
        }
        // Runs even without a session, so the faces are cleared instead of showing a stale song.
        refresh();
    }

    void disconnect() {
        if (connection.service != null) {
            connection.service.unregisterCallback(callback);
            connection.service = null;
        }
    }

    private MediaMetadata metadata() {
        return connection.service == null ? null : connection.service.getMetadata();
    }

    boolean isOnline() {
        return false;
    }

    boolean isUsb() {
        return false;
    }

    /**
     * True both with no session and with a session that reports no metadata; refresh() then clears
     * both faces.
     */
    boolean isEmpty() {
        return metadata() == null;
    }

    String getSongName() {
        MediaMetadata metadata = metadata();
        String title = metadata == null ? null : metadata.getString(MediaMetadata.METADATA_KEY_TITLE);
        return title == null ? "" : title;
    }

    String getArtist() {
        MediaMetadata metadata = metadata();
        String artist = metadata == null ? null : metadata.getString(MediaMetadata.METADATA_KEY_ARTIST);
        return artist == null ? "" : artist;
    }

    Bitmap getMusicImage() {
        MediaMetadata metadata = metadata();
        return metadata == null ? null : metadata.getBitmap(MediaMetadata.METADATA_KEY_ALBUM_ART);
    }

    /**
     * Always null; a null list passed to VivoDreamMusicLrcListView.setLrcList removes its adapter.
     */
    ArrayList getLrcList() {
        return null;
    }

    /**
     * With nothing to load, the lyric face is told the load has finished straight away.
     */
    void loadLyric() {
        lrcLayout.onLrcLoadFinished();
    }

    int getSongMode() {
        return songMode;
    }

    void setSongMode(int mode) {
        songMode = mode;
    }

    /**
     * For one press, sends a down event and then an up event with the same timestamps, as two
     * broadcasts limited to the session owner's package; with no session nothing is sent.
     */
    private void sendMediaButton(int keyCode) {
        if (connection.service != null) {
            long now = SystemClock.uptimeMillis();
            int[] actions = { KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP };
            for (int action : actions) {
                Intent intent = new Intent(Intent.ACTION_MEDIA_BUTTON);
                intent.setPackage(connection.service.getPackageName());
                // downTime and eventTime are both the same uptime value, and the repeat count is
                // 0.
                intent.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(now, now, action, keyCode, 0));
                context.sendBroadcast(intent);
            }
        }
    }

    void next() {
        sendMediaButton(KeyEvent.KEYCODE_MEDIA_NEXT);
    }

    void prev() {
        sendMediaButton(KeyEvent.KEYCODE_MEDIA_PREVIOUS);
    }

    void playOrPause() {
        sendMediaButton(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
    }

    void onlineNext() {
        next();
    }

    void onlinePrev() {
        prev();
    }

    /**
     * The online next and prev calls reuse next() and prev(), while play and pause send the
     * separate PLAY and PAUSE keys instead of the toggle.
     */
    void onlinePlay() {
        sendMediaButton(KeyEvent.KEYCODE_MEDIA_PLAY);
    }

    void onlinePause() {
        sendMediaButton(KeyEvent.KEYCODE_MEDIA_PAUSE);
    }

    /**
     * Only STATE_PLAYING counts; paused, buffering, stopped or a missing state all read as not
     * playing.
     */
    private boolean isPlaying() {
        PlaybackState playback = connection.service == null ? null : connection.service.getPlaybackState();
        return playback != null && playback.getState() == PlaybackState.STATE_PLAYING;
    }

    /**
     * Touches only the play indicators of both faces, not the title or cover, so playback changes
     * skip a full refresh().
     */
    void updatePlayState() {
        boolean playing = isPlaying();
        cdLayout.playMusic2(playing);
        lrcLayout.playMusic3(playing);
    }

    /**
     * Shows the session's song on both faces, or their defaults without one.
     */
    void refresh() {
        if (isEmpty()) {
            cdLayout.forceClearMusic();
            lrcLayout.forceClearMusic();
            return;
        }
        state.playing = isPlaying();
        // Album art is read twice from the live metadata; without art, defaultCover is used.
        state.coverImage = getMusicImage() == null ? defaultCover : getMusicImage();
        cdLayout.onUpdate(state);
        lrcLayout.onUpdate();
    }

    /**
     * Opens the player that owns the session.
     */
    void openMusicPlayer() {
        // With no session there is no package to open, so nothing starts.
        if (connection.service == null) {
            return;
        }
        // getLaunchIntentForPackage gives null for a package without a launcher activity, and then
        // nothing is started.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(connection.service.getPackageName());
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    void setCoverResources(Bitmap defaultCover, Bitmap mixBitmap, int width, int height) {
        this.defaultCover = defaultCover;
    }

    static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        // The last argument turns on filtering while scaling.
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * The cover at width × height with the CD mask drawn over it.
     */
    static Bitmap mixCover(Bitmap cover, Bitmap mix, int width, int height) {
        // Both bitmaps are stretched over the full width × height rectangle, cover first and mask
        // second, so the cover shows through the mask's transparent pixels; a 500×500 cover and a
        // 200×200 target give a 200×200 result.
        Bitmap mixed = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(mixed);
        Rect bounds = new Rect(0, 0, width, height);
        canvas.drawBitmap(cover, null, bounds, null);
        canvas.drawBitmap(mix, null, bounds, null);
        return mixed;
    }
}
