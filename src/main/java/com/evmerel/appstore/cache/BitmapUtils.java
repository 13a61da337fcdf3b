/*
 * Decodes, downloads and masks bitmaps for the image cache. Decoding from a file or from
 * downloaded bytes takes two passes: a bounds-only pass fills in the image size, computeSampleSize
 * picks a subsample against the heap limit reported by ScrollListener, and then a full RGB_565
 * decode runs, where an OutOfMemoryError becomes a null result. downloadBitmap feeds
 * downloadBytes, which polls the calling AsyncTask for cancellation, into decodeBytes.
 * applyIconMask composes an icon with background, mask and cover drawables into a new ARGB_8888
 * bitmap.
 */
package com.evmerel.appstore.cache;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;

import com.vivo.launcher.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.util.ByteArrayBuffer;

/**
 * 解码位图的工具类
 */
public class BitmapUtils {

    public static final String TAG = BitmapUtils.class.getSimpleName();

    /**
     * Uses two bytes per pixel and has no alpha; both callers of computeSampleSize request it, so
     * that method counts 2 bytes per pixel for them.
     */
    public static final Bitmap.Config DEFAULT_CONFIG = Bitmap.Config.RGB_565;

    /**
     * 获取最高的缩放率 使Bitmap占用的内存为最少
     */
    private static int computeSampleSize(BitmapFactory.Options options) {
        // 像素点所占的位数 例如ARGB_8888 包含Alpha A,Red R,Green G,Blue B
        // 各用8位, 即4个字节
        int bytesPerPixel = (options.inPreferredConfig == Bitmap.Config.ARGB_8888) ? 4 : 2;
        // Starts from the caller's inSampleSize, which both callers set to 1, and needs outWidth
        // and outHeight already filled by a bounds-only decode.
        long heapLimit = ScrollListener.getMemoryLimit();
        int scale = options.inSampleSize;
        // 计算Bitmap所占的内存使用情况
        long bytes = (options.outWidth / scale) * (options.outHeight / scale) * bytesPerPixel;
        // 如果计算出的Bitmap所占用的内存已经大于heapLimit 或者大于5MB
        // 就执行JVM垃圾收集器GC
        if (heapLimit <= bytes || bytes >= (1024 * 1024 * 5)) {
            // 内存紧张的情况下,建议应用程序清除一点内存
        	ScrollListener.trimMemory();
        	// A garbage collection runs between two trimMemory calls, and the limit is read again
        	// so the choices below use the heap as it is after cleanup.
        	ScrollListener.collectGarbage();
        	ScrollListener.trimMemory();
            heapLimit = ScrollListener.getMemoryLimit();
        }
        // Picks the starting scale: an image of 5 MB or more is always halved, one that fits the
        // heap limit keeps its scale, and otherwise the scale is doubled, or quadrupled and
        // returned at once when it is already above 8.
        if (bytes >= (1024 * 1024 * 5)) {
            scale = scale << 1;
        } else if (heapLimit >= bytes) {
            return scale;
        } else if (scale > 8) {
            return (scale << 2);
        } else {
            scale = scale << 1;
        }

        // Keeps doubling until the subsampled size fits, and jumps by four once scale passes 8.
        // Example at 2 bytes per pixel: 2000x1600 at scale 1 is 6,400,000 bytes, at least 5 MB
        // (5,242,880), so scale becomes 2 and b is 1000*800*2 = 1,600,000. That scale is returned
        // if the limit covers it; otherwise scale goes to 4, 8 and 16, and if 16 still does not
        // fit, 64 is returned.
        long b = (options.outWidth / scale) * (options.outHeight / scale) * bytesPerPixel;
        while (heapLimit < b) {
            if (scale > 8) {
                return (scale << 2);
            }
            scale = scale << 1;
            b = (options.outWidth / scale) * (options.outHeight / scale) * bytesPerPixel;
        }
        return scale;
    }

    public static Bitmap.CompressFormat getCompressFormat(File file) {
        String name = file.getName();

        if (name.endsWith("jpg") || name.endsWith("jpeg")) {
            return Bitmap.CompressFormat.PNG;
        }
        return Bitmap.CompressFormat.PNG;
    }

    /**
     * Decodes the bundled start-page image without subsampling, in RGB_565 with purgeable pixels.
     * An OutOfMemoryError yields null, and the raw stream is closed in every case with close
     * failures ignored.
     */
    public static Bitmap decodeStartPage(Context context) {
        Bitmap bitmap = null;
        Options options = new Options();
        options.inPreferredConfig = BitmapUtils.DEFAULT_CONFIG;
        options.inPurgeable = true;
        options.inInputShareable = true;
        InputStream is = context.getResources().openRawResource(R.drawable.default_start_page);
        try {
            bitmap = BitmapFactory.decodeStream(is, null, options);
        } catch (OutOfMemoryError ex) {
        } finally {
            try {
                is.close();
            } catch (IOException e) {
            }
        }
        return bitmap;
    }

