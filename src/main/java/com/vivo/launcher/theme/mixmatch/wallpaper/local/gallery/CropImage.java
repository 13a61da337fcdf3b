/*
 * Loads the picture named by the path extra and closes at once when that fails, so CropView and
 * onOkClick can rely on source. CropView keeps the frame in picture pixels and a picture-to-view
 * scale that each draw recomputes. Drags are turned back into picture pixels through that scale,
 * so onOkClick can cut the frame from source unchanged.
 */
package com.vivo.launcher.theme.mixmatch.wallpaper.local.gallery;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.vivo.launcher.theme.mixmatch.wallpaper.Wallpaper;
import com.vivo.launcher.theme.mixmatch.wallpaper.WallpaperCropActionListener;
import com.vivo.launcher.theme.mixmatch.wallpaper.WallpaperCropImageTitleBar;

import java.io.IOException;

/**
 * Crops a picked picture for Wallpaper. Extras: path (the picture's uri), aspectX/aspectY (the
 * frame's shape) and outputX/outputY (the result's size). The frame is the largest of that shape
 * on the picture and can be dragged; OK puts the framed part, scaled to the output size, into
 * Wallpaper.previewBitmap and returns RESULT_OK.
 */
public class CropImage extends Activity implements WallpaperCropActionListener {
    private Bitmap source;
    private CropView cropView;
    private int outputX;
    private int outputY;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        try {
            source = MediaStore.Images.Media.getBitmap(getContentResolver(),
                    Uri.parse(getIntent().getStringExtra("path")));
        } catch (IOException e) {
            e.printStackTrace();
        }
        // With source null no view is built, and without setResult the caller gets
        // RESULT_CANCELED.
        if (source == null) {
            finish();
            return;
        }
        // Output defaults to the picture's size and aspect defaults to the output, so with no
        // extras an 800x600 picture gets an 800:600 frame covering all of it.
        outputX = getIntent().getIntExtra("outputX", source.getWidth());
        outputY = getIntent().getIntExtra("outputY", source.getHeight());
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        WallpaperCropImageTitleBar titleBar = new WallpaperCropImageTitleBar(this);
        titleBar.setActionListener(this);
        root.addView(titleBar);
        cropView = new CropView(this, getIntent().getIntExtra("aspectX", outputX),
                getIntent().getIntExtra("aspectY", outputY));
        root.addView(cropView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);
    }

    @Override
    public final void onBackClick() {
        onCancelClick();
    }

    @Override
    public final void onCancelClick() {
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public final void onOkClick() {
        Rect frame = cropView.frame;
        Bitmap part = Bitmap.createBitmap(source, frame.left, frame.top, frame.width(), frame.height());
        // Scaled to exactly outputX by outputY, so an output shape unlike the frame's is
        // stretched.
        Bitmap result = Bitmap.createScaledBitmap(part, outputX, outputY, true);
        if (Wallpaper.previewBitmap != null && !Wallpaper.previewBitmap.isRecycled()) {
            Wallpaper.previewBitmap.recycle();
        }
        Wallpaper.previewBitmap = result;
        setResult(RESULT_OK);
        finish();
    }

    /** The picture fitted to the view, with the frame (in picture pixels) drawn over it. */
    private final class CropView extends View {
        final Rect frame = new Rect();
        private final Paint paint = new Paint();
        private float scale = 1f;
        private float lastX;
        private float lastY;

        CropView(Context context, int aspectX, int aspectY) {
            super(context);
            int w = source.getWidth();
            int h = source.getHeight();
            // Compares the two shapes by cross-multiplying in long to avoid int overflow. Example:
            // a 1000x500 picture with aspect 1:1 gives 1000 > 500, so w becomes 500; the frame is
            // 500x500 and is then centred at x 250.
            if ((long) w * aspectY > (long) h * aspectX) {
                w = (int) ((long) h * aspectX / aspectY);
            } else {
                h = (int) ((long) w * aspectY / aspectX);
            }
            // At least one pixel each way, so the crop in onOkClick never has zero size.
            frame.set(0, 0, Math.max(1, w), Math.max(1, h));
            frame.offset((source.getWidth() - frame.width()) / 2, (source.getHeight() - frame.height()) / 2);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(4);
            paint.setColor(Color.YELLOW);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // Fits the whole picture and draws it from the top-left corner: a 2160x1440 picture in
            // a 1080x1600 view gets min(0.5, 1.11) = 0.5 and is drawn 1080x720.
            scale = Math.min((float) getWidth() / source.getWidth(), (float) getHeight() / source.getHeight());
            canvas.drawBitmap(source, null, new RectF(0, 0, source.getWidth() * scale, source.getHeight() * scale), null);
            canvas.drawRect(frame.left * scale, frame.top * scale, frame.right * scale, frame.bottom * scale, paint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_MOVE && scale > 0) {
                // Finger distance divided by scale gives picture pixels, truncated: at scale 0.5 a
                // 10-pixel move shifts the frame 20.
                int dx = (int) ((event.getX() - lastX) / scale);
                int dy = (int) ((event.getY() - lastY) / scale);
                // Clamps the shift so the frame never leaves the picture.
                dx = Math.max(-frame.left, Math.min(dx, source.getWidth() - frame.right));
                dy = Math.max(-frame.top, Math.min(dy, source.getHeight() - frame.bottom));
                frame.offset(dx, dy);
                invalidate();
            }
            // Updated on every event, the down included, so the first move counts from where the
            // finger landed.
            lastX = event.getX();
            lastY = event.getY();
            return true;
        }
    }
}
