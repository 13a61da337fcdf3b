/*
 * Decodes theme preview images and caches them at two levels: an in-memory map keyed by name, and
 * scaled JPEG copies in one of three cache folders on disk. getCachedBitmap is the main entry
 * point: it checks the map, then calls decodeWithDiskCache, which either reads the disk copy or
 * decodes the given stream, scales it to the thumbnail size from getThumbnailSize, and writes the
 * copy. getThumbnailSize reads resources from the context the constructor stores, so an instance
 * must exist before any cache miss. Decoding catches OutOfMemoryError and returns null instead.
 */
package com.vivo.launcher.theme.classictheme;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.vivo.launcher.theme.mixmatch.unlock.ThemeRepository;
import com.vivo.launcher.theme.scenetheme.SceneDesktop;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

public final class ThemeImageCache {
    /**
     * Held statically and read on each cache miss; it stays null until the constructor runs.
     */
    private static Context appContext = null;
    /**
     * Maps a cache key, which is also the file name of the disk copy, to its decoded thumbnail.
     */
    public static HashMap bitmapCache = new HashMap();

    public ThemeImageCache(Context context) {
        appContext = context;
    }

    /**
     * Returns null when the stream cannot be decoded or memory runs out.
     */
    public static Bitmap decodeStream(InputStream in) {
        Bitmap image = null;
        try {
            image = BitmapFactory.decodeStream(in);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        return image;
    }

    /**
     * createScaledBitmap may return the source itself when no scaling is needed, so the source is
     * recycled only when a new bitmap was made.
     */
    public static Bitmap decodeScaled(InputStream iStream, int width, int height) {
        Bitmap image = null;
        try {
            image = BitmapFactory.decodeStream(iStream);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        if (image != null) {
            Bitmap scaled = Bitmap.createScaledBitmap(image, width, height, true);
            if (scaled == image) {
                return scaled;
            }
            image.recycle();
            return scaled;
        }
        return image;
    }

    // type selects the cache folder: 1 classic themes, 2 unlock themes, 3 scene themes
	private static Bitmap decodeWithDiskCache(InputStream in, int width, int height, String filePath, int type) {
        File cachedFile = null;
        Bitmap image = null;
        // A null key yields null without reading the stream.
        if (filePath != null) {
	        if (type == 1) {
                cachedFile = new File(new StringBuilder(String.valueOf(ThemeManager.CACHE_DIR)).append(filePath).toString());
            } else if (type == 2) {
                cachedFile = new File(new StringBuilder(String.valueOf(ThemeRepository.cacheDir)).append(filePath).toString());
            } else if (type == 3) {
                cachedFile = new File(new StringBuilder(String.valueOf(SceneDesktop.cacheDir)).append(filePath).toString());
            }
            // A disk hit is decoded as stored, with no rescaling, because the copy was already
            // scaled when it was written; the stream is not read.
            if (cachedFile.exists()) {
                if (type == 1) {
                    image = BitmapFactory.decodeFile(new StringBuilder(String.valueOf(ThemeManager.CACHE_DIR)).append(filePath).toString());
                } else if (type == 2) {
                    image = BitmapFactory.decodeFile(new StringBuilder(String.valueOf(ThemeRepository.cacheDir)).append(filePath).toString());
                } else if (type == 3) {
                    image = BitmapFactory.decodeFile(new StringBuilder(String.valueOf(SceneDesktop.cacheDir)).append(filePath).toString());
                }
                if (image != null) {
                    Log.d("FontUtils", "get image from cache");
                }
            } else {
                Bitmap originalImage;
                try {
                    originalImage = BitmapFactory.decodeStream(in);
                    if (originalImage == null) {
                        return image;
                    }
                } catch (OutOfMemoryError e2) {
                    e2.printStackTrace();
                    return image;
                } catch (Exception e3) {
                    e3.printStackTrace();
                    return image;
                }
                // Example: a 720x1280 source asked for at 320x569 becomes a new bitmap, and the
                // full-size source is then recycled.
                image = Bitmap.createScaledBitmap(originalImage, width, height, true);
                if (image != originalImage) {
                    originalImage.recycle();
                }
                Log.d("FontUtils", "get image from zip");
                // Any existing file is replaced, and the copy is written as JPEG at quality 80;
                // write failures are only logged, so the bitmap is still returned.
                if (cachedFile.exists()) {
                    cachedFile.delete();
                }
                BufferedOutputStream out = null;
                try {
                    cachedFile.createNewFile();
                    out = new BufferedOutputStream(new FileOutputStream(cachedFile));
                    if (image != null) {
                        image.compress(Bitmap.CompressFormat.JPEG, 80, out);
                        out.flush();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (out != null) {
                        try {
                            out.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        return image;
    }

    public static Bitmap getCachedBitmap(String key, InputStream in, int type) {
        Bitmap image = null;
        // A memory hit returns at once without reading the stream, so callers must not count on
        // the stream being consumed.
        synchronized (bitmapCache) {
            image = (Bitmap) bitmapCache.get(key);
        }
        if (image != null) {
            return image;
        }
        // Once the map holds more than 200 bitmaps, a miss returns null instead of decoding, so
        // callers must handle null.
        if (bitmapCache.size() > 200) {
            return null;
        }
        ScreenMetrics size = getThumbnailSize(appContext);
        int thumb_width = size.thumbWidth;
        int thumb_height = size.thumbHeight;
        Log.v("CacheImage", new StringBuilder("thumb_width = ").append(thumb_width).append(" thumb_height = ").append(thumb_height).toString());
        image = decodeWithDiskCache(in, thumb_width, thumb_height, key, type);
        if (image == null) {
            return image;
        }
        // Only non-null results are stored, so a failed decode is tried again on the next call.
        synchronized (bitmapCache) {
            bitmapCache.put(key, image);
        }
        return image;
    }

    /**
     * Picks fixed thumbnail and preview sizes by screen density; a screen with 540 pixels on
     * either side is treated as 270 dpi, whatever density it reports. Example: a 720x1280 screen
     * at 320 dpi gets a 320x569 thumbnail and, since it is not 720x1184, a 509x904 preview.
     */
    public static ScreenMetrics getThumbnailSize(Context context) {
        Resources resources = context.getResources();
        int density = resources.getDisplayMetrics().densityDpi;
        int screenWidth = resources.getDisplayMetrics().widthPixels;
        int screenHeight = resources.getDisplayMetrics().heightPixels;
        if (screenWidth == 540 || screenHeight == 540) {
            density = 270;
        }
        ScreenMetrics screenMetrics = new ScreenMetrics();
        if (density == 240) {
            screenMetrics.thumbWidth = 152;
            screenMetrics.thumbHeight = 253;
            if (screenWidth == 480 && screenHeight == 854) {
                screenMetrics.previewWidth = 326;
                screenMetrics.previewHeight = 580;
            } else {
                screenMetrics.previewWidth = 320;
                screenMetrics.previewHeight = 533;
            }
        } else if (density == 270) {
            screenMetrics.thumbWidth = 172;
            screenMetrics.thumbHeight = 308;
            if (screenWidth == 540 && screenHeight == 888) {
                screenMetrics.previewWidth = 338;
                screenMetrics.previewHeight = 600;
            } else {
                screenMetrics.previewWidth = 374;
                screenMetrics.previewHeight = 665;
            }
        } else if (density == 320) {
            screenMetrics.thumbWidth = 320;
            screenMetrics.thumbHeight = 569;
            if (screenWidth == 720 && screenHeight == 1184) {
                screenMetrics.previewWidth = 456;
                screenMetrics.previewHeight = 810;
            } else {
                screenMetrics.previewWidth = 509;
                screenMetrics.previewHeight = 904;
            }
        } else if (density == 480) {
            screenMetrics.thumbWidth = 320;
            screenMetrics.thumbHeight = 569;
            screenMetrics.previewWidth = 750;
            screenMetrics.previewHeight = 1332;
        } else if (density == 640) {
            screenMetrics.thumbWidth = 350;
            screenMetrics.thumbHeight = 622;
            screenMetrics.previewWidth = 1000;
            screenMetrics.previewHeight = 1790;
        } else {
            screenMetrics.thumbWidth = 98;
            screenMetrics.thumbHeight = 151;
            screenMetrics.previewWidth = 220;
            screenMetrics.previewHeight = 330;
        }
        Log.v("CacheImage", new StringBuilder("thumb_width = ").append(screenMetrics.thumbWidth).append(" thumb_height = ").append(screenMetrics.thumbHeight).toString());
        Log.v("CacheImage", new StringBuilder("preview_width = ").append(screenMetrics.previewWidth).append(" preview_height = ").append(screenMetrics.previewHeight).toString());
        return screenMetrics;
    }
}
