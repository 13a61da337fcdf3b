/*
 * AsyncTask that loads one image either for an ImageView or only into the disk cache. The
 * constructors that take a view call startLoad at once on the calling thread. A memory-cache hit,
 * or for single icons a disk file of the right width, is shown immediately and the task is
 * cancelled; otherwise a placeholder for the image type is set and the cache key is chosen. When
 * run, doInBackground tries the disk file and then a download, masks types 5 and 6, and stores the
 * result, and onPostExecute fades it into the view.
 */
package com.evmerel.appstore.cache;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.evmerel.appstore.downloadui.AppLog;
import com.evmerel.appstore.downloadui.LogModule;
import com.evmerel.appstore.net.NetworkUtils;
import com.evmerel.appstore.ui.menu.AppstoreSettings;
import com.vivo.launcher.LauncherApplication;
import com.vivo.launcher.R;

/**
 * 具体的异步加载任务以及结果处理
 */
public final class ImageLoadTask extends AsyncTask {

    /** 执行异步任务的上下文 */
    private Context context = null;

    private ImageCache imageCache = null;

    private Bitmap loadedBitmap = null;

    private String placeholderKey = null;

    /** 由图片url编码得到的缓存文件名 */
    private String cacheKey = null;

    /** 图片的url */
    private String url = null;

    /**
     * Set in onCancelled; loadBitmap checks it first and returns null when it is set.
     */
    private boolean cancelled = false;

    /**
     * 1 广告图 <br/>
     * 2 专题图 <br/>
     * 3 新应用截图 <br/>
     * 4 详情截图 <br/>
     * 5 单图标 <br/>
     * 6 双图标 <br/>
     */
    private int imageType = -1;

    /**
     * 是否需要使用磁盘缓存
     */
    private boolean useCache = false;

    /**
     * Null for the view-less constructor, which makes loadBitmap save only to disk and makes
     * applyBitmap display nothing.
     */
    private ImageView imageView = null;

    private String filePath = null;

    /** 异步加载总入口 */
    public ImageLoadTask(String url, Context context) {
        // Without a view, results go to the logo directory, and imageType stays -1 so no mask is
        // applied; nothing is loaded until the task is executed.
        this.context = context;
        this.filePath = "/sdcard/.VivoAppStore/logo";
        this.url = url;
        this.imageCache = LauncherApplication.getInstance().getCacheStore();
        this.cacheKey = ImageCache.encodeKey(this.url);
    }

    public ImageLoadTask(String url, ImageView imageView, Context context) {
        this.context = context;
        this.imageType = 5;
        this.useCache = true;
        this.filePath = "/sdcard/.VivoAppStore/cache";
        // imageType, useCache and filePath are set before startLoad because it reads them to
        // choose the placeholder and the disk lookup.
        startLoad(url, imageView, context);
    }

    public ImageLoadTask(String url, ImageView imageView, Context context, int imageType) {
        this.context = context;
        this.imageType = imageType;
        this.filePath = "/sdcard/.VivoAppStore/cache";
        // useCache stays false here, so even type 5 skips the immediate disk check in startLoad.
        startLoad(url, imageView, context);
    }

