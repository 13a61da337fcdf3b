/*
 * A View that paints a stored bitmap at its origin, which PageTransition can draw in place of a
 * page. setAlpha changes only the paint's alpha, so paint must be assigned before setAlpha or
 * draw; recycle frees the bitmap but keeps the field.
 */
package com.vivo.launcher.classic.transition;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.Log;
import android.view.View;

final class SnapshotView extends View {
    Bitmap bitmap;
    Paint paint;

    SnapshotView(Context context) {
        super(context);
    }

    public final void recycle() {
        if (bitmap != null) {
            bitmap.recycle();
        }
    }

    @Override
    public final void draw(Canvas canvas) {
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, 0.0f, 0.0f, paint);
        } else {
            Log.e("Launcher.VivoTransition", "bitmap is null, should not come here!!! ");
        }
    }

    @Override
    public final void setAlpha(float alpha) {
        paint.setAlpha((int) (255.0f * alpha));
    }
}
