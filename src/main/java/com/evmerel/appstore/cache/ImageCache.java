/*
 * Two-level image cache: a HashMap of BitmapRef entries in memory, plus image files on external
 * storage under fixed cache and logo directories. The constructor creates the directories and,
 * when the cache directory exists, hands a CacheTrimTask to AsyncTaskUtils.executeTaskSerial.
 * putBitmap fills both levels, and loadFromDisk decodes a file and then calls putBitmap. Disk
 * reads refresh a file's modification time, so the trim task evicts the files read least recently
 * first. Map updates and disk writes synchronize on one static lock.
 */
package com.evmerel.appstore.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import com.evmerel.appstore.downloadui.AsyncTaskUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 此类负责图片的内存缓存与磁盘缓存 分别为在Map集合保存bitmap, 以及在sd卡保存文件形式
 * 在sd卡上缓存的文件路径由{@link #cacheDir} {@link #logoDir}分别指定
 */
public final class ImageCache {
    @SuppressWarnings("rawtypes")
    private Map memoryCache;
    /**
     * Static and set by the constructor; touchFile and CacheTrimTask read it, so it stays null
     * until an ImageCache has been built.
     */
    static String cacheDir = null;
    private static String logoDir = null;
    Context context = null;
    /**
     * Zero-length array used only as the monitor shared by every instance and by the static
     * saveToDisk.
     */
    private static byte[] lock = new byte[0];

    public ImageCache(Context context) {
        this.context = context;

        this.memoryCache = new HashMap();
        cacheDir = "/sdcard/.VivoAppStore/cache";
        logoDir = "/sdcard/.VivoAppStore/logo";
        // Directories are created and trimming is started only when external storage is mounted.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File dir = new File(cacheDir);
            File logo = new File(logoDir);
            boolean rt = dir.mkdirs();
            File nomedia = null;
            if (!rt) {
                rt = dir.mkdirs();
                nomedia = new File(cacheDir + File.separator + ".nomedia");
                if (!nomedia.exists()) {
                    try {
                        rt = nomedia.createNewFile();
                    } catch (IOException e) {
                    }
                }
            }
            boolean flag = logo.mkdir();
            if (flag) {
                flag = logo.mkdirs();
                nomedia = new File(logoDir + File.separator + ".nomedia");
                if (!nomedia.exists()) {
                    try {
                        rt = nomedia.createNewFile();
                    } catch (IOException e) {
                    }
                }
            }
            if (dir.exists()) {
                CacheTrimTask trimTask = new CacheTrimTask(this);
                AsyncTaskUtils async = new AsyncTaskUtils();
                async.executeTaskSerial(trimTask);
            }
        }
    }

    /**
     * 获取指定文件夹内所有文件大小的和
     */
    long directorySize(File path) {
        // Recursively sums file lengths under path, counting subdirectories through their
        // contents.
        File[] contents = path.listFiles();
        long size = 0;
        for (int i = 0; i < contents.length; i++) {

            if (contents[i].isDirectory()) {
                size = size + directorySize(contents[i]);
            } else {
                size = size + contents[i].length();
            }
        }
        return size;
    }

    /**
     * 通过重置文件的最后修改时间 达到模拟最近使用时间的效果
     */
    private static void touchFile(String imgItemName) {
        // Setting the modification time to now marks the file as recently used and moves it to the
        // end of CacheTrimTask's eviction order.
        File file = new File(ImageCache.cacheDir + "/" + imgItemName);
        file.setLastModified(System.currentTimeMillis());
    }

    /**
     * Decodes without subsampling, unlike loadFromDisk. An OutOfMemoryError returns null before
     * touchFile runs; otherwise touchFile runs even when decoding gave null.
     */
    public static Bitmap decodeFromDir(String iconName, String filePath) {
        Bitmap bitmap = null;
        if (iconName == null) {
            Log.d("acmelauncher.ImageCache", "can't get icon from the sdcard!!!");
        } else {
            try {
                bitmap = BitmapFactory.decodeFile(filePath + "/" + iconName);
            } catch (OutOfMemoryError e) {
                return bitmap;
            }
            touchFile(iconName);
        }
        return bitmap;
    }

    public static String encodeKey(String srcIconUrl) {
        // Encodings longer than 255 characters keep only their last 255, so a 300-character
        // encoding becomes substring(45, 300).
        String str = URLEncoder.encode(srcIconUrl);
        if (str.length() > 255) {
            return str.substring(str.length() - 255, str.length());
        } else {
            return str;
        }
    }

    /**
     * 保存图片至磁盘
     */
    public static void saveToDisk(String key, Bitmap bitmap, String path) {
        // Shared with putBitmap, which calls this method while already holding the lock; Java
        // monitors are reentrant, so the nested entry does not block.
        synchronized (ImageCache.lock) {

            try {
                File file = new File(path + "/" + key);
                long availableSpace = getFreeBytes();
                // 仅在文件不存在且剩余空间不小于30MB时保存
                boolean fileNeedSave = (file.length() != 0 || availableSpace >= 30 * 1024 * 1024) && !file.exists();
                // A missing file has length 0, so this reduces to: the file is absent and the external
                // storage has at least 30 MB (31457280 bytes) free.
                if (fileNeedSave) {
                    Bitmap.CompressFormat fmt = BitmapUtils.getCompressFormat(file);
                    // If compress or flush throws, written stays false and the partial file is
                    // deleted before the exception reaches the outer catch, which only prints it.
                    FileOutputStream out = new FileOutputStream(file);
                    boolean written = false;
                    try {
                        bitmap.compress(fmt, 100, out);
                        out.flush();
                        written = true;
                    } finally {
                        out.close();
                        if (!written) {
                            file.delete();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取剩余存储空间
     */
    static long getFreeBytes() {
        // Measures the external storage where the cache files live. Gives 0
        // when StatFs throws IllegalArgumentException.
        File root = Environment.getExternalStorageDirectory();
        StatFs sf = new StatFs(root.getPath());
        long availCount = 0;
        try {
            // Both counts are widened to long before the multiply.
            availCount = (long) sf.getAvailableBlocks();
            long blockSize = (long) sf.getBlockSize();

            return availCount * blockSize;
        } catch (IllegalArgumentException e) {
        }
        return 0;
    }

    public final Bitmap getBitmap(String iconUrlKey) {
        // Looks the entry up by the encoded form of the argument, while putBitmap stores under the
        // key it is given; ImageLoadTask passes keys it has already encoded to putBitmap.
        BitmapRef ref = (BitmapRef) memoryCache.get(ImageCache.encodeKey(iconUrlKey));
        Bitmap finalBitmap = null;
        if (ref != null) {
            finalBitmap = ref.getBitmap();
            // Only a bitmap that is still referenced and not recycled updates the access count.
            if (finalBitmap != null && !finalBitmap.isRecycled()) {
                ref.markAccessed();
            }
        }
        return finalBitmap;
    }

    public final Bitmap loadFromDisk(String iconUrl, String filePath) {
        Bitmap d = null;
        try {
            // BitmapUtils.decodeFile subsamples to the heap limit, and the result then goes into
            // both cache levels through putBitmap.
            d = BitmapUtils.decodeFile(filePath + "/" + iconUrl);
        } catch (OutOfMemoryError e) {
            return d;
        }
        touchFile(iconUrl);
        if (d != null) {
            this.putBitmap(iconUrl, d, filePath);
        }
        return d;
    }

    /**
     * 相当于替换一个新的图片
     */
    public final void putBitmap(String iconUrl, Bitmap d, String path) {
        synchronized (ImageCache.lock) {
            // An existing entry is reused and only its reference is replaced, so its access count
            // carries over.
            if (memoryCache.containsKey(iconUrl)) {
                BitmapRef ref = (BitmapRef) memoryCache.get(iconUrl);
                ref.setBitmap(d);
                memoryCache.put(iconUrl, ref);
            } else {
                memoryCache.put(iconUrl, new BitmapRef(d));
            }
            saveToDisk(iconUrl, d, path);
        }
    }

}
