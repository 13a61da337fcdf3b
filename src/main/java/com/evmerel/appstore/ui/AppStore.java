/*
 * Shows a splash image for the app store and then hands off to SplashEndListener when a one-second
 * animation ends. On each resume it reads the start-page provider rows with default_view 0 and
 * shows the first one whose yyyy-MM-dd date window includes today, loading its bitmap from the
 * disk cache under logoPath. If no row qualifies or its bitmap is missing, showDefaultLogo falls
 * back to the default_view 1 row's cached image, and then to BitmapUtils.decodeStartPage. Each
 * resume also starts StartPageServices.
 */
package com.evmerel.appstore.ui;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import com.evmerel.appstore.cache.BitmapUtils;
import com.evmerel.appstore.cache.ImageCache;
import com.evmerel.appstore.download.StartPageServices;
import com.evmerel.appstore.provider.AppstoreUris;
import com.vivo.launcher.LauncherApplication;
import com.vivo.launcher.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AppStore extends Activity {
    private ImageView logoView;
    /**
     * Directory passed to ImageCache.loadFromDisk; start-page bitmaps are looked up there by their
     * encoded URL key.
     */
    private String logoPath = "/sdcard/.VivoAppStore/logo";
    private boolean hasValidAd = false;
    Context context;

    /**
     * Only the first default_view=1 row is used; an empty result, a cache miss or a null bitmap
     * all end at the bundled start page from BitmapUtils.decodeStartPage.
     */
    private void showDefaultLogo(ContentResolver cr, ImageCache cache) {
        Cursor cursor = null;
        try {
            cursor = cr.query(AppstoreUris.START_PAGE_URI, new String[] { "image_url" }, "default_view=?",
                    new String[] { String.valueOf(1) }, null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                // The cache key is ImageCache.encodeKey of the row's image_url, so the same URL
                // must produce the same key wherever the image was stored.
                Bitmap logo = cache.loadFromDisk(ImageCache.encodeKey(cursor.getString(0)), logoPath);
                if (logo != null)
                    logoView.setImageBitmap(logo);
                else
                    logoView.setImageBitmap(BitmapUtils.decodeStartPage(context));
            } else {
                logoView.setImageBitmap(BitmapUtils.decodeStartPage(context));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Both bounds are inclusive and compared at day granularity, so a window that starts and ends
     * on the same day shows on that whole day.
     */
    private static boolean isWithinDateRange(String startday, String endday) {
        boolean show = false;
        try {
            SimpleDateFormat canlendar = new SimpleDateFormat("yyyy-MM-dd");
            Date lowerDate = canlendar.parse(startday);
            Date higherDate = canlendar.parse(endday);
            // Formatting and re-parsing drops the time of day, turning now into today's midnight
            // so it can equal lowerDate or higherDate exactly.
            Date now = canlendar.parse(canlendar.format(new Date(System.currentTimeMillis())));

            if(now.getTime() >= lowerDate.getTime() && now.getTime() <= higherDate.getTime()) {
                show = true;
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
        return show;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.logo_activity);
        context = this;
        logoView = (ImageView) findViewById(R.id.logo_bg);
        logoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LauncherApplication.getInstance().clearCacheStore();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ImageCache cache = LauncherApplication.getInstance().getCacheStore();
        ContentResolver cr = this.getContentResolver();
        // Rows with default_view 0 are the dated candidates; the default_view 1 row is read only
        // by showDefaultLogo.
        Cursor cursor = cr.query(AppstoreUris.START_PAGE_URI, null, "default_view=?", new String[] { String.valueOf(0) }, null);
        try {
            if (cursor != null && cursor.getCount() > 0) {
                // moveToPrevious leaves the cursor before the first row, so the first moveToNext
                // lands on row 0 and no row is skipped.
                cursor.moveToPrevious();
                while (cursor.moveToNext()) {
                    String imgUrl = cursor.getString(cursor.getColumnIndexOrThrow("image_url"));
                    String invalid_date = cursor.getString(cursor.getColumnIndexOrThrow("invalid_date"));
                    String valid_date = cursor.getString(cursor.getColumnIndexOrThrow("valid_date"));
                    // valid_date is the first day shown and invalid_date the last; swapping them
                    // would make the check fail for every day but one.
                    if (isWithinDateRange(valid_date, invalid_date)) {
                        hasValidAd = true;
                        Bitmap bitmap = cache.loadFromDisk(ImageCache.encodeKey(imgUrl), logoPath);
                        if (bitmap != null)
                            logoView.setImageBitmap(bitmap);
                        else
                            showDefaultLogo(cr, cache);
                        // Only the first start page within its date range is shown
                        break;
                    }
                }
                // Reached when no row's window contains today; rows outside their dates never
                // reach the screen.
                if (!hasValidAd) {
                    showDefaultLogo(cr, cache);
                }
            } else {
                showDefaultLogo(cr, cache);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        // StartPageServices is started on every resume, independent of which image was chosen.
        final Intent startServiceIntent = new Intent();
        startServiceIntent.setClass(context, StartPageServices.class);
        context.startService(startServiceIntent);

        // Alpha stays at 1 for the whole second, so the animation changes nothing visible and only
        // times the splash for the listener.
        final AlphaAnimation animationlogo = new AlphaAnimation(1, 1);
        animationlogo.setDuration(1000);
        logoView.startAnimation(animationlogo);
        animationlogo.setAnimationListener(new SplashEndListener(this));
    }

}
