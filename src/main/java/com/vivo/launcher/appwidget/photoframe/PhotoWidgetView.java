/*
 * A widget view that shows a user's photo set inside a decorative frame, or the item's preview
 * image when no photo is stored. onInnerWidgetViewCreated calls startLoad, which records the
 * widget id and runs ImageLoadTask. That task calls loadPhotoBitmap, loadPhotoFromDatabase,
 * computeFrameBitmapOffset, computeFrameBitmapWH and combinePhotoAndFrame in that order, then
 * invalidates so onDraw paints the result centered. These methods pass data through the m-prefixed
 * fields, each written by one step and read by a later one, so the call order matters. A tap opens
 * the configure screen, and deleting the widget removes its stored row.
 */
package com.vivo.launcher.appwidget.photoframe;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;

import com.vivo.launcher.LauncherApplication;
import com.vivo.launcher.classic.AppItemInfo;
import com.vivo.launcher.classic.ClassicLauncher;
import com.vivo.launcher.classic.InnerWidgetCallback;

public class PhotoWidgetView extends View implements InnerWidgetCallback {
    /**
     * This is set by startLoad before the task runs; the task and the click listener both read it.
     */
    int mWidgetId;
    Paint mPaint = new Paint();
    Context mContext;
    /**
     * Holds the framed photo, or the raw decoded photo when the frame ids are invalid. It is null
     * when nothing is stored, and onDraw then substitutes mFrameBitmap.
     */
    Bitmap mBitmap;
    /**
     * A fallback made from the launcher item's preview image at frame size. The task reloads it
     * only when it is null or recycled.
     */
    Bitmap mFrameBitmap;
    /**
     * Read from the stored row; it selects the entries in the offset and photo-size tables.
     */
    int mFramePosition;
    /**
     * Read from the stored row and passed to decodeResource as a drawable resource id.
     */
    int mFrameId;
    /**
     * The photo's top-left corner inside the frame bitmap, written by computeFrameBitmapOffset.
     */
    int mOffsetX;
    int mOffsetY;
    /**
     * The size the photo is scaled to, written by computeFrameBitmapWH. While it is still 0,
     * combinePhotoAndFrame skips photo scaling.
     */
    int mPhotoWidth;
    int mPhotoHeight;
    /**
     * The frame and output canvas size, written by computeFrameSize and 0 until its first call.
     */
    private int mFrameWidth;
    private int mFrameHeight;

