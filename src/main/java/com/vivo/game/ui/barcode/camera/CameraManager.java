package com.vivo.game.ui.barcode.camera;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * The camera of the barcode screen: opens it on the preview surface, hands single preview frames
 * to a handler and names the square of the screen that the viewfinder frames.
 */
public final class CameraManager {
    private static CameraManager instance = null;

    private final Context context;
    private Camera camera = null;
    private Rect framingRect = null;

    private CameraManager(Context context) {
        this.context = context;
    }

    public static void init(Context context) {
        if (instance == null) {
            instance = new CameraManager(context.getApplicationContext());
        }
    }

    public static CameraManager get() {
        return instance;
    }

    public void openDriver(SurfaceHolder holder) throws IOException {
        if (camera == null) {
            camera = Camera.open();
            if (camera == null) {
                throw new IOException("no camera");
            }
            camera.setPreviewDisplay(holder);
        }
    }

    public void closeDriver() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    public void startPreview() {
        if (camera != null) {
            camera.startPreview();
        }
    }

    public void stopPreview() {
        if (camera != null) {
            camera.stopPreview();
        }
    }

    /** The next preview frame goes to the handler as message what, with the width and height. */
    public void requestPreviewFrame(final Handler handler, final int what) {
        if (camera == null) {
            return;
        }
        camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
            public void onPreviewFrame(byte[] data, Camera camera) {
                Camera.Size size = camera.getParameters().getPreviewSize();
                handler.obtainMessage(what, size.width, size.height, data).sendToTarget();
            }
        });
    }

    /** The centred square, three fifths of the screen's narrower side, where codes are read. */
    public Rect getFramingRect() {
        if (framingRect == null) {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            Point screen = new Point(metrics.widthPixels, metrics.heightPixels);
            int side = Math.min(screen.x, screen.y) * 3 / 5;
            int left = (screen.x - side) / 2;
            int top = (screen.y - side) / 2;
            framingRect = new Rect(left, top, left + side, top + side);
        }
        return framingRect;
    }
}
