/*
 * Keeps thumbnail bitmaps in a soft-reference memory map and as files named by item id in the
 * thumb directory. loadThumb looks in memory, then in the thumb file, then downloads when
 * hasLockTheme allows. loadScaled instead shrinks a saved full wallpaper by a column divisor. Both
 * paths end in putMemory and saveThumb. saveThumb's return value lets loadThumb tell its caller
 * that the cache is full.
 */
package com.vivo.launcher.theme.mixmatch.wallpaper.online.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import com.vivo.launcher.theme.classictheme.colorutil.NetworkUtilities;
import com.vivo.launcher.theme.mixmatch.wallpaper.util.WallpaperItem;
import com.vivo.launcher.theme.mixmatch.wallpaper.util.WallpaperUtils;
import com.vivo.launcher.theme.mixmatch.wallpaper.WallpaperLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.ReferenceQueue;
import java.util.HashMap;

public final class ThumbPaperCache {
    private static ThumbPaperCache instance = null;
    private HashMap<String, KeyedSoftRef> cache = new HashMap<String, KeyedSoftRef>();
    private ReferenceQueue<Bitmap> refQueue = new ReferenceQueue<Bitmap>();

    private ThumbPaperCache() {
    }

    // Returns 1 when the cache space is full, otherwise 0.
    private static int saveThumb(Bitmap bmp, String coverMark) {
        // An existing file with exactly this name counts as saved, and nothing is rewritten.
        boolean exist = false;
        String desDir = WallpaperUtils.getThumbDir();
        String[] fileNames = new File(desDir).list();
        if (fileNames != null) {
            int i = 0;
            int length = fileNames.length;
            while (i < length) {
                if (coverMark.equals(fileNames[i])) {
                    exist = true;
                    break;
                }
                i++;
            }
        }

        if (exist) {
            WallpaperLog.log("ThumbPaperCache",
                    "Thumb Paper have cache id=" + coverMark);
            return 0;
        }
        desDir = WallpaperUtils.getThumbDir();
        if (!WallpaperUtils.hasFreeSpace()) {
            WallpaperLog.log("ThumbPaperCache",
                    "Internal storage is full, return.");
            return 0;
        } else if (WallpaperUtils.isCacheFull()) {
            WallpaperLog.log("ThumbPaperCache",
                    "Cache space full(30M),don't cache thumb now.");
            return 1;
        }
        // The id is the whole file name; isInDir rejects names whose canonical path falls outside
        // the thumb directory.
        String desFilePath = desDir + coverMark;
        if (!isInDir(desDir, desFilePath)) {
            WallpaperLog.log("ThumbPaperCache",
                    "Thumb name not valid, don't cache.");
            return 0;
        }

        FileOutputStream out = null;
        try {
            out = new FileOutputStream(desFilePath);
            // Write errors are printed and still return 0, so a caller cannot tell a failed write
            // from a success.
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e2) {
            e2.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e3) {
                    e3.printStackTrace();
                }
            }
        }
        return 0;
    }

    private static boolean isInDir(String dir, String path) {
        try {
            String base = new File(dir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    public static ThumbPaperCache getInstance() {
        if (instance == null) {
            instance = new ThumbPaperCache();
        }
        return instance;
    }

    /**
     * Drains cleared references before each insert so dead entries are pruned.
     */
    private void putMemory(Bitmap bmp, String thumbMark) {
        cleanQueue();
        KeyedSoftRef ref = new KeyedSoftRef(bmp, this.refQueue, thumbMark);
        this.cache.put(thumbMark, ref);
    }

    /**
     * Memory only; a key that is present but has a cleared reference yields null.
     */
    public final Bitmap getBitmap(String id) {
        if (this.cache.containsKey(id)) {
            KeyedSoftRef ref = this.cache.get(id);
            if (ref != null) {
                return (Bitmap) ref.get();
            }
        }
        return null;
    }

    private void cleanQueue() {
        while (true) {
            KeyedSoftRef ref = (KeyedSoftRef) this.refQueue.poll();
            if (ref != null) {
                this.cache.remove(ref.getKey());
            } else {
                return;
            }
        }
   }

    /**
     * Returns true when id.jpg exists in the wallpaper directory, even if decoding fails, and
     * false when it does not.
     */
    public final boolean loadScaled(int type, WallpaperItem item) {
        String desDir = WallpaperUtils.getWallpaperDir(type);
        String desFilePath = desDir + item.getId() + ".jpg";
        File desFile = new File(desFilePath);
        if (desFile.exists()) {
            Bitmap bmp = BitmapFactory.decodeFile(desFilePath);
            if (bmp != null) {
                int width = bmp.getWidth();
                int height = bmp.getHeight();
                Matrix matrix = new Matrix();
                // The target size is the original divided by threeColumnDivisor for type 1,
                // otherwise by twoColumnDivisor. The matrix scale is target over original, so a
                // 1080x1920 image with a divisor of 3 scales by 360/1080 and comes out 360x640.
                float scaleWidth = (float) (type == 1 ? width
                        / WallpaperUtils.threeColumnDivisor : width
                        / WallpaperUtils.twoColumnDivisor);
                float scaleHeight = (float) (type == 1 ? height
                        / WallpaperUtils.threeColumnDivisor : height
                        / WallpaperUtils.twoColumnDivisor);
                matrix.postScale(scaleWidth / ((float) width), scaleHeight
                        / ((float) height));

                // Filtered scaling over the full source rectangle.
                Bitmap resizedBitmap = Bitmap.createBitmap(bmp, 0, 0, width,
                        height, matrix, true);
                if (resizedBitmap != null) {
                    putMemory(resizedBitmap, item.getId());
                    saveThumb(resizedBitmap, item.getId());
                }
                // The full-size source is recycled once the scaled bitmap has been stored, to
                // release its memory.
                if (!(bmp == null || bmp.isRecycled())) {
                    bmp.recycle();
                }
            }
            return true;
        }
        return false;
    }

    public final void clear() {
        cleanQueue();
        this.cache.clear();
    }

    /**
     * Returns saveThumb's code, so 1 signals a full cache. 0 covers success, an existing file and
     * every failure, including finding no bitmap at all.
     */
    public final int loadThumb(Context context, WallpaperItem item) {
        String key = item.getId();
        Bitmap bmp = null;
        if (this.cache.containsKey(key)) {
            KeyedSoftRef ref = (KeyedSoftRef) this.cache.get(key);
            if (ref != null) {
                bmp = (Bitmap) ref.get();
            }
        }
        if (bmp == null) {
            String desDir = WallpaperUtils.getThumbDir();
            String desFilePath = desDir + key;
            File desFile = new File(desFilePath);
            if (desFile.exists()) {
                bmp = BitmapFactory.decodeFile(desFilePath);
            }
        }
        // The network is tried only when memory and disk both miss and hasLockTheme is true.
        if (bmp == null && WallpaperUtils.hasLockTheme(context)) {
            bmp = NetworkUtilities.loadBitmap(context, item.getImageUrl(), new HashMap());
        }
        if (bmp != null) {
            // Any bitmap found, even a memory hit, is put again and passed to saveThumb, which
            // skips writing when the file already exists.
            putMemory(bmp, item.getId());
            return saveThumb(bmp, item.getId());
        }
        return 0;
    }
}