    /**
     * This is the inflation constructor; the context is kept for content-resolver queries and for
     * starting the configure activity.
     */
    public PhotoWidgetView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    /**
     * Draws the photo at (startX, startY) on a canvas of frame size, then draws the frame on top.
     * computeFrameBitmapWH and computeFrameBitmapOffset must run first. It returns null if the
     * photo is null, the frame resource can't be decoded, or the output can't be allocated. If the
     * photo is not scaled, the bitmap passed in is recycled, so the caller must use only the
     * returned bitmap afterwards.
     */
    final Bitmap combinePhotoAndFrame(int startX, int startY, Bitmap photoBitmap, int frameId) {
        int x_photo = startX;
        int y_photo = startY;
        if (photoBitmap == null) {
            return null;
        }

        int photoWidth = photoBitmap.getWidth();
        int photoHeight = photoBitmap.getHeight();
        // 1. get the frame bitmap
        Bitmap photoFrame = BitmapFactory.decodeResource(getResources(), frameId);
        if (photoFrame == null) {
            return null;
        }
        int frameBitmapWidth = photoFrame.getWidth();
        int frameBitmapHeight = photoFrame.getHeight();
        // 2. compute the size according the display density
        computeFrameSize();

        PhotoFrameLog.logInfo("combinePhotoAndFrame: frameSize = " + frameBitmapWidth + "x"
                + frameBitmapHeight);
        PhotoFrameLog.logInfo("combinePhotoAndFrame: mFrameWidth = " + mFrameWidth
                + "mFrameHeight = " + mFrameHeight);
        PhotoFrameLog.logInfo("combinePhotoAndFrame: photosize = " + photoWidth + "x" + photoHeight);
        PhotoFrameLog.logInfo("combinePhotoAndFrame: x_photo = " + x_photo + "y_photo = " + y_photo);
        // 3. scale the photoframe bitmap
        if (mFrameWidth != 0 && mFrameHeight != 0
                && (mFrameWidth != frameBitmapWidth || mFrameHeight != frameBitmapHeight)) {
            try {
                photoFrame = Bitmap.createScaledBitmap(photoFrame, mFrameWidth,
                        mFrameHeight, true);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
        }
        // 4. scale the photo bitmap
        if (mPhotoWidth != 0 && mPhotoHeight != 0
                && (mPhotoWidth != photoWidth || mPhotoHeight != photoHeight)) {
            try {
                photoBitmap = Bitmap.createScaledBitmap(photoBitmap, mPhotoWidth, mPhotoHeight,
                        true);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
        }
        // 5. combine them together
        Bitmap newBitmap = null;
        try {
            // The output takes the computed frame size, not the decoded one; at 320 dpi it is
            // 300x382.
            newBitmap = Bitmap.createBitmap(mFrameWidth, mFrameHeight,
                    Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            return null;
        }
        Canvas newCanvas = new Canvas(newBitmap);
        Paint newPaint = new Paint();
        newPaint.setDither(true);
        // The photo goes down first so the frame's opaque border covers its edges. At 320 dpi,
        // frame position 0 places a 215x295 photo at (41, 44), filling x 41..255 and y 44..338 of
        // the 300x382 canvas.
        newCanvas.drawBitmap(photoBitmap, x_photo, y_photo, newPaint);
        // This recycles the scaled copy, or the caller's bitmap when no scaling happened.
        photoBitmap.recycle();
        newCanvas.drawBitmap(photoFrame, 0, 0, newPaint);
        return newBitmap;
    }

    /**
     * Picks the output frame size from a dpi value, computed as 160 times the density and
     * truncated to int. A density of 1.5 gives 240 and 228x290. A density of 2.625 gives 420,
     * which falls to the default 300x382, the same as 320. The values 270 and 320 share a size,
     * and so do 400 and 480.
     */
    private void computeFrameSize() {
        float densityDpi = 160.0f * LauncherApplication.getScreenDensity();
        switch ((int) densityDpi) {
        case 160:
            mFrameWidth = 135;
            mFrameHeight = 165;
            break;
        case 240:
            mFrameWidth = 228;
            mFrameHeight = 290;
            break;
        case 270:
        case 320:
            mFrameWidth = 300;
            mFrameHeight = 382;
            break;
        case 480:
        case 400:
            mFrameWidth = 450;
            mFrameHeight = 573;
            break;
        case 640:
            mFrameWidth = 600;
            mFrameHeight = 764;
            break;
        default:
            mFrameWidth = 300;
            mFrameHeight = 382;
            break;
        }
    }

    /**
     * Sets mOffsetX and mOffsetY from a table keyed first by exact dpi, then by frame position.
     * ImageLoadTask passes mFramePosition here. Positions 0–7 have their own entries and any other
     * position takes the branch default. A dpi not listed uses the final branch, whose numbers
     * equal the 320 branch. Example: density 3.0 gives 480, and position 2 gives (100, 105).
     */
    void computeFrameBitmapOffset(int frameId) {
        int x_offset;
        int y_offset;
        int mDensityDpi = (int) (160 * LauncherApplication.getScreenDensity());
        PhotoFrameLog.logInfo("computeFrameBitmapOffset: mDensityDpi = " + mDensityDpi);

        if (mDensityDpi == 160) {
            switch (frameId) {
            case 0:
                x_offset = 12;
                y_offset = 28;
                break;
            case 1:
                x_offset = 17;
                y_offset = 20;
                break;
            case 2:
                x_offset = 41;
                y_offset = 26;
                break;
            case 3:
                x_offset = 29;
                y_offset = 48;
                break;
            case 4:
                x_offset = 38;
                y_offset = 43;
                break;
            case 5:
                x_offset = 24;
                y_offset = 37;
                break;
            case 6:
                x_offset = 20;
                y_offset = 27;
                break;
            case 7:
                x_offset = 17;
                y_offset = 45;
                break;
            default:
                x_offset = 24;
                y_offset = 28;
                break;
            }
        } else if (mDensityDpi == 240) {
            switch (frameId) {
            case 0:
                x_offset = 32;
                y_offset = 33;
                break;
            case 1:
                x_offset = 30;
                y_offset = 38;
                break;
            case 2:
                x_offset = 51;
                y_offset = 56;
                break;
            case 3:
                x_offset = 31;
                y_offset = 83;
                break;
            case 4:
                x_offset = 32;
                y_offset = 58;
                break;
            case 5:
                x_offset = 23;
                y_offset = 65;
                break;
            case 6:
                x_offset = 40;
                y_offset = 51;
                break;
            case 7:
                x_offset = 36;
                y_offset = 81;
                break;
            default:
                x_offset = 30;
                y_offset = 38;
                break;
            }
        } else if (mDensityDpi == 270) {
            switch (frameId) {
            case 0:
                x_offset = 34;
                y_offset = 44;
                break;
            case 1:
                x_offset = 33;
                y_offset = 43;
                break;
            case 2:
                x_offset = 57;
                y_offset = 63;
                break;
            case 3:
                x_offset = 34;
                y_offset = 93;
                break;
            case 4:
                x_offset = 42;
                y_offset = 65;
                break;
            case 5:
                x_offset = 26;
                y_offset = 73;
                break;
            case 6:
                x_offset = 45;
                y_offset = 57;
                break;
            case 7:
                x_offset = 40;
                y_offset = 91;
                break;
            default:
                x_offset = 34;
                y_offset = 44;
                break;
            }
        } else if (mDensityDpi == 320) {
            switch (frameId) {
            case 0:
                x_offset = 41;
                y_offset = 44;
                break;
            case 1:
                x_offset = 40;
                y_offset = 48;
                break;
            case 2:
                x_offset = 68;
                y_offset = 71;
                break;
            case 3:
                x_offset = 38;
                y_offset = 107;
                break;
            case 4:
                x_offset = 45;
                y_offset = 60;
                break;
            case 5:
                x_offset = 27;
                y_offset = 81;
                break;
            case 6:
                x_offset = 48;
                y_offset = 62;
                break;
            case 7:
                x_offset = 44;
                y_offset = 104;
                break;
            default:
                x_offset = 41;
                y_offset = 44;
                break;
            }
        } else if (mDensityDpi == 480 || mDensityDpi == 400) {
            switch (frameId) {
            case 0:
                x_offset = 65;
                y_offset = 69;
                break;
            case 1:
                x_offset = 61;
                y_offset = 74;
                break;
            case 2:
                x_offset = 100;
                y_offset = 105;
                break;
            case 3:
                x_offset = 56;
                y_offset = 158;
                break;
            case 4:
                x_offset = 65;
                y_offset = 62;
                break;
            case 5:
                x_offset = 40;
                y_offset = 119;
                break;
            case 6:
                x_offset = 70;
                y_offset = 93;
                break;
            case 7:
                x_offset = 65;
                y_offset = 154;
                break;
            default:
                x_offset = 67;
                y_offset = 87;
                break;
            }
        } else if (mDensityDpi == 640) {
            switch (frameId) {
            case 0:
                x_offset = 82;
                y_offset = 88;
                break;
            case 1:
                x_offset = 80;
                y_offset = 96;
                break;
            case 2:
                x_offset = 136;
                y_offset = 142;
                break;
            case 3:
                x_offset = 76;
                y_offset = 214;
                break;
            case 4:
                x_offset = 90;
                y_offset = 120;
                break;
            case 5:
                x_offset = 54;
                y_offset = 162;
                break;
            case 6:
                x_offset = 96;
                y_offset = 124;
                break;
            case 7:
                x_offset = 88;
                y_offset = 208;
                break;
            default:
                x_offset = 82;
                y_offset = 88;
                break;
            }
        } else {
            switch (frameId) {
            case 0:
                x_offset = 41;
                y_offset = 44;
                break;
            case 1:
                x_offset = 40;
                y_offset = 48;
                break;
            case 2:
                x_offset = 68;
                y_offset = 71;
                break;
            case 3:
                x_offset = 38;
                y_offset = 107;
                break;
            case 4:
                x_offset = 45;
                y_offset = 60;
                break;
            case 5:
                x_offset = 27;
                y_offset = 81;
                break;
            case 6:
                x_offset = 48;
                y_offset = 62;
                break;
            case 7:
                x_offset = 44;
                y_offset = 104;
                break;
            default:
                x_offset = 41;
                y_offset = 44;
                break;
            }
        }
        mOffsetX = x_offset;
        mOffsetY = y_offset;
    }

    /**
     * Builds the fallback image from the ClassicLauncher item with this id, scaled to
     * computeFrameSize's dimensions. When the preview already has that size, the item's own bitmap
     * object is returned, so recycling mFrameBitmap would also recycle the item's preview. It
     * returns null when there is no item or when scaling runs out of memory.
     */
    final Bitmap loadPhotoBitmap(int widget_id) {
        AppItemInfo item = ClassicLauncher.getInstance().getItem(widget_id);
        if (item == null) {
            return null;
        }

        int width = item.previewImage.getWidth();
        int height = item.previewImage.getHeight();
        // 2. compute the size according the display density
        computeFrameSize();
        Bitmap photoBitmap = null;
        if (mFrameWidth != 0 && mFrameHeight != 0
                && (mFrameWidth != width || mFrameHeight != height)) {
            try {
                // 3. scale the local photo bitmap.
                photoBitmap = Bitmap.createScaledBitmap(item.previewImage,
                        mFrameWidth, mFrameHeight, true);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
        } else {
            photoBitmap = item.previewImage;
        }
        return photoBitmap;
    }

    /**
     * Sets mPhotoWidth and mPhotoHeight, the size the photo is scaled to before it is placed in
     * the frame. It uses the same dpi-then-position lookup as computeFrameBitmapOffset, and the
     * final branch again mirrors 320 dpi. Example: density 2.0 gives 320, and position 3 gives
     * 225x166.
     */
    void computeFrameBitmapWH(int frameId) {
        int width;
        int height;
        int mDensityDpi = (int) (160 * LauncherApplication.getScreenDensity());
        PhotoFrameLog.logDebug("computeFrameBitmapWH: mDensityDpi =" + mDensityDpi);
        if (mDensityDpi == 160) {
            switch (frameId) {
            case 0:
                width = 99;
                height = 127;
                break;
            case 1:
                width = 98;
                height = 118;
                break;
            case 2:
                width = 95;
                height = 133;
                break;
            case 3:
                width = 120;
                height = 86;
                break;
            case 4:
                width = 99;
                height = 98;
                break;
            case 5:
                width = 132;
                height = 108;
                break;
            case 6:
                width = 94;
                height = 110;
                break;
            case 7:
                width = 110;
                height = 80;
                break;
            default:
                width = 118;
                height = 142;
                break;
            }
        } else if (mDensityDpi == 240) {
            switch (frameId) {
            case 0:
                width = 164;
                height = 224;
                break;
            case 1:
                width = 168;
                height = 202;
                break;
            case 2:
                width = 127;
                height = 180;
                break;
            case 3:
                width = 165;
                height = 122;
                break;
            case 4:
                width = 153;
                height = 160;
                break;
            case 5:
                width = 188;
                height = 159;
                break;
            case 6:
                width = 149;
                height = 185;
                break;
            case 7:
                width = 158;
                height = 125;
                break;
            default:
                width = 168;
                height = 202;
                break;
            }
        } else if (mDensityDpi == 270) {
            switch (frameId) {
            case 0:
                width = 189;
                height = 227;
                break;
            case 1:
                width = 189;
                height = 227;
                break;
            case 2:
                width = 143;
                height = 203;
                break;
            case 3:
                width = 187;
                height = 138;
                break;
            case 4:
                width = 168;
                height = 170;
                break;
            case 5:
                width = 211;
                height = 179;
                break;
            case 6:
                width = 168;
                height = 208;
                break;
            case 7:
                width = 178;
                height = 141;
                break;
            default:
                width = 189;
                height = 227;
                break;
            }
        } else if (mDensityDpi == 320) {
            switch (frameId) {
            case 0:
                width = 215;
                height = 295;
                break;
            case 1:
                width = 230;
                height = 270;
                break;
            case 2:
                width = 167;
                height = 238;
                break;
            case 3:
                width = 225;
                height = 166;
                break;
            case 4:
                width = 203;
                height = 216;
                break;
            case 5:
                width = 258;
                height = 219;
                break;
            case 6:
                width = 206;
                height = 255;
                break;
            case 7:
                width = 217;
                height = 171;
                break;
            default:
                width = 215;
                height = 293;
                break;
            }
        } else if (mDensityDpi == 480 || mDensityDpi == 400) {
            switch (frameId) {
            case 0:
                width = 324;
                height = 445;
                break;
            case 1:
                width = 324;
                height = 400;
                break;
            case 2:
                width = 250;
                height = 361;
                break;
            case 3:
                width = 337;
                height = 250;
                break;
            case 4:
                width = 303;
                height = 320;
                break;
            case 5:
                width = 387;
                height = 327;
                break;
            case 6:
                width = 313;
                height = 385;
                break;
            case 7:
                width = 325;
                height = 257;
                break;
            default:
                width = 324;
                height = 400;
                break;
            }
        } else if (mDensityDpi == 640) {
            switch (frameId) {
            case 0:
                width = 437;
                height = 596;
                break;
            case 1:
                width = 460;
                height = 550;
                break;
            case 2:
                width = 335;
                height = 480;
                break;
            case 3:
                width = 455;
                height = 350;
                break;
            case 4:
                width = 395;
                height = 430;
                break;
            case 5:
                width = 513;
                height = 441;
                break;
            case 6:
                width = 412;
                height = 508;
                break;
            case 7:
                width = 435;
                height = 380;
                break;
            default:
                width = 324;
                height = 400;
                break;
            }
        } else {
            switch (frameId) {
            case 0:
                width = 215;
                height = 295;
                break;
            case 1:
                width = 230;
                height = 270;
                break;
            case 2:
                width = 167;
                height = 238;
                break;
            case 3:
                width = 225;
                height = 166;
                break;
            case 4:
                width = 203;
                height = 216;
                break;
            case 5:
                width = 258;
                height = 219;
                break;
            case 6:
                width = 206;
                height = 255;
                break;
            case 7:
                width = 217;
                height = 171;
                break;
            default:
                width = 215;
                height = 293;
                break;
            }
        }
        mPhotoWidth = width;
        mPhotoHeight = height;
    }

    /**
     * Reads the first stored row for the widget and decodes its photo bytes. As a side effect it
     * sets mFramePosition and mFrameId whenever a row exists, even if decoding then fails. With no
     * row, both keep their previous values. Any Throwable, such as a null blob failing on
     * blob.length, is logged and gives null. The finally block closes the cursor on every path.
     */
    final Bitmap loadPhotoFromDatabase(int widgetId) {
        String[] projection = new String[] { "framePosotion",
                "frameId",
                "photoBlob" };
        Cursor cursor = null;
        try {
            cursor = getContext().getContentResolver().query(PhotoFrameContract.CONTENT_URI,
                    projection, "appWidgetId=" + widgetId, null,
                    null);
            if (cursor != null && cursor.moveToNext()) {
                // The read order must follow the projection order: position, id, then blob.
                int index = 0;
                mFramePosition = cursor.getInt(index++);
                mFrameId = cursor.getInt(index++);
                byte[] blob = cursor.getBlob(index++);
                Bitmap bitmap = BitmapFactory.decodeByteArray(blob, 0, blob.length);
                if (bitmap != null) {
                    return bitmap;
                }
            }
        } catch (Throwable e) {
            PhotoFrameLog.logDebug("PhotoFrameWidget  getImage:  faile to find the bitmap!");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * The id is stored before the task starts because the task reads mWidgetId. A fresh task is
     * created on each call, since an AsyncTask instance can execute only once.
     */
    public final void startLoad(int widgetId) {
        mWidgetId = widgetId;
        new ImageLoadTask(this).execute();
    }

    @Override
    public final void onInnerWidgetDeleted(int id) {
        PhotoFrameLog.logInfo("onInnerWidgetDeleted: id = " + id);
        // Deletes the stored row by appending the id to the content URI. The bitmaps already in
        // memory are left as they are.
        Uri uri = Uri.parse(PhotoFrameContract.CONTENT_URI + "/" + id);
        mContext.getContentResolver().delete(uri, null, null);
    }

    /**
     * The view has no animation, so this callback does nothing.
     */
    @Override
    public final void stopPlay() {
    }

    /**
     * The view has no animation, so this callback does nothing.
     */
    @Override
    public final void startPlay() {
    }

    @Override
    public final void onInnerWidgetViewCreated(int id) {
        PhotoFrameLog.logInfo("onInnerWidgetViewCreated: id = " + id);
        // Creating the view is what triggers the asynchronous load for this id.
        startLoad(id);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Once the fallback is assigned, mBitmap holds the preview until the next load overwrites
        // it.
        if (mBitmap == null) {
            mBitmap = mFrameBitmap;
        }
        if (mBitmap == null || mBitmap.isRecycled()) {
            return;
        }
        canvas.drawARGB(0, 0, 0, 0);
        mPaint.setAlpha(0);
        canvas.drawPaint(mPaint);
        // This centers the bitmap with integer division. A 400x500 view and a 300x382 bitmap give
        // (50, 59). A bitmap larger than the view gives negative offsets, so it is cropped equally
        // on both sides.
        int x = (getWidth() - mBitmap.getWidth()) / 2;
        int y = (getHeight() - mBitmap.getHeight()) / 2;
        canvas.drawBitmap(mBitmap, x, y, null);
    }

    @Override
    protected void onFinishInflate() {
        PhotoFrameLog.logInfo("onFinishInflate");
        super.onFinishInflate();
        // The listener is attached once inflation is complete, so every tap opens the configure
        // screen for mWidgetId.
        setOnClickListener(new PhotoWidgetClickListener(this));
    }
}