    /**
     * 异步加载一张图片
     */
    private Bitmap loadBitmap() {
        Bitmap iconBitmap = null;
        AppLog.logLocation(LogModule.ImageDownloadTask);
        if (this.cancelled == true) {
            iconBitmap = null;
        } else {
            // Reads the file named by cacheKey from filePath and refreshes its modification time.
            iconBitmap = ImageCache.decodeFromDir(this.cacheKey, this.filePath);
            if (iconBitmap != null) {
                // 图片已经存在缓存中
                AppLog.logLocation(LogModule.ImageDownloadTask);
                // 缓存中的单图标宽度与默认图标不一致时,重新添加遮罩并保存
                final int width = ((BitmapDrawable) this.context.getResources().getDrawable(
                        R.drawable.default_single_list_icon)).getBitmap().getWidth();
                // A cached single icon whose width differs from the default list icon is masked
                // again and stored. For example, with a default icon 96 pixels wide, a cached file
                // 120 pixels wide goes through applyIconMask.
                if (width != iconBitmap.getWidth() && imageType == 5) {
                    iconBitmap = BitmapUtils.applyIconMask(iconBitmap, this.context, true);
                    if (imageView != null) {
                        this.imageCache.putBitmap(cacheKey, iconBitmap, filePath);
                    } else {
                        ImageCache.saveToDisk(cacheKey, iconBitmap, filePath);
                    }
                }
            } else {
                AppLog.logLocation(LogModule.ImageDownloadTask);
                // The download is skipped only when NetworkUtils.getNetworkType returns 1 and
                // AppstoreSettings.isSaveFlowEnabled() is true; the result then stays null and the
                // view keeps its placeholder.
                if (NetworkUtils.getNetworkType(context) != 1
                        || !AppstoreSettings.isSaveFlowEnabled()) {
                    try {
                        AppLog.logDebug(LogModule.ImageDownloadTask, "getBitmapByUrl url=" + url);
                        // Passing this task lets the byte loop stop on cancellation; any exception
                        // is printed and leaves iconBitmap null.
                        iconBitmap = BitmapUtils.downloadBitmap(this.url, this);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (iconBitmap != null) {
                        AppLog.logLocation(LogModule.ImageDownloadTask);
                        // 给指定图片添加遮罩层
                        if (imageType == 5) {
                            iconBitmap = BitmapUtils.applyIconMask(iconBitmap, this.context, true);
                        } else if (imageType == 6) {
                            iconBitmap = BitmapUtils.applyIconMask(iconBitmap, this.context, false);
                        }
                        // With a view the bitmap goes to both memory and disk; without one it goes
                        // only to disk.
                        if (imageView != null) {
                            AppLog.logDebug(LogModule.ImageDownloadTask, "\niconUrlKey=" + cacheKey + "\nfilePath="
                                    + filePath);
                            this.imageCache.putBitmap(cacheKey, iconBitmap, filePath);
                        } else {
                            AppLog.logDebug(LogModule.ImageDownloadTask, "\niconUrlKey=" + cacheKey + "\nfilePath="
                                    + filePath);
                            ImageCache.saveToDisk(cacheKey, iconBitmap, filePath);
                        }

                    }
                }
            }
        }
        return iconBitmap;
    }

    private void applyBitmap(Bitmap resultBitmap) {
        // Also runs directly from startLoad on the calling thread right after cancel(true), so
        // isCancelled() is true there and the image is set without a fade.
        super.onPostExecute(resultBitmap);
        if (resultBitmap != null && this.imageView != null) {
            if (this.isCancelled()) {
                // 直接显示
                this.imageView.setImageBitmap(resultBitmap);
            } else {
                // 渐渐融入效果
                Resources res = this.context.getResources();
                Drawable[] transitionDrawable = new Drawable[2];
                TransitionDrawable transition = null;

                // The fade starts from the same placeholder that startLoad set for this type, so
                // the view does not jump when the transition begins.
                switch (this.imageType) {
                case 1:
                    transitionDrawable = new Drawable[] {
                            res.getDrawable(R.drawable.default_advertise_icon),
                            new BitmapDrawable(res, resultBitmap)
                    };
                    break;
                case 2:
                    transitionDrawable = new Drawable[] {
                            res.getDrawable(R.drawable.default_subject_icon),
                            new BitmapDrawable(res, resultBitmap)
                    };
                    break;
                case 3:
                    transitionDrawable = new Drawable[] {
                            res.getDrawable(R.drawable.default_new_app_screenshot),
                            new BitmapDrawable(res, resultBitmap)
                    };
                    break;
                case 4:
                    transitionDrawable = new Drawable[] {
                            res.getDrawable(R.drawable.default_detail_screenshot),
                            new BitmapDrawable(res, resultBitmap)
                    };
                    break;
                case 5:
                    transitionDrawable = new Drawable[] {
                            res.getDrawable(R.drawable.default_single_list_icon),
                            new BitmapDrawable(res, resultBitmap)
                    };
                    break;
                case 6:
                    transitionDrawable = new Drawable[] {
                            res.getDrawable(R.drawable.default_multi_list_icon),
                            new BitmapDrawable(res, resultBitmap)
                    };
                    break;
                }
                transition = new TransitionDrawable(transitionDrawable);
                this.imageView.setImageDrawable(transition);
                // Cross-fading makes the placeholder fade out over the 300 ms instead of staying
                // under the image.
                transition.setCrossFadeEnabled(true);
                transition.startTransition(300);
            }
        }
    }

    private void startLoad(String url, ImageView imageview, Context cxt) {
        this.context = cxt;
        this.url = url;
        this.imageView = imageview;
        this.imageCache = LauncherApplication.getInstance().getCacheStore();
        // getBitmap encodes the key itself, so the raw url is passed.
        Bitmap cachedBitmap = imageCache.getBitmap(this.url);
        if (cachedBitmap != null) {
            AppLog.logDebug(LogModule.ImageDownloadTask, "srcIconUrl=" + this.url);
            // Cancelling first makes applyBitmap show the image without fading.
            cancel(true);
            applyBitmap(cachedBitmap);
        } else {
            AppLog.logLocation(LogModule.ImageDownloadTask);
            // Default key; types 5 and 6 set it again below.
            this.cacheKey = ImageCache.encodeKey(this.url);
            switch (imageType) {
            case 1:
                this.imageView.setImageResource(R.drawable.default_advertise_icon);
                break;
            case 2:
                this.imageView.setImageResource(R.drawable.default_subject_icon);
                break;
            case 3:
                this.imageView.setImageResource(R.drawable.default_new_app_screenshot);
                break;
            case 4:
                this.imageView.setImageResource(R.drawable.default_detail_screenshot);
                break;
            case 5:
                this.cacheKey = ImageCache.encodeKey(this.url);
                if (useCache) {
                    // Shows the disk copy at once only when its width equals the default single
                    // list icon's; otherwise the placeholder stays and a later run of the task
                    // masks the image again.
                    Bitmap tmpBitmap = ImageCache.decodeFromDir(this.cacheKey, this.filePath);
                    final int width = ((BitmapDrawable) this.context.getResources().getDrawable(
                            R.drawable.default_single_list_icon)).getBitmap().getWidth();
                    if (tmpBitmap != null && tmpBitmap.getWidth() == width) {
                        cancel(true);
                        this.applyBitmap(tmpBitmap);
                    } else {
                        this.imageView.setImageResource(R.drawable.default_single_list_icon);
                    }
                } else {
                    this.imageView.setImageResource(R.drawable.default_single_list_icon);
                }
                break;
            case 6:
                // 双图标使用单独的缓存文件名
                String tmpUrl = new StringBuilder(String.valueOf(url)).append("small").toString();
                this.cacheKey = ImageCache.encodeKey(tmpUrl);
                this.imageView.setImageResource(R.drawable.default_multi_list_icon);
                break;
            }
        }
    }

    @Override
    protected final Object doInBackground(Object... params) {
        return this.loadBitmap();
    }

    @Override
    protected final void onCancelled() {
        super.onCancelled();
        this.cancelled = true;
    }

    @Override
    protected final void onPostExecute(Object result) {
        // result is loadBitmap's bitmap, possibly null, and applyBitmap then does nothing.
        Bitmap resultBitmap = (Bitmap) result;
        applyBitmap(resultBitmap);
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
    }
}
