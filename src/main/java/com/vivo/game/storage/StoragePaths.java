package com.vivo.game.storage;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;

/**
 * Where the game centre keeps the files it downloads (splash images), and how it reads them back.
 */
public final class StoragePaths {
    /** The game centre's folder on external storage. */
    public static final String INTELLIGENT_PATH = new File(Environment.getExternalStorageDirectory(),
            "vivogame").getAbsolutePath();

    /** The largest picture, in pixels, that is decoded at full size. */
    public static final int DEFAULT_PIC_MAX_SIZE = 480 * 800;

    /** The full path of a file that the game centre stored under the given name. */
    public static String getFilePath(String name) {
        return new File(INTELLIGENT_PATH, name).getAbsolutePath();
    }

    /**
     * Decodes a stored picture, halving it until it has at most maxSize pixels or the sample size
     * reaches maxSample; null when the file is missing or not a picture.
     */
    public Bitmap decodeBitmap(String path, int maxSize, int maxSample) {
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (sample < maxSample
                && (long) (options.outWidth / sample) * (options.outHeight / sample) > maxSize) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }
}
