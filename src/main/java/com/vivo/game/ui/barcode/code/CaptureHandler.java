/*
 * Runs the barcode screen's decode loop across two threads. The constructor starts a background
 * HandlerThread, starts the camera preview and asks CameraManager for one frame, which arrives on
 * that thread. decode turns the frame into a ZXing result and posts DECODED or FAILED back to this
 * handler on the main thread. A failure asks for the next single frame, so one frame is worked on
 * at a time. A success asks for none, which ends the loop. stop ends the thread and drops results
 * still queued.
 */
package com.vivo.game.ui.barcode.code;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.HybridBinarizer;
import com.vivo.game.ui.barcode.camera.CameraManager;

import java.util.Collection;
import java.util.EnumMap;
import java.util.Map;
import java.util.Vector;

/**
 * Reads codes from the camera: each preview frame is decoded on a thread of its own; a code
 * found goes to the barcode screen with a picture of the frame, else the next frame is asked for.
 */
final class CaptureHandler extends Handler {
    /**
     * Message codes: DECODE goes to the decode thread with a frame, and DECODED and FAILED come
     * back to this main-thread handler.
     */
    private static final int DECODE = 1;
    private static final int DECODED = 2;
    private static final int FAILED = 3;

    private final BarcodeActivity activity;
    private final HandlerThread decodeThread;
    private final Handler decodeHandler;
    private final MultiFormatReader reader = new MultiFormatReader();
    /**
     * Cleared by stop, so a decode still running then can post after the queue is emptied and
     * handleMessage drops it.
     */
    private boolean running = true;

    CaptureHandler(BarcodeActivity activity, Vector decodeFormats, String characterSet) {
        super(Looper.getMainLooper());
        this.activity = activity;
        Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        // Without this hint the reader keeps its own formats, and an empty vector counts as none.
        if (decodeFormats != null && !decodeFormats.isEmpty()) {
            hints.put(DecodeHintType.POSSIBLE_FORMATS, (Collection<BarcodeFormat>) decodeFormats);
        }
        if (characterSet != null) {
            hints.put(DecodeHintType.CHARACTER_SET, characterSet);
        }
        reader.setHints(hints);
        decodeThread = new HandlerThread("barcode-decode");
        decodeThread.start();
        // Frames from the camera's one-shot callback are decoded here, off the main thread, with
        // the width in arg1 and the height in arg2.
        decodeHandler = new Handler(decodeThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == DECODE) {
                    decode((byte[]) msg.obj, msg.arg1, msg.arg2);
                }
            }
        };
        // The preview must be running before a frame can be asked for.
        CameraManager.get().startPreview();
        CameraManager.get().requestPreviewFrame(decodeHandler, DECODE);
    }

    private void decode(byte[] data, int width, int height) {
        // The whole frame is decoded (crop at 0,0 at full size, not mirrored), and its thumbnail
        // becomes the picture sent with the result.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height,
                false);
        try {
            Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
            int[] pixels = source.renderThumbnail();
            Bitmap bitmap = Bitmap.createBitmap(pixels, source.getThumbnailWidth(), source.getThumbnailHeight(),
                    Bitmap.Config.ARGB_8888);
            obtainMessage(DECODED, new Object[] {result, bitmap}).sendToTarget();
        } catch (ReaderException e) {
            obtainMessage(FAILED).sendToTarget();
        } finally {
            // Clears the reader's state after every attempt, hit or miss, so the next frame starts
            // fresh.
            reader.reset();
        }
    }

    @Override
    public void handleMessage(Message msg) {
        if (!running) {
            return;
        }
        if (msg.what == DECODED) {
            Object[] found = (Object[]) msg.obj;
            Result result = (Result) found[0];
            for (ResultPoint point : result.getResultPoints()) {
                activity.getViewfinderView().addPossibleResultPoint(point);
            }
            activity.handleDecode(result, (Bitmap) found[1]);
        } else if (msg.what == FAILED) {
            // Only a failure asks for another frame, so reading stops after the first code found.
            CameraManager.get().requestPreviewFrame(decodeHandler, DECODE);
        }
    }

    void stop() {
        // The flag is set first so that late results are ignored. Quitting the thread's looper
        // then drops frames not yet decoded, and the removals drop results already posted.
        running = false;
        CameraManager.get().stopPreview();
        decodeThread.quit();
        removeMessages(DECODED);
        removeMessages(FAILED);
    }
}
