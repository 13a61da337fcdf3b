/*
 * Sets up a launcher photo-frame widget: it reads the widget id from the launching intent, picks a
 * frame position from the widget item's key, computes a target size for the screen density and
 * starts an image picker that is asked to crop to that size. When the picker returns, the cropped
 * bitmap, or the picked image scaled to the target size, is encoded as PNG and written to the
 * photo-frame content provider. The widget's existing row is updated, or a new row is inserted,
 * and then the widget's view is told to reload. The fields widgetId, framePosition, requestWidth
 * and requestHeight are set in onCreate and read again when the result arrives.
 */
package com.vivo.launcher.appwidget.photoframe;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Process;
import android.util.Log;
import android.widget.FrameLayout;

import com.vivo.launcher.LauncherApplication;
import com.vivo.launcher.R;
import com.vivo.launcher.classic.AppItemInfo;
import com.vivo.launcher.classic.ClassicLauncher;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class PhotoWidgetConfigure extends Activity {

    /**
     * These four item keys select frame positions 0, 1, 6 and 7 in onCreate; an item with any
     * other key keeps position 0.
     */
    private static final String DEFAULT_VALUE = "inner_appwidget_photo_frame1";
    private static final String SMALL_VALUE = "inner_appwidget_photo_frame2";
    private static final String SMALL_VALUE_1 = "inner_appwidget_photo_frame3";
    private static final String SMALL_VALUE_2 = "inner_appwidget_photo_frame4";
    /**
     * A value of -1 means no widget id was supplied, and the activity ends in onCreate without
     * starting the picker.
     */
    private int widgetId = -1;

    /**
     * The one request code this activity uses; onActivityResult throws on any other code.
     */
    private static final int REQUEST_CODE_GET_PHOTO = 3;

    /**
     * Serves as both the index into frameResIds and the style passed to setRequestSizeForFrame; it
     * stays 0 when onCreate skips its setup because of saved state.
     */
    private int framePosition = 0;

    /**
     * Holds the image Uri the picker returned; if a later result carries no Uri, the earlier value
     * is kept.
     */
    private Uri pickedItem;

    /**
     * The frame drawable for each frame position 0 to 7, where positions 2 to 5 reuse
     * frame1_gallery; the position is used directly as an index, so it must lie in 0..7.
     */
    public Integer[] frameResIds = {
            R.drawable.frame1_gallery,//framePostion 0
            R.drawable.frame2_gallery,//framePostion 1
            R.drawable.frame1_gallery,//framePostion 2
            R.drawable.frame1_gallery,//framePostion 3
            R.drawable.frame1_gallery,//framePostion 4
            R.drawable.frame1_gallery,//framePostion 5
            R.drawable.frame7_gallery,//framePostion 6
            R.drawable.frame8_gallery,//framePostion 7
    };

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        Intent intent = getIntent();

        // Two extra names can carry the widget id, and "innerAppWidgetId" is read first;
        // "frame_widget_id" is used only when the first one is absent.
        widgetId = intent.getIntExtra("innerAppWidgetId", -1);
        if (widgetId == -1) {
            widgetId = intent.getIntExtra("frame_widget_id", -1);
        }
        PhotoFrameLog.logDebug("PhotoWidgetConfigure: onCreate  widgetId = " + widgetId
                + ", mIntent = " + intent);

        // Without a widget id there is no row to write and no view to refresh, so the request is
        // cancelled at once.
        if (widgetId == -1) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }

        // The picker starts only on first creation; a recreated instance waits for the result of
        // the picker that is already pending, with framePosition still 0 and requestWidth still 0.
        if (icicle == null) {
            AppItemInfo appItem = ClassicLauncher.getInstance().getItemInfo(widgetId);
            Log.d("Null.Pointer", "mAppWidgetId = " + widgetId + ", pid = " + Process.myPid() + ", this = " + this);
            // The item's key decides the frame; for example "inner_appwidget_photo_frame3" gives
            // position 6, which uses frame7_gallery.
            if (DEFAULT_VALUE.equals(appItem.key)) {
                framePosition = 0;
            } else if (SMALL_VALUE.equals(appItem.key)) {
                framePosition = 1;
            } else if (SMALL_VALUE_1.equals(appItem.key)) {
                framePosition = 6;
            } else if (SMALL_VALUE_2.equals(appItem.key)) {
                framePosition = 7;
            }
            // The size must be set before the crop extras below read requestWidth and
            // requestHeight.
            setRequestSizeForFrame(framePosition);

            Intent intentPick = new Intent(Intent.ACTION_PICK);

            boolean isRefreshAction = intent.getBooleanExtra("frame_photo_refresh", false);
            // On a refresh, the widget's current image Uri goes to the picker as its data,
            // together with the refresh flag; otherwise only the MIME type is set.
            if (isRefreshAction) {
                intentPick.putExtra("frame_photo_refresh", isRefreshAction);
                final Uri oldUri = intent.getData();
                final String oldType = "image/*";
                intentPick.setDataAndType(oldUri, oldType);
            } else {
                intentPick.setType("image/*");
            }
            PhotoFrameLog.logInfo("entryConfig: request size = " + requestWidth + "x" + requestHeight);
            // The output size and the aspect ratio both equal the requested size, so the crop
            // matches the frame exactly; at 320 dpi, position 0 asks for 215x295.
            intentPick.putExtra("outputX", requestWidth);
            intentPick.putExtra("outputY", requestHeight);
            intentPick.putExtra("aspectX", requestWidth);
            intentPick.putExtra("aspectY", requestHeight);
            intentPick.putExtra("scaleUpIfNeeded", true);
            intentPick.putExtra("scale", true);
            // With return-data set, the cropped bitmap comes back in the "data" extra that
            // onActivityResult reads.
            intentPick.putExtra("return-data", true);
            intentPick.putExtra("crop", "true");
            intentPick.putExtra("noFaceDetection", true);
            intentPick.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivityForResult(intentPick, REQUEST_CODE_GET_PHOTO);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        PhotoFrameLog.logDebug("PhotoWidgetConfigure onActivityResult: " + " data="
                + data + "requestCode=" + requestCode + "  resultCode=" + resultCode
                + "  isCancel=" + (resultCode != RESULT_OK));

        // A cancel or any other non-OK result is passed back to the caller unchanged, along with
        // the widget id.
        if (resultCode != RESULT_OK) {
            setResult(resultCode, new Intent().putExtra("innerAppWidgetId", widgetId));
            finish();
            return;
        }

        switch (requestCode) {
            case REQUEST_CODE_GET_PHOTO:
                Bitmap photo = null;

                // A missing or wrong-typed "data" extra leaves photo null, and the saved image
                // then comes from the returned Uri instead.
                try {
                    photo = (Bitmap) data.getParcelableExtra("data");
                } catch (Exception e) {
                }
                if (data.getData() != null) {
                    pickedItem = data.getData();
                }
                // The picker may send back a frame position under this key; if not, the position
                // computed in onCreate is used.
                int locFramePotion = data.getIntExtra("framePosotion", framePosition);

                int locFrameResId = frameResIds[locFramePotion];

                PhotoFrameLog.logInfo("mPickedItem = " + pickedItem + "bitmap = " + photo
                        + "framePosition =" + locFramePotion);

                // With neither a bitmap nor a Uri there is nothing to save, so the caller gets
                // RESULT_CANCELED.
                if (photo == null && pickedItem == null) {
                    setResult(RESULT_CANCELED, new Intent().
                            putExtra("innerAppWidgetId", widgetId));
                } else {
                    boolean saved = savePhoto(widgetId,
                            pickedItem, photo, locFramePotion, locFrameResId);
                    if (!saved) {
                        setResult(RESULT_CANCELED, new Intent().
                                putExtra("innerAppWidgetId", widgetId));
                    } else if (widgetId != -1) {
                        // The launcher's view for this widget holds a PhotoWidgetView with id
                        // photo; startLoad makes it read back the row that savePhoto just wrote.
                        FrameLayout frameLayout = (FrameLayout) ClassicLauncher.getInstance()
                                .getWidgetView(PhotoWidgetConfigure.this, widgetId);

                        PhotoWidgetView photoWidgetView = (PhotoWidgetView) frameLayout
                                .findViewById(R.id.photo);
                        photoWidgetView.startLoad(widgetId);

                        setResult(RESULT_OK, new Intent().
                                putExtra("innerAppWidgetId", widgetId));
                    }

                }
                // Each handled result ends the activity, whether it saved, failed or was
                // cancelled.
                finish();
                return;
            default:
                throw new AssertionError("unknown request: " + requestCode);
        }
    }

    // Updates the widget's existing row, or inserts a new one if none is found or the query fails.
    private boolean savePhoto(int appWidgetId, Uri imageUri, Bitmap bitmap, int locFramePotion,
            int locFrameResId) {
        // This becomes true only when decoding, encoding and the provider write all finish without
        // throwing; any Throwable leaves it false.
        boolean isSuccess = false;
        try {
            // A picker that does not crop returns only the picked image: it is scaled to the frame.
            if (bitmap == null) {
                // A requestWidth of 0 means setRequestSizeForFrame has not run in this instance,
                // for example after recreation, so the size is worked out here from the result's
                // frame position.
                if (requestWidth == 0) {
                    setRequestSizeForFrame(locFramePotion);
                }
                final InputStream in = getContentResolver().openInputStream(imageUri);
                try {
                    // The decoded image is stretched to exactly requestWidth by requestHeight, and
                    // its own aspect ratio is not kept.
                    bitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeStream(in),
                            requestWidth, requestHeight, true);
                } finally {
                    in.close();
                }
            }
            final ContentValues values = new ContentValues();
            // Four bytes per ARGB pixel are reserved as the starting buffer, for example 215*295*4
            // = 253,700 bytes; PNG output is usually smaller, so the buffer seldom has to grow.
            final int size = bitmap.getWidth() * bitmap.getHeight() * 4;
            final ByteArrayOutputStream out = new ByteArrayOutputStream(size);
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            PhotoFrameLog.logDebug("PhotoWidgetConfigure: setPhoto appWidgetId=" + appWidgetId);
            Cursor cursor = null;
            boolean insert = true;
            try {
                // The query only checks whether this widget already has a row; the projected
                // column is never read.
                cursor = getContentResolver().query(PhotoFrameContract.CONTENT_URI,
                        new String[] { "photoBlob" },
                        "appWidgetId=" + appWidgetId,
                        null,
                        null);
                try {
                    if (cursor != null && cursor.moveToNext()) {
                        values.put("framePosotion", locFramePotion);
                        values.put("frameId", locFrameResId);

                        // When the picker returned only a bitmap there is no Uri, and an update
                        // then leaves the row's stored imageUri as it was.
                        if (imageUri != null) {
                            values.put("imageUri", imageUri.toString());
                        }
                        values.put("photoBlob", out.toByteArray());
                        int count = getContentResolver().update(
                                PhotoFrameContract.CONTENT_URI,
                                values,
                                "appWidgetId=" + appWidgetId, null);
                        PhotoFrameLog.logDebug("PhotoWidgetConfigure: update succeed ?  count="
                                + count);
                        // Clearing insert only after the update call keeps a failure inside the
                        // update on the insert path below.
                        insert = false;
                    }
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            } catch (Throwable th) {
                // A failed query or update falls back to inserting a new row instead of giving up.
                PhotoFrameLog.logDebug("file not found!    " + th);
                insert = true;
            }

            if (insert) {
                // Unlike the update, a new row must name its widget, so appWidgetId is added to
                // the same frame, Uri and blob columns.
                values.put("appWidgetId", appWidgetId);
                values.put("framePosotion", locFramePotion);
                values.put("frameId", locFrameResId);
                if (imageUri != null) {
                    values.put("imageUri", imageUri.toString());
                }
                values.put("photoBlob", out.toByteArray());
                Uri resultUri = getContentResolver().insert(
                        PhotoFrameContract.CONTENT_URI, values);
                PhotoFrameLog.logDebug("PhotoWidgetConfigure: insert succeed ?  uri="
                        + resultUri);
            }
            isSuccess = true;
        } catch (Throwable t) {
            // Any failure in decoding, compressing, querying or writing ends up here, and
            // savePhoto then returns false.
            PhotoFrameLog.logError("set widget photo fail");
        }
        return isSuccess;
    }

    private int requestWidth;
    private int requestHeight;

    /**
     * The density scale times 160 gives dpi, truncated by the cast, so a scale of 1.5 gives 240
     * and 2.0 gives 320; each known dpi has its own table of eight frame positions, and a
     * frameStyle outside 0..7 takes that table's default case.
     */
    private void setRequestSizeForFrame(int frameStyle) {

        int mDensityDpi = (int) (LauncherApplication.getScreenDensity() * 160.0F);
        PhotoFrameLog.logDebug("computeFrameBitmapWH: mDensityDpi =" + mDensityDpi);
        // The 160 dpi table gives the smallest sizes, for example 99x127 for position 0.
        if (mDensityDpi == 160) {
            switch (frameStyle) {
                case 0:
                    requestWidth = 99;
                    requestHeight = 127;
                    break;
                case 1:
                    requestWidth = 98;
                    requestHeight = 118;
                    break;
                case 2:
                    requestWidth = 95;
                    requestHeight = 133;
                    break;
                case 3:
                    requestWidth = 120;
                    requestHeight = 86;
                    break;
                case 4:
                    requestWidth = 99;
                    requestHeight = 98;
                    break;
                case 5:
                    requestWidth = 132;
                    requestHeight = 108;
                    break;
                case 6:
                    requestWidth = 94;
                    requestHeight = 110;
                    break;
                case 7:
                    requestWidth = 110;
                    requestHeight = 80;
                    break;
                default:
                    requestWidth = 118;
                    requestHeight = 142;
                    break;
            }
        } else if (mDensityDpi == 240) {
            // The 240 dpi table, where position 1 and the default case share 168x202.
            switch (frameStyle) {
                case 0:
                    requestWidth = 164;
                    requestHeight = 224;
                    break;
                case 1:
                    requestWidth = 168;
                    requestHeight = 202;
                    break;
                case 2:
                    requestWidth = 127;
                    requestHeight = 180;
                    break;
                case 3:
                    requestWidth = 165;
                    requestHeight = 122;
                    break;
                case 4:
                    requestWidth = 153;
                    requestHeight = 160;
                    break;
                case 5:
                    requestWidth = 188;
                    requestHeight = 159;
                    break;
                case 6:
                    requestWidth = 149;
                    requestHeight = 185;
                    break;
                case 7:
                    requestWidth = 158;
                    requestHeight = 125;
                    break;
                default:
                    requestWidth = 168;
                    requestHeight = 202;
                    break;
            }
        } else if (mDensityDpi == 270) {
            // The 270 dpi table, where positions 0 and 1 and the default case all give 189x227.
            switch (frameStyle) {
                case 0:
                    requestWidth = 189;
                    requestHeight = 227;
                    break;
                case 1:
                    requestWidth = 189;
                    requestHeight = 227;
                    break;
                case 2:
                    requestWidth = 143;
                    requestHeight = 203;
                    break;
                case 3:
                    requestWidth = 187;
                    requestHeight = 138;
                    break;
                case 4:
                    requestWidth = 168;
                    requestHeight = 170;
                    break;
                case 5:
                    requestWidth = 211;
                    requestHeight = 179;
                    break;
                case 6:
                    requestWidth = 168;
                    requestHeight = 208;
                    break;
                case 7:
                    requestWidth = 178;
                    requestHeight = 141;
                    break;
                default:
                    requestWidth = 189;
                    requestHeight = 227;
                    break;
            }
        } else if (mDensityDpi == 320) {
            // The 320 dpi table, whose values are the same as the fallback table at the end.
            switch (frameStyle) {
                case 0:
                    requestWidth = 215;
                    requestHeight = 295;
                    break;
                case 1:
                    requestWidth = 230;
                    requestHeight = 270;
                    break;
                case 2:
                    requestWidth = 167;
                    requestHeight = 238;
                    break;
                case 3:
                    requestWidth = 225;
                    requestHeight = 166;
                    break;
                case 4:
                    requestWidth = 203;
                    requestHeight = 216;
                    break;
                case 5:
                    requestWidth = 258;
                    requestHeight = 219;
                    break;
                case 6:
                    requestWidth = 206;
                    requestHeight = 255;
                    break;
                case 7:
                    requestWidth = 217;
                    requestHeight = 171;
                    break;
                default:
                    requestWidth = 215;
                    requestHeight = 293;
                    break;
            }
        } else if (mDensityDpi == 480 || mDensityDpi == 400) {
            // Both 400 and 480 dpi use this one table, so a 400 dpi screen asks for the same pixel
            // sizes as a 480 dpi screen.
            switch (frameStyle) {
                case 0:
                    requestWidth = 270;
                    requestHeight = 370;
                    break;
                case 1:
                    requestWidth = 324;
                    requestHeight = 400;
                    break;
                case 2:
                    requestWidth = 250;
                    requestHeight = 361;
                    break;
                case 3:
                    requestWidth = 337;
                    requestHeight = 250;
                    break;
                case 4:
                    requestWidth = 303;
                    requestHeight = 320;
                    break;
                case 5:
                    requestWidth = 387;
                    requestHeight = 327;
                    break;
                case 6:
                    requestWidth = 313;
                    requestHeight = 385;
                    break;
                case 7:
                    requestWidth = 325;
                    requestHeight = 257;
                    break;
                default:
                    requestWidth = 324;
                    requestHeight = 400;
                    break;
            }
        } else if (mDensityDpi == 640) {
            // The 640 dpi table, whose default case gives 324x400, the same default as the 400/480
            // table.
            switch (frameStyle) {
                case 0:
                    requestWidth = 437;
                    requestHeight = 596;
                    break;
                case 1:
                    requestWidth = 460;
                    requestHeight = 550;
                    break;
                case 2:
                    requestWidth = 335;
                    requestHeight = 480;
                    break;
                case 3:
                    requestWidth = 455;
                    requestHeight = 350;
                    break;
                case 4:
                    requestWidth = 395;
                    requestHeight = 430;
                    break;
                case 5:
                    requestWidth = 513;
                    requestHeight = 441;
                    break;
                case 6:
                    requestWidth = 412;
                    requestHeight = 508;
                    break;
                case 7:
                    requestWidth = 435;
                    requestHeight = 380;
                    break;
                default:
                    requestWidth = 324;
                    requestHeight = 400;
                    break;
            }
        } else {
            // A dpi with no table of its own uses the 320 dpi sizes, so a scale of 2.625 (420 dpi)
            // asks for 215x295 at position 0.
            switch (frameStyle) {
                case 0:
                    requestWidth = 215;
                    requestHeight = 295;
                    break;
                case 1:
                    requestWidth = 230;
                    requestHeight = 270;
                    break;
                case 2:
                    requestWidth = 167;
                    requestHeight = 238;
                    break;
                case 3:
                    requestWidth = 225;
                    requestHeight = 166;
                    break;
                case 4:
                    requestWidth = 203;
                    requestHeight = 216;
                    break;
                case 5:
                    requestWidth = 258;
                    requestHeight = 219;
                    break;
                case 6:
                    requestWidth = 206;
                    requestHeight = 255;
                    break;
                case 7:
                    requestWidth = 217;
                    requestHeight = 171;
                    break;
                default:
                    requestWidth = 215;
                    requestHeight = 293;
                    break;
            }

        }

    }
}