    /**
     * 给加载到图标添加一个样式的遮罩
     */
    public static Bitmap applyIconMask(Bitmap bitmap, Context context, boolean isSingleIcon) {

        Bitmap resultBitmap = null;
        Canvas tmpCanvas = null;
        Resources res = context.getResources();
        Drawable main_bg = null;
        // isSingleIcon picks the single or the double set of background and mask resources, and
        // the background's intrinsic size becomes the size of the result.
        if (isSingleIcon) {
            main_bg = res.getDrawable(R.drawable.single_icon_bg);
        } else {
            main_bg = res.getDrawable(R.drawable.double_icon_bg);
        }

        int height = main_bg.getIntrinsicHeight();
        int width = main_bg.getIntrinsicWidth();

        int bmpWidth = bitmap.getWidth();
        int bmpHeight = bitmap.getHeight();

        // 尺寸与背景不一致时先缩放到背景大小
        if (bmpWidth != width || bmpHeight != height) {
            float scaleWidht = ((float) width / bmpWidth);
            float scaleHeight = ((float) height / bmpHeight);
            Matrix matrix = new Matrix();
            matrix.postScale(scaleWidht, scaleHeight);
            // The matrix stretches width and height separately, so a 120x100 input on a 96x96
            // background becomes 96x96; the caller's bitmap itself is not recycled.
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bmpWidth, bmpHeight, matrix, true);

        }

        Bitmap icon_bg = null;
        if (isSingleIcon) {
            icon_bg = BitmapFactory.decodeResource(context.getResources(), R.drawable.single_icon_mask);
        } else {
            icon_bg = BitmapFactory.decodeResource(context.getResources(), R.drawable.double_icon_mask);
        }

        Rect icon_bg_Rect = new Rect();
        int widthHeigh[] = new int[] {
                main_bg.getIntrinsicWidth(), main_bg.getIntrinsicHeight()
        };

        /** 对原始的图片 添加遮罩 **/
        int[] iconSize = new int[] { bitmap.getWidth(), bitmap.getHeight() };
        // 创建一个空图片
        Bitmap iconSrc = Bitmap.createBitmap(widthHeigh[0], widthHeigh[1], Bitmap.Config.ARGB_8888);
        tmpCanvas = new Canvas();
        tmpCanvas.setBitmap(iconSrc);

        // Fits the icon inside the mask bitmap and keeps its aspect ratio, using the width ratio
        // unless that would make the icon taller than the mask. Example: a 96x96 icon and an 80x80
        // mask give 80/96 ≈ 0.833, an 80x80 icon, and moveX = moveY = (96 - 80) / 2 = 8.
        float scaleIcon = 1f * icon_bg.getWidth() / iconSize[0];
        if (scaleIcon * iconSize[1] > icon_bg.getHeight()) {
            scaleIcon = 1f * icon_bg.getHeight() / iconSize[1];
        }
        // 设置图片的宽度与高度
        iconSize[0] = (int) (iconSize[0] * scaleIcon);
        iconSize[1] = (int) (iconSize[1] * scaleIcon);
        // 居中的坐标
        int moveX = (widthHeigh[0] - iconSize[0]) / 2;
        int moveY = (widthHeigh[1] - iconSize[1]) / 2;
        Matrix matrix = new Matrix();
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        matrix.postScale(scaleIcon, scaleIcon);
        matrix.postTranslate(moveX, moveY);
        tmpCanvas.drawBitmap(bitmap, matrix, paint);
        // 遮罩图标
        float scaleMask_x = ((float) widthHeigh[0]) / icon_bg.getWidth();
        float scaleMask_y = ((float) widthHeigh[1]) / icon_bg.getHeight();
        matrix.reset();
        matrix.postScale(scaleMask_x, scaleMask_y);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        tmpCanvas.drawBitmap(icon_bg, matrix, paint);
        /** 对原始的图片 添加遮罩 **/

