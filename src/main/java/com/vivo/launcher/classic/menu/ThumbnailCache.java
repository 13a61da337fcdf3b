/*
 * Returns a thumbnail for a cache key. If a cached file exists, it is decoded; otherwise the
 * thumbnail is decoded from the two streams at the requested size and written back as JPEG at
 * quality 80. invokerType selects the directory: 1 for the wallpaper cache under
 * ThemeLoader.baseDir, 3 for SceneDesktop.cacheDir. A null pathKey returns null without touching
 * the streams.
 */
package com.vivo.launcher.classic.menu;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.vivo.launcher.ThemedIconUtilities;
import com.vivo.launcher.theme.scenetheme.SceneDesktop;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class ThumbnailCache {
    // 缩略图缓存路径
    private static final String cacheDir = ThemeLoader.baseDir + ".cache/";

    /**
     * 读取缓存的缩略图；缓存不存在时从数据流生成缩略图，并以 JPEG 格式写入缓存
     *
     * @param sourceStream
     *            用于生成缩略图的数据流.
     * @param sourceStream2
     *            用于生成缩略图的第二个数据流.
     * @param width
     *            缩略图宽度.
     * @param height
     *            缩略图高度
     * @param pathKey
     *            缩略图缓存文件名
     * @param invokerType
     *            缓存目录类型, 1: 壁纸缓存目录, 3: 场景桌面缓存目录
     * @return 返回缩略图
     */
    public static Bitmap loadCachedBitmap(InputStream sourceStream, InputStream sourceStream2, int width, int height, String pathKey, int invokerType) {
        Bitmap thumbnail = null;
        String cachePath = pathKey;
        if (cachePath != null) {
            File cache = null;
            if (invokerType == 1) {
                cache = new File(cacheDir + "/" + cachePath);
            } else if (invokerType == 3) {
                cache = new File(SceneDesktop.cacheDir + "/" + cachePath);
            }
            // invokerType must be 1 or 3, since cache is dereferenced here.
            if (cache.exists()) {
                if (invokerType == 1) {
                    thumbnail = BitmapFactory.decodeFile(cacheDir + "/" + cachePath);
                } else if (invokerType == 3) {
                    thumbnail = BitmapFactory.decodeFile(SceneDesktop.cacheDir + "/" + cachePath);
                }
            } else {
                try {
                    // If decoding throws, null is returned and nothing is cached.
                    thumbnail = ThemedIconUtilities.decodeScaledStreams(sourceStream, sourceStream2, width, height);
                } catch (Exception e) {
                    e.printStackTrace();
                    return thumbnail;
                }
                if (cache.exists()) {
                    cache.delete();
                }
                // A null decode result is not cached, so the next call tries to decode again.
                if (thumbnail == null) {
                    return thumbnail;
                }
                BufferedOutputStream out = null;
                try {
                    cache.createNewFile();
                    // The cache file is made readable and writable by everyone, not just the
                    // owner.
                    cache.setReadable(true, false);
                    cache.setWritable(true, false);
                    out = new BufferedOutputStream(new FileOutputStream(cache));
                    if (thumbnail != null) {
                        // JPEG keeps no alpha channel, so any transparency in the thumbnail is
                        // lost in the cached copy, though not in the bitmap returned by this call.
                        thumbnail.compress(Bitmap.CompressFormat.JPEG, 80, out);
                        out.flush();
                        out.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    // A partly written file is deleted, so a later call regenerates the thumbnail
                    // instead of decoding a truncated image.
                    cache.delete();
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
        // The decoded thumbnail is returned even when writing the cache failed.
        return thumbnail;
    }
}
