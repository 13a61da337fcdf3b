/*
 * Stand-in for the music player in the music widget's place (appwidget/music/MusicController):
 * an active media session as another app's player shows it, playing the list in
 * stubs/data/music/tracks.txt (title|artist|cover colour; the cover is a solid square of that
 * colour). Media button events (ACTION_MEDIA_BUTTON broadcasts to its package) play, pause, skip
 * and go back, and its session tells its callbacks (through Robolectric's media controller). Add
 * getController() to Robolectric's media session manager to make it the active session.
 */
package stubs;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.media.session.PlaybackState;
import android.view.KeyEvent;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowMediaController;

public class StubMediaPlayer extends BroadcastReceiver {
    private final List<String[]> tracks = new ArrayList<>();
    private final MediaController controller;
    private final ShadowMediaController session;
    private int index;
    private boolean playing;

    public StubMediaPlayer(Context context) throws IOException {
        for (String line : Files.readAllLines(StubServer.data("music", "tracks.txt").toPath())) {
            if (!line.startsWith("#")) {
                tracks.add(line.split("\\|"));
            }
        }
        controller = new MediaSession(context, "StubMediaPlayer").getController();
        session = Shadows.shadowOf(controller);
        session.setPackageName(context.getPackageName());
        session.setMetadata(metadata());
        session.setPlaybackState(playbackState());
        context.registerReceiver(this, new IntentFilter(Intent.ACTION_MEDIA_BUTTON));
    }

    public MediaController getController() {
        return controller;
    }

    private MediaMetadata metadata() {
        String[] track = tracks.get(index);
        Bitmap cover = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        cover.eraseColor(Color.parseColor(track[2]));
        return new MediaMetadata.Builder()
                .putString(MediaMetadata.METADATA_KEY_TITLE, track[0])
                .putString(MediaMetadata.METADATA_KEY_ARTIST, track[1])
                .putBitmap(MediaMetadata.METADATA_KEY_ALBUM_ART, cover)
                .build();
    }

    private PlaybackState playbackState() {
        return new PlaybackState.Builder()
                .setState(playing ? PlaybackState.STATE_PLAYING : PlaybackState.STATE_PAUSED, 0, 1f)
                .build();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
        if (event == null || event.getAction() != KeyEvent.ACTION_UP) {
            return;
        }
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                playing = !playing;
                break;
            case KeyEvent.KEYCODE_MEDIA_PLAY:
                playing = true;
                break;
            case KeyEvent.KEYCODE_MEDIA_PAUSE:
                playing = false;
                break;
            case KeyEvent.KEYCODE_MEDIA_NEXT:
                index = (index + 1) % tracks.size();
                session.setMetadata(metadata());
                // Setting metadata on Robolectric's media controller shadow only stores it, so the
                // registered callbacks are called here by hand; a real media session tells its
                // controllers' callbacks itself when its metadata changes.
                session.executeOnMetadataChanged(metadata());
                break;
            case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                index = (index + tracks.size() - 1) % tracks.size();
                session.setMetadata(metadata());
                session.executeOnMetadataChanged(metadata());
                break;
            default:
                return;
        }
        session.setPlaybackState(playbackState());
        session.executeOnPlaybackStateChanged(playbackState());
    }
}
