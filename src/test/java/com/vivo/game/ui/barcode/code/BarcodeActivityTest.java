/*
 * Feeds a QR code into the barcode scanner through Robolectric's camera shadow, then follows the
 * decoded text to the result screen, where it is copied to the clipboard and opened. The scanner
 * reaches the camera through CameraManager's singleton. The test reads that singleton's private
 * camera field by reflection after surfaceCreated has run, then hands a synthetic preview frame to
 * the callback the activity registered. The ringer is set to silent before the activity is built.
 */
package com.vivo.game.ui.barcode.code;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceView;
import android.widget.TextView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.vivo.game.ui.barcode.camera.CameraManager;
import com.vivo.launcher.R;
import java.lang.reflect.Field;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BarcodeActivityTest {
    @Test
    public void aQrCodeBeforeTheCameraIsReadAndItsTextCopiedAndOpened() throws Exception {
        String text = "https://store.example/game/101";
        // a phone set to silent: the scan vibrates instead of beeping
        android.media.AudioManager audio = (android.media.AudioManager) org.robolectric.RuntimeEnvironment.getApplication()
                .getSystemService(Context.AUDIO_SERVICE);
        audio.setRingerMode(android.media.AudioManager.RINGER_MODE_SILENT);
        BarcodeActivity barcode = Robolectric.buildActivity(BarcodeActivity.class).setup().get();
        // Called by hand so the scanner opens the camera; the reflective read below needs that
        // camera to exist.
        barcode.surfaceCreated(((SurfaceView) barcode.findViewById(R.id.preview_view)).getHolder());

        // Robolectric's camera plays the device: it shows a QR code in one preview frame (NV21)
        Field field = CameraManager.class.getDeclaredField("camera");
        field.setAccessible(true);
        Camera camera = (Camera) field.get(CameraManager.get());
        int size = 240;
        Camera.Parameters parameters = camera.getParameters();
        // The preview size matches the frame built below, so the decoder reads the buffer with the
        // same width and height.
        parameters.setPreviewSize(size, size);
        camera.setParameters(parameters);
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
        // NV21 holds a full-size luma plane followed by chroma at half the luma's size, so 240 ×
        // 240 pixels take 57,600 + 28,800 = 86,400 bytes. Filling with 128 makes the chroma
        // neutral.
        byte[] frame = new byte[size * size * 3 / 2];
        java.util.Arrays.fill(frame, (byte) 128);
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                // Only the luma plane is written: a set module becomes black (0) and every other
                // pixel white (255), so the code reads as pure greyscale.
                frame[y * size + x] = code.get(x, y) ? 0 : (byte) 255;
            }
        }
        shadowOf(camera).invokePreviewCallback(frame);
        Intent result = null;
        // Waits up to 200 rounds of 25 ms for the scanner to decode the frame and start the result
        // activity, running the main looper each round.
        for (int i = 0; i < 200 && result == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
            result = shadowOf(barcode).getNextStartedActivity();
        }

        // Built from the very intent the scanner sent, so the text it shows is the decoded one.
        ScanResultActivity shown = Robolectric.buildActivity(ScanResultActivity.class, result).setup().get();
        assertEquals(text, ((TextView) shown.findViewById(R.id.download_url)).getText().toString());
        shown.findViewById(R.id.copy_content_btn).performClick();
        ClipboardManager clipboard = (ClipboardManager) shown.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(text, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // The download button must start an activity whose data is the decoded text itself.
        shown.findViewById(R.id.download_btn).performClick();
        assertEquals(text, shadowOf(shown).getNextStartedActivity().getDataString());
    }
}
