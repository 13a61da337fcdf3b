/*
 * Runs the scan screen. It opens the camera once a preview surface exists, leaves decoding to a
 * CaptureHandler, and on a decode beeps, vibrates and starts ScanResultActivity. onResume and the
 * surface callbacks share the hasSurface flag, so initCamera runs from whichever of them finds the
 * surface ready. onPause stops the handler and closes the camera driver. The decoded text and
 * bitmap go into static fields that ScanResultActivity reads back, and the bitmap also travels as
 * PNG bytes in the intent.
 */
package com.vivo.game.ui.barcode.code;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import com.google.zxing.Result;
import com.vivo.game.ui.barcode.camera.CameraManager;
import com.vivo.game.ui.barcode.camera.ViewfinderView;
import com.vivo.launcher.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * This activity opens the camera and does the scanning.
 */
public class BarcodeActivity extends Activity implements SurfaceHolder.Callback {

    private CaptureHandler captureHandler = null;
    private ViewfinderView viewfinderView = null;
    private boolean hasSurface = false;
    /**
     * Stays null here and is passed to CaptureHandler as it is, together with characterSet.
     */
    private Vector decodeFormats = null;
    private String characterSet = null;
    /**
     * Static so that getRemindView can reach it without an instance. onDestroy clears it only
     * while it still belongs to this activity.
     */
    private static TextView remindView = null;
    private InactivityTimer inactivityTimer = null;
    private MediaPlayer mediaPlayer = null;
    private boolean playBeep = false;
    private boolean vibrate = false;
    /**
     * import the scan result string and bitmap, will use it in the activity of
     * handle scan result
     */
    private static String resultText = null;
    /**
     * Static so it outlives this activity for ScanResultActivity to read; each decode overwrites
     * it.
     */
    private static Bitmap scanBitmap = null;

    /**
     * @see android.app.Activity#onCreate
     * @param icicle
     */
    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.game_barcode);
        // Set up here, before any CameraManager.get() call in onResume, onPause or the surface
        // callbacks.
        CameraManager.init(getApplication());
        viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
        inactivityTimer = new InactivityTimer(this);
        remindView = (TextView) findViewById(R.id.remind_msg);
    }
    
    @Override
    protected void onDestroy() {
        inactivityTimer.shutdown();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        // A newer instance may already have stored its own TextView in the shared static field.
        // Only this activity's view is dropped, so the field no longer holds on to a destroyed
        // activity.
        if (remindView != null && remindView.getContext() == this) {
            remindView = null;
        }
        super.onDestroy();
    }

    /**
     * resume camera and Handler
     * 
     * @see android.app.Activity#onResume
     */
    @Override
    protected void onResume() {
        super.onResume();
        SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
        SurfaceHolder surfaceholder = surfaceView.getHolder();

        // If the surface lasted through a pause, the camera reopens right away. Otherwise
        // surfaceCreated opens it once the surface exists.
        if (hasSurface) {
            initCamera(surfaceholder);
        } else {
            surfaceholder.addCallback(this);
            surfaceholder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }

        playBeep = true;
        AudioManager audiomanager = (AudioManager) getSystemService(AUDIO_SERVICE);
        // Silent or vibrate mode turns the beep off.
        if (audiomanager.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            playBeep = false;
        }
        // The player is built once and reused on later resumes; onDestroy releases it.
        if (playBeep && mediaPlayer == null) {
            // The volume keys adjust the same stream the beep plays on.
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            AssetFileDescriptor assetfiledescriptor = getResources().openRawResourceFd(R.raw.beep);
            try {
                mediaPlayer.setDataSource(assetfiledescriptor.getFileDescriptor(),
                        assetfiledescriptor.getStartOffset(), assetfiledescriptor.getLength());
                assetfiledescriptor.close();
                mediaPlayer.setVolume(0.1F, 0.1F);
                mediaPlayer.prepare();
            } catch (IOException ioexception) {
                // If the sound fails to load, the player is dropped, so handleDecode skips the
                // beep.
                mediaPlayer = null;
            }
        }
        vibrate = true;
        remindView.setText(R.string.game_barcode_remind_msg);

    }

    /**
     * pause camera and Handler
     * 
     * @see android.app.Activity#onPause
     */
    @Override
    protected void onPause() {
        super.onPause();
        // Setting the handler to null lets initCamera build a fresh one on the next resume after
        // the driver reopens.
        if (captureHandler != null) {
            captureHandler.stop();
            captureHandler = null;
        }
        CameraManager.get().closeDriver();
    }

    /**
     * init the camera and handler
     * 
     * @param surfaceholder
     */
    private void initCamera(SurfaceHolder surfaceholder) {
        // If opening the camera fails, captureHandler stays null, so getHandler returns null and
        // no decoding starts.
        try {
            CameraManager.get().openDriver(surfaceholder);
        } catch (IOException ioexception) {
            return;
        } catch (RuntimeException runtimeexception) {
            return;
        }
        if (captureHandler == null) {
            captureHandler = new CaptureHandler(this, decodeFormats, characterSet);
        }
        
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceholder, int format, int width, int height) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceholder) {
        // The guard keeps a repeated callback from opening the camera a second time while the
        // surface is already known.
        if (!hasSurface) {
            hasSurface = true;
            initCamera(surfaceholder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceholder) {
        // Cleared so the next onResume registers for surfaceCreated instead of opening the camera
        // on a surface that is gone.
        hasSurface = false;
    }

    public final ViewfinderView getViewfinderView() {
        return viewfinderView;
    }

    public final Handler getHandler() {
        return captureHandler;
    }

    public final void drawViewfinder() {
        viewfinderView.clearResultBitmap();
    }

    public static TextView getRemindView() {
        return remindView;
    }

    /**
     * Handler scan result
     * 
     * @param result
     * @param bitmap
     */
    public final void handleDecode(Result result, Bitmap bitmap) {
        inactivityTimer.onActivity();

        if (playBeep && mediaPlayer != null) {
            mediaPlayer.start();
        }
        if (vibrate) {
            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            vibrator.vibrate(200L);
        }

        // Only the constructor's effects are used; the instance is not kept.
        new ScanHistoryRecorder(this);

        resultText = result.getText();
        scanBitmap = bitmap;
        Intent intent = new Intent();
        intent.setClass(BarcodeActivity.this, ScanResultActivity.class);
        // The PNG bytes back up the static field: ScanResultActivity decodes them only when
        // getResultBitmap gives null. Android ignores the quality value 75 for PNG. With no
        // bitmap, the intent carries no extras.
        if (scanBitmap != null) {
            ByteArrayOutputStream bas = new ByteArrayOutputStream();
            scanBitmap.compress(Bitmap.CompressFormat.PNG, 75, bas);
            Bundle bundle = new Bundle();
            bundle.putByteArray("barcode_bitmap", bas.toByteArray());

            intent.putExtras(bundle);

        }
        startActivity(intent);

    }

    public static String getResultText() {
        return resultText;
    }

    public static Bitmap getResultBitmap() {
        return scanBitmap;
    }
}
