/*
 * Draws the scan overlay on top of a camera preview. It masks everything outside the framing
 * rectangle from CameraManager, then fills the rectangle with the result bitmap if one is set, or
 * else with a border, a pulsing laser line and decoder hint points. Points come in through
 * addPossibleResultPoint and are used up by the next onDraw. That draw swaps in a fresh set and
 * keeps the old batch one more frame at lower opacity. While resultBitmap is null, each draw
 * schedules the next redraw, so the animation keeps going; clearResultBitmap returns to that
 * state.
 */
package com.vivo.game.ui.barcode.camera;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.google.zxing.ResultPoint;
import com.vivo.launcher.R;

import java.util.Collection;
import java.util.HashSet;

/**
 * This view is overlaid on top of the camera preview. It adds the viewfinder
 * rectangle and a mask outside it, as well as the laser scanner
 * animation and result points.
 */
public final class ViewfinderView extends View {

    /**
     * Opacity steps for the laser, one step per frame. At the 100 ms redraw interval, the 8 steps
     * give one full rise and fall about every 800 ms.
     */
    private static final int[] SCANNER_ALPHA = { 0, 64, 128, 192, 255, 192, 128, 64 };

    private final Paint paint;

    private final int maskColor;
    private final int resultColor;
    private final int frameColor;
    private final int laserColor;
    private final int resultPointColor;
    private int scannerAlphaIndex;

    private Bitmap resultBitmap;

    /**
     * Points reported since the last draw, held as ResultPoint values in a raw Collection.
     */
    private Collection possibleResultPoints;
    /**
     * The batch drawn in the previous frame, drawn again faintly for one more frame. It is null
     * when that frame had no new points.
     */
    private Collection lastResultPoints;

    // This constructor is used when the class is built from an XML resource.
    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);

        paint = new Paint();
        Resources resources = getResources();
        maskColor = resources.getColor(R.color.viewfinder_mask);
        resultColor = resources.getColor(R.color.result_view);
        frameColor = resources.getColor(R.color.viewfinder_frame);
        laserColor = resources.getColor(R.color.viewfinder_laser);
        resultPointColor = resources.getColor(R.color.possible_result_points);
        scannerAlphaIndex = 0;
        // Capacity 5. After each draw the set is replaced rather than cleared, so the batch handed
        // to lastResultPoints is not changed afterwards.
        possibleResultPoints = new HashSet(5);
    }

    /**
     * set bitmap null
     */
    public final void clearResultBitmap() {
        resultBitmap = null;
        invalidate();
    }

    /**
     * The point appears only on the next onDraw. Its x and y are offsets from the framing
     * rectangle's top-left corner.
     */
    public final void addPossibleResultPoint(ResultPoint resultpoint) {
        possibleResultPoints.add(resultpoint);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        Rect rect = CameraManager.get().getFramingRect();
        // With no framing rectangle nothing is drawn. The delayed redraw at the end is also
        // skipped, so the animation stops until something else invalidates the view.
        if (rect == null) {
            return;
        }
        int width = canvas.getWidth();
        int height = canvas.getHeight();
        Log.d("ViewfinderView", "the width is " + rect.width());
        Log.d("ViewfinderView", "the height is " + rect.height());
        paint.setColor(resultBitmap == null ? maskColor : resultColor);
        // Four bands cover the area above, left of, right of and below the rectangle. The +1
        // treats right and bottom as inclusive, e.g. left 100 and right 300 leave x 100 through
        // 300 unmasked.
        canvas.drawRect(0.0F, 0.0F, width, rect.top, paint);
        canvas.drawRect(0.0F, rect.top, rect.left, rect.bottom + 1, paint);
        canvas.drawRect(rect.right + 1, rect.top, width, rect.bottom + 1, paint);
        canvas.drawRect(0.0F, rect.bottom + 1, width, height, paint);

        if (resultBitmap != null) {
            paint.setAlpha(255);
            Log.d("ViewfinderView", "bitmap width is " + resultBitmap.getWidth() + " height is "
                    + resultBitmap.getHeight());
            canvas.drawBitmap(resultBitmap, rect.left, rect.top, paint);
        } else {
            paint.setColor(frameColor);
            // The border is 2 pixels thick, drawn as top, left, right and bottom strips that stay
            // within the inclusive edges.
            canvas.drawRect(rect.left, rect.top, rect.right + 1, rect.top + 2, paint);
            canvas.drawRect(rect.left, rect.top + 2, rect.left + 2, rect.bottom - 1, paint);
            canvas.drawRect(rect.right - 1, rect.top, rect.right + 1, rect.bottom - 1, paint);
            canvas.drawRect(rect.left, rect.bottom - 1, rect.right + 1, rect.bottom + 1, paint);
            // the laser line pulses by cycling through the alpha values
            paint.setColor(laserColor);
            paint.setAlpha(SCANNER_ALPHA[scannerAlphaIndex]);
            // The index wraps after the last entry, so 7 goes back to 0.
            scannerAlphaIndex = (scannerAlphaIndex + 1) % SCANNER_ALPHA.length;
            // Vertical centre of the frame: top 100 and height 200 give middle 200, and the laser
            // covers rows 199 to 201, three pixels tall.
            int middle = rect.height() / 2 + rect.top;
            canvas.drawRect(rect.left + 2, middle - 1, rect.right - 1, middle + 2, paint);

            Collection currentPossible = possibleResultPoints;
            Collection currentLast = lastResultPoints;
            if (currentPossible.isEmpty()) {
                // No new points, so nothing fades next frame; the batch from the previous frame
                // (currentLast) is still drawn once below.
                lastResultPoints = null;

            } else {
                // A new set goes in before drawing, so points added after this call belong to the
                // next batch. The current batch moves to lastResultPoints.
                possibleResultPoints = new HashSet(5);
                lastResultPoints = currentPossible;
                paint.setAlpha(255);
                paint.setColor(resultPointColor);
                for (ResultPoint resultpoint : (Collection<ResultPoint>) currentPossible) {
                    canvas.drawCircle(rect.left + resultpoint.getX(),
                            rect.top + resultpoint.getY(), 6.0F, paint);
                }
            }
            // The previous frame's points are drawn at radius 3 and about half opacity, which
            // gives a one-frame fade-out.
            if (currentLast != null) {
                paint.setAlpha(127);
                paint.setColor(resultPointColor);
                for (ResultPoint resultpoint : (Collection<ResultPoint>) currentLast) {
                    canvas.drawCircle(rect.left + resultpoint.getX(), rect.top + resultpoint.getY(),
                            3.0F, paint);
                }
            }

            // Only the frame area is redrawn, 100 ms later; this drives the laser pulse and the
            // expiry of the points.
            postInvalidateDelayed(100L, rect.left, rect.top, rect.right, rect.bottom);
        }

    }
}