        // 获取bmp
        tmpCanvas = new Canvas();
        resultBitmap = Bitmap.createBitmap(widthHeigh[0], widthHeigh[1], Bitmap.Config.ARGB_8888);
        tmpCanvas.setBitmap(resultBitmap);
        // 偏移的值
        icon_bg_Rect.set(main_bg.getBounds());
        // The background is drawn at the icon's centering offset rather than at the origin, and
        // the masked icon is then drawn at the same offset; the bounds saved just before are
        // restored afterwards.
        main_bg.setBounds(moveX, moveY, widthHeigh[0] + moveX, widthHeigh[1] + moveY);
        main_bg.draw(tmpCanvas);
        // 恢复到以前坐标
        main_bg.setBounds(icon_bg_Rect);
        tmpCanvas.drawBitmap(iconSrc, moveX, moveY, null);

        // 设置边框
        Drawable icon_cover = context.getResources().getDrawable(R.drawable.icon_cover);
        // The cover frame is centered by its own intrinsic size, independent of the offsets used
        // above.
        moveX = (widthHeigh[0] - icon_cover.getIntrinsicWidth()) / 2;
        moveY = (widthHeigh[1] - icon_cover.getIntrinsicHeight()) / 2;
        icon_cover.setBounds(moveX, moveY, icon_cover.getIntrinsicWidth() + moveX,
                icon_cover.getIntrinsicHeight() + moveY);
        icon_cover.draw(tmpCanvas);
        // 释放资源
        iconSrc.recycle();
        // Only the intermediate masked icon and the decoded mask are recycled; the returned bitmap
        // is new and owned by the caller.
        icon_bg.recycle();

        return resultBitmap;
    }

    /**
     * 从文件路劲初始化位图
     */
    public static Bitmap decodeFile(String pathName) {
        Bitmap bitmap = null;

        if ((pathName == null) || (pathName.isEmpty())) {
            return bitmap;
        }

        Options options = new Options();
        options.inSampleSize = 1;
        options.inJustDecodeBounds = true;
        options.inPreferredConfig = BitmapUtils.DEFAULT_CONFIG;
        // With inJustDecodeBounds set, this call only fills outWidth and outHeight and returns no
        // bitmap; those sizes feed computeSampleSize before the real decode below.
        BitmapFactory.decodeFile(pathName, options);
        options.inSampleSize = computeSampleSize(options);
        options.inJustDecodeBounds = false;
        options.inInputShareable = true;
        options.inPurgeable = true;
        // An OutOfMemoryError in the full decode is swallowed and null is returned, the same as in
        // decodeBytes.
        try {
            bitmap = BitmapFactory.decodeFile(pathName, options);
        } catch (OutOfMemoryError ex) {
        }
        return bitmap;
    }

    /**
     * 从Url网址初始化位图
     */
    public static Bitmap downloadBitmap(String url, AsyncTask task) throws IOException {
        // Returns null when downloadBytes gives nothing, either on cancellation or when the
        // response has no positive Content-Length; IOExceptions pass through to the caller.
        byte[] bytes = BitmapUtils.downloadBytes(url, task);
        if (bytes == null)
            return null;
        return BitmapUtils.decodeBytes(bytes);
    }

    private static Bitmap decodeBytes(byte[] bytes) {
        Bitmap bitmap = null;
        if ((bytes == null) || (bytes.length == 0)) {
            return bitmap;
        }

        Options options = new Options();
        options.inSampleSize = 1;
        options.inJustDecodeBounds = true;
        options.inPreferredConfig = BitmapUtils.DEFAULT_CONFIG;
        BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
        options.inSampleSize = computeSampleSize(options);
        options.inJustDecodeBounds = false;
        options.inInputShareable = true;
        options.inPurgeable = true;
        try {
            bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
        } catch (OutOfMemoryError ex) {
        }

        return bitmap;
    }

    /**
     * 根据url下载图片的byte buffer, 任务被取消或长度未知时返回null
     */
    private static byte[] downloadBytes(String url, AsyncTask task) throws IOException {
        byte[] bytes = null;
        HttpURLConnection connection = null;
        InputStream inputStream = null;

        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setDoInput(true);
            connection.connect();

            int contentLength = connection.getContentLength();
            // Reads only when the server reports a positive length and returns null otherwise;
            // that length also sizes the initial buffer.
            if (contentLength > 0) {
                inputStream = connection.getInputStream();
                ByteArrayBuffer byteBuffer = new ByteArrayBuffer(contentLength);
                int c;
                // Reads one byte at a time and checks for cancellation before each append. The
                // early return still runs the finally block, which disconnects and closes the
                // stream.
                while ((c = inputStream.read()) != -1) {
                    if (task.isCancelled()) {
                        return null;
                    }
                    byteBuffer.append(c);
                }

                bytes = byteBuffer.toByteArray();
            }
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
            if (inputStream != null) {
                try {
                    inputStream.close();

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bytes;
    }

}
