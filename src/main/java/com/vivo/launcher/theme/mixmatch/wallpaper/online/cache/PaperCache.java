/*
 * Keeps cover bitmaps in a soft-reference memory map, backed by files in the cover directory and
 * by the network. loadCover tries memory, then the first cover file whose name starts with the id,
 * then, when hasLockTheme allows, parses the wallpaper link with a rewritten width and downloads
 * the image. preloadCover fetches a cover ahead of time under the link title. Each download goes
 * through saveToSdcard and then putMemory. Each put first runs cleanQueue, which drops entries
 * whose bitmaps the collector has cleared, and putMemory and getBitmap hold the static LOCK.
 */
package com.vivo.launcher.theme.mixmatch.wallpaper.online.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.vivo.launcher.theme.mixmatch.wallpaper.online.WallpaperLink;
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

public final class PaperCache {
    /**
     * Created lazily on the first getInstance call; the private constructor leaves this as the
     * only way to get an instance.
     */
    private static PaperCache instance = null;
    /**
     * Guards the map in getBitmap and putMemory.
     */
    private static Object LOCK = new Object();
    /**
     * Maps an id, or a link title for preloads, to a soft reference. An entry can hold a cleared
     * reference until cleanQueue removes it.
     */
    private HashMap<String, KeyedSoftRef> cache = new HashMap<String, KeyedSoftRef>();
    /**
     * Receives references after their bitmaps are cleared; cleanQueue reads their keys to prune
     * the map.
     */
    private ReferenceQueue<Bitmap> refQueue = new ReferenceQueue<Bitmap>();

    private PaperCache() {
    }

    public static PaperCache getInstance() {
        if (instance == null) {
            instance = new PaperCache();
        }
        return instance;
    }

    // Returns 1 when the cover was already cached, 2 when it was downloaded, 0 on failure.
    public final int loadCover(Context context, String id, String url, int type) {
        String thumbMark;
        Bitmap bmp = null;
        // Memory step: a present key can still yield null when its soft reference has been
        // cleared.
        if (this.cache.containsKey(id)) {
            KeyedSoftRef ref = this.cache.get(id);
            if (ref != null) {
                bmp = (Bitmap) ref.get();
            }
        }
        if (bmp == null) {
            String desDir = WallpaperUtils.getCoverDir();
            File[] files = new File(desDir).listFiles();
            thumbMark = "";
            if (files != null) {
                // The first file whose name starts with the id is used. The match is by prefix,
                // not by whole name.
                for (File f : files) {
                    if (f != null && f.getName().startsWith(id)) {
                        thumbMark = f.getAbsolutePath();
                        break;
                    }
                }
            }

            File desFile = new File(thumbMark);
            if (desFile.exists()) {
                bmp = BitmapFactory.decodeFile(thumbMark);
            }
        } else if (bmp != null) {
            putMemory(bmp, id);
            return 1;
        }
        // A disk hit is also cached in memory and reported as 1, the same code as a memory hit.
        if (bmp != null) {
            putMemory(bmp, id);
            return 1;
        } else if (WallpaperUtils.hasLockTheme(context)) {
            if (type == 1) {
                url = url.replace("type=1", "type=2");
            }
            String smallWidth = "";
            // Finds the first query parameter containing small_width and swaps it for screenWidth
            // over twoColumnDivisor. For example, with a width of 1080 and a divisor of 2,
            // small_width=200 becomes small_width=540. Without such a parameter the URL is kept as
            // is.
            for (String s : url.split("&")) {
                if (s.contains("small_width")) {
                    smallWidth = s;
                    break;
                }
            }
            if (!smallWidth.equals("")) {
                url = url.replace(smallWidth, "small_width=" + (WallpaperUtils.screenWidth / WallpaperUtils.twoColumnDivisor));
            }
            WallpaperItem item = WallpaperUtils.parseSingleWallpaper(context, url);
            if (item != null) {
                bmp = NetworkUtilities.loadBitmap(context, item.getImageUrl(), new HashMap());
                if (bmp != null) {
                    // The file suffix is the parsed item id up to its first dash. So id abc with
                    // item id 123-4 is saved as abc123, which the prefix search above finds on the
                    // next call.
                    thumbMark = item.getId().split("-")[0];
                    saveToSdcard(bmp, id, thumbMark);
                    putMemory(bmp, id);
                    return 2;
                }
            }
            return 0;
        } else {
            return 0;
        }
    }

