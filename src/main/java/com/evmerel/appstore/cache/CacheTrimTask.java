/*
 * Background task that evicts the oldest files from the disk cache directory. It reads
 * ImageCache.cacheDir, asks the owning ImageCache for directory sizes, and orders files by
 * last-modified time. ImageCache refreshes that time on reads through decodeFromDir and
 * loadFromDisk, so older times mean files read less recently. usedBytes and freeBytes keep the
 * measurements taken by the run.
 */
package com.evmerel.appstore.cache;

import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * 作用是删除缓存中的最老文件 仅在ImageCache构造函数中启用
 */
final class CacheTrimTask extends AsyncTask {

    /** 已经使用的缓存空间 */
    long usedBytes = -1;

    /** 剩余空间大小 */
    long freeBytes = -1;

    /** 最大缓存容量 */
    final static long CACHE_LIMIT = 1024 * 1024 * 30;

    private final ImageCache outer;

    CacheTrimTask(ImageCache cache) {
        super();
        this.outer = cache;
    }

    /**
     * Runs off the UI thread. Trimming starts only if the cache is over 30 MB (31457280 bytes) or
     * the external storage has less than that free.
     */
    @Override
    protected final Object doInBackground(Object... params) {
        File dir = new File(ImageCache.cacheDir);
        if (dir.exists()) {
            usedBytes = outer.directorySize(dir);
            freeBytes = ImageCache.getFreeBytes();
            /** 如果当前剩余空间小30MB,或者当前缓存空间大于30MB 则需要进行缓存淘汰 */
            if (CacheTrimTask.CACHE_LIMIT - usedBytes < 0 || freeBytes < CacheTrimTask.CACHE_LIMIT) {
                HashMap fileDateMap = new HashMap();
                File file = new File(ImageCache.cacheDir);
                File[] fileArray = file.listFiles();
                if (fileArray != null) {
                    Map fileOrderedTreeMap = new TreeMap();

                    for (int i = 0; i < fileArray.length; i++) {
                        // Files are keyed by modification time so that the TreeMap below walks
                        // them oldest first; when a time is already taken, the file's array index
                        // is added in milliseconds so both entries are kept.
                        if (fileDateMap.containsKey(fileArray[i].lastModified())) {
                            fileDateMap.put(fileArray[i].lastModified() + i, fileArray[i].getName());
                        } else {
                            fileDateMap.put(fileArray[i].lastModified(), fileArray[i].getName());

                        }
                    }
                    fileOrderedTreeMap.putAll(fileDateMap);

                    // neededSpace sums the sizes of the files visited so far, and a file is
                    // deleted while the cache size minus that sum is still above CACHE_LIMIT.
                    // Example: a 35 MB cache whose oldest files are 3 MB and then 4 MB deletes the
                    // 3 MB file (30 - 35 + 3 = -2) and stops at the 4 MB one (30 - 35 + 7 = 2),
                    // which is kept.
                    long collectionSize = outer.directorySize(file);
                    int neededSpace = 0;
                    Iterator i = fileOrderedTreeMap.values().iterator();
                    File tmpFile = null;
                    while (i.hasNext()) {
                        StringBuilder pathBuilder = new StringBuilder();
                        pathBuilder.append(ImageCache.cacheDir).append("/").append(i.next());
                        FileInputStream is = null;
                        try {
                            tmpFile = new File(pathBuilder.toString());
                            is = new FileInputStream(tmpFile);
                            // available() on a freshly opened file stream serves as the file's
                            // size, and a file that cannot be opened adds nothing.
                            neededSpace += is.available();
                        } catch (IOException e) {
                            Log.i("acmelauncher.ImageCache", "file is not exist");
                        } finally {
                            if (is != null) {
                                try {
                                    is.close();
                                } catch (IOException e) {
                                    Log.i("acmelauncher.ImageCache", "close failed");
                                }
                            }
                        }
                        if ((CACHE_LIMIT - collectionSize + neededSpace) < 0) {
                            tmpFile.delete();
                        } else
                            break;
                    }
                }
            }
        }
        return null;
    }

}
