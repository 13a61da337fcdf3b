/*
 * AsyncTask started by MenuWallpaperFragment.onItemClick to apply the tapped wallpaper off the UI
 * thread. Items of type 1 use the bundled default resource, scaled to the screen size, and store
 * the key "0". Other types stream the file at item.path to setWallpaper. On success, the
 * fragment's selectedPosition takes pendingPosition. On failure, pendingPosition is reset to -1,
 * so refreshSelection falls back to matching the stored key.
 */
package com.vivo.launcher.classic.menu;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import com.vivo.launcher.R;
import com.vivo.launcher.theme.mixmatch.wallpaper.util.WallpaperUtils;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

final class WallpaperLoadTask extends AsyncTask {
    private Context context;
    private WallpaperItem item;
    final MenuWallpaperFragment fragment;

    public WallpaperLoadTask(MenuWallpaperFragment fragment, Context c, WallpaperItem i) {
        this.fragment = fragment;
        this.context = c;
        this.item = i;
    }

    private Integer loadWallpaper() {
        Log.d("vivoLauncher.MenuWallpaper", "load wallpaper bitmap in background!");
        // 类型 1 为默认壁纸资源
        if (item.type == 1) {
            Bitmap bitmap = null;
            try {
                // Fills WallpaperUtils.screenWidth and screenHeight, which the size check below
                // reads.
                WallpaperUtils.initScreenConfig(context, 1);
                bitmap = BitmapFactory.decodeResource(context.getResources(),
                        R.drawable.wallpaper_wall_default);
                // Scales only when the sizes differ. Example: a 1080×1920 resource on a 720×1280
                // screen is scaled; a resource that already matches is set as is.
                if (WallpaperUtils.screenWidth != bitmap.getWidth()
                        || WallpaperUtils.screenHeight != bitmap.getHeight()) {
                    Bitmap temp = WallpaperUtils.scaleBitmap(bitmap, WallpaperUtils.screenWidth,
                            WallpaperUtils.screenHeight);
                    if (bitmap != null && !bitmap.isRecycled()) {
                        // The unscaled original is recycled because only the scaled copy is used
                        // from here on.
                        bitmap.recycle();
                    }
                    bitmap = temp;
                }
                context.setWallpaper(bitmap);
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }

                // For the default wallpaper the key "0" is stored. refreshSelection compares each
                // item.name against the stored key.
                WallpaperUtils.saveApplyWall(context, "0");

                // update wallpaper grid view
                fragment.selectedPosition = fragment.pendingPosition;
            } catch (IOException e) {
                e.printStackTrace();
                // These fragment fields are written on the background thread and read by
                // refreshSelection on the UI thread.
                fragment.pendingPosition = -1;
            }
        } else {
            InputStream is = null;
            try {
                is = new FileInputStream(item.path);
                context.setWallpaper(is);

                // update wallpaper grid view
                fragment.selectedPosition = fragment.pendingPosition;
                // The stream is closed again in finally; closing an already closed FileInputStream
                // has no effect.
                is.close();
            } catch (Exception e) {
                Log.d("vivoLauncher.MenuWallpaper", e.getMessage());
                // Any failure, including a missing file, clears the pending tap so the highlight
                // reverts to the stored key.
                fragment.pendingPosition = -1;
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        }
        // The result is 1 on every path, success or failure; onPostExecute does not inspect it.
        return 1;
    }

    @Override
    protected final Object doInBackground(Object... params) {
        return loadWallpaper();
    }

    @Override
    protected final void onPostExecute(Object result) {
        // Only logs completion; the selection highlight is updated elsewhere, by refreshSelection,
        // not here.
        result = (Integer)result;

        //壁纸修改完毕
        Log.d("vivoLauncher.MenuWallpaper", "wallpaper bitmap load finish, set up!");

        super.onPostExecute(result);
    }
}
