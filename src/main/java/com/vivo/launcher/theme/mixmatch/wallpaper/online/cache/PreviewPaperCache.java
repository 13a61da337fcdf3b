/*
 * Caches full-size preview bitmaps in a soft-reference memory map and as files named by item id in
 * the preview directory. loadPreview checks memory and then disk through getBitmap, downloads when
 * hasLockTheme allows, and stores any result in both layers. loadFromWallpaperDir instead copies
 * an already saved wallpaper file into both layers. saveToFile writes only when no file with the
 * exact id exists and both the free-space and cache-size checks pass. Unlike PaperCache, no method
 * here takes a lock.
 */
package com.vivo.launcher.theme.mixmatch.wallpaper.online.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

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

public final class PreviewPaperCache {
    private static PreviewPaperCache instance = null;
    /**
     * Keyed by item id; cleanQueue removes entries whose bitmaps were collected.
     */
    private HashMap<String, KeyedSoftRef> cache = new HashMap<String, KeyedSoftRef>();
    private ReferenceQueue<Bitmap> refQueue = new ReferenceQueue<Bitmap>();

    private PreviewPaperCache() {
    }

    public static PreviewPaperCache getInstance() {
        if (instance == null) {
            instance = new PreviewPaperCache();
        }
        return instance;
    }

    /**
     * Reads id.jpg from the wallpaper directory for the given type. Returns true whenever that
     * file exists, even if decoding fails and nothing is cached; false means the caller must look
     * elsewhere.
     */
    public final boolean loadFromWallpaperDir(int type, WallpaperItem item) {
        String desDir = WallpaperUtils.getWallpaperDir(type);
        String desFilePath = desDir + item.getId() + ".jpg";
        File desFile = new File(desFilePath);
        if (desFile.exists()) {
            Bitmap bmp = BitmapFactory.decodeFile(desFilePath);
            if (bmp != null) {
                cleanQueue();
                KeyedSoftRef ref = new KeyedSoftRef(bmp, this.refQueue, item.getId());
                this.cache.put(item.getId(), ref);
                saveToFile(bmp, item.getId());
            }
            return true;
        }
        return false;
    }

    /**
     * Returns null when nothing is found or the download fails, or when there is no lock theme and
     * no cached copy.
     */
    public final Bitmap loadPreview(Context context, WallpaperItem item) {
        Bitmap bmp = getBitmap(item.getId());
        if (bmp == null && WallpaperUtils.hasLockTheme(context)) {
            bmp = NetworkUtilities.loadBitmap(context, item.getPreviewUrl(), new HashMap());
        }
        // Memory is rewritten even on a memory hit; saveToFile skips the disk write when the id
        // already has a file.
        if (bmp != null) {
            putMemory(bmp, item.getId());
            saveToFile(bmp, item.getId());
        }
        return bmp;
    }

    /**
     * A disk hit is decoded but not put into memory here; loadPreview does that.
     */
    public final Bitmap getBitmap(String id) {
        Bitmap out = null;
        if (this.cache.containsKey(id)) {
            KeyedSoftRef ref = this.cache.get(id);
            if (ref != null) {
                out = (Bitmap) ref.get();
            }
        }
        if (out == null) {
            String desDir = WallpaperUtils.getPreviewDir();
            String desFilePath = desDir + id;
            if (new File(desFilePath).exists()) {
                out = BitmapFactory.decodeFile(desFilePath);
            }
        }
        return out;
    }

    private static void saveToFile(Bitmap bitmap, String id) {
        boolean exist = false;
        String desDir = WallpaperUtils.getPreviewDir();
        String[] fileNames = new File(desDir).list();
        // Uses an exact name match, unlike the prefix match in PaperCache.
        if (fileNames != null) {
            for (String j : fileNames) {
                if (id.equals(j)) {
                    exist = true;
                    break;
                }
            }
        }

        if (exist) {
            WallpaperLog.log("PreviewPaperCache",
                    "Preview Paper have cache id=" + id);
            return;
        }
        desDir = WallpaperUtils.getPreviewDir();
        if (!WallpaperUtils.hasFreeSpace()) {
            WallpaperLog.log("PreviewPaperCache",
                    "Internal storage is full, return.");
            return;
        } else if (WallpaperUtils.isCacheFull()) {
            WallpaperLog.log("PreviewPaperCache",
                    "Cache space full(30M),don't cache preview.");
            return;
        }
        // The id is the whole file name; isInDir rejects any id whose canonical path lands outside
        // the preview directory.
        String desFilePath = desDir + id;
        if (!isInDir(desDir, desFilePath)) {
            WallpaperLog.log("PreviewPaperCache",
                    "Preview name not valid, don't cache.");
            return;
        }

        FileOutputStream out = null;
        try {
            out = new FileOutputStream(desFilePath);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            out.close();
            // Clearing out marks success, so the finally block does nothing.
            out = null;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e2) {
            e2.printStackTrace();
        } finally {
            // If out is still set, compress, flush or close failed after the file was opened, so
            // the partial file is deleted.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e3) {
                    e3.printStackTrace();
                }
                new File(desFilePath).delete();
            }
        }
    }

    /**
     * Memory only; unlike getBitmap, it never reads the preview directory.
     */
    public final Bitmap getFromMemory(String id) {
        if (this.cache.containsKey(id)) {
            KeyedSoftRef ref = this.cache.get(id);
            if (ref != null) {
                return (Bitmap) ref.get();
            }
        }
        return null;
    }

    public final void clear() {
        cleanQueue();
        this.cache.clear();
    }

    private void putMemory(Bitmap bmp, String id) {
        cleanQueue();
        KeyedSoftRef ref = new KeyedSoftRef(bmp, this.refQueue, id);
        this.cache.put(id, ref);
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
}