    public final Bitmap getBitmap(String id) {
        Bitmap bitmap = null;
        synchronized (LOCK) {
            if (this.cache.containsKey(id)) {
                KeyedSoftRef bitmapRef = this.cache.get(id);
                if (bitmapRef != null) {
                    bitmap = (Bitmap)bitmapRef.get();
                }
            }
        }
        return bitmap;
    }

    /**
     * Fetches a cover ahead of display and returns true only when a new cover was downloaded. It
     * returns false when there is no lock theme, the link does not parse, a file named after the
     * item id's first dash segment already exists, or the download fails.
     */
    public final boolean preloadCover(Context context, int type, WallpaperLink link) {
        if (WallpaperUtils.hasLockTheme(context)) {
            WallpaperItem p = WallpaperUtils.parseSingleWallpaper(context, link.getUrl());
            if (p != null) {
                String coverDir = WallpaperUtils.getCoverDir();
                coverDir = coverDir + p.getId().split("-")[0];
                if (!new File(coverDir).exists()) {
                    String url = link.getUrl();
                    if (type == 1) {
                        url = url.replace("type=1", "type=2");
                    }
                    String smallWidth = "";
                    for (String s : url.split("&")) {
                        if (s.contains("small_width")) {
                            smallWidth = s;
                            break;
                        }
                    }
                    if (!smallWidth.equals("")) {
                        // Requests half the width loadCover uses: screenWidth over
                        // twoColumnDivisor, then over 2 again.
                        url = url.replace(smallWidth, "small_width=" + String.valueOf(WallpaperUtils.screenWidth / WallpaperUtils.twoColumnDivisor / 2));
                    }
                    WallpaperItem wi = WallpaperUtils.parseSingleWallpaper(context, url);
                    if (wi != null) {
                        Bitmap bitmap = NetworkUtilities.loadBitmap(context, wi.getImageUrl(), new HashMap());
                        if (bitmap != null) {
                            // Stored on disk and in memory under the link title rather than an id,
                            // so later lookups must use the same title.
                            saveToSdcard(bitmap, link.getTitle(),  wi.getId().split("-")[0]);
                            putMemory(bitmap, link.getTitle());
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Drains pending references, then empties the map; cover files on disk are left in place.
     */
    public final void clear() {
        cleanQueue();
        this.cache.clear();
    }

    /**
     * Prunes cleared entries before each insert so the map does not keep collecting dead
     * references.
     */
    private void putMemory(Bitmap bmp, String coverMark) {
        synchronized (LOCK) {
            cleanQueue();
            KeyedSoftRef ref = new KeyedSoftRef(bmp, this.refQueue, coverMark);
            this.cache.put(coverMark, ref);
        }
    }

    /**
     * Does nothing for a null bitmap or when free space is short. Otherwise it deletes the first
     * existing cover whose name starts with coverMark, then writes coverMark + thumbMark as JPEG at
     * quality 100.
     */
    private static void saveToSdcard(Bitmap bitmap, String coverMark,
                                String thumbMark) {
        if (bitmap == null) {
            WallpaperLog.log("PaperCache",
                    "cacheBmp2Sdcard this bmp is null,return");
            return;
        }
        if (!WallpaperUtils.hasFreeSpace()) {
            WallpaperLog.log("PaperCache",
                    "Cover cache,freespace is not enough,don't cache.");
            return;
        }
        String desDir = WallpaperUtils.getCoverDir();
        File[] files = new File(desDir).listFiles();
        String desFilePath = "";
        if (files != null) {
            for (File f : files) {
                if (f != null && f.getName().startsWith(coverMark)) {
                    desFilePath = f.getAbsolutePath();
                    break;
                }
            }
        }

        // Replace any older cover stored for the same id
        File desFile = new File(desFilePath);
        if (desFile.exists()) {
            desFile.delete();
        }

        // The name is coverMark followed directly by thumbMark with no separator. isInDir refuses
        // it when its canonical path leaves the cover directory, for example a mark containing
        // ../.
        String newFilePath = desDir + coverMark + thumbMark;
        if (!isInDir(desDir, newFilePath)) {
            WallpaperLog.log("PaperCache",
                    "Cover name not valid, don't cache.");
            return;
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(newFilePath);
            // Errors are only printed. A failed write is not reported, and the caller still caches
            // the bitmap in memory.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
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
    }

    /**
     * Resolves both paths canonically, so .. segments are followed, then requires the target to
     * begin with the directory plus a separator. The separator keeps /covers2/x from matching
     * /covers. Any I/O error counts as outside.
     */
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

    /**
     * Polls without blocking until the queue is empty, removing the map entry under each cleared
     * reference's key.
     */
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
