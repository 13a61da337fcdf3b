/*
 * Builds a digital clock widget from theme elements: an optional background image and an image of
 * the current time, rendered by SceneThemeRes.createTimeBitmap from the hour, the minute, the
 * 12/24-hour setting and whether the locale is Chinese. The constructor places both parts at their
 * cell offsets and sizes the view to cover them. onTimeChanged later swaps in a freshly rendered
 * time image. Clicks on either child are debounced and forwarded to the SceneLauncherFragment
 * given to setClickListener, which receives the enclosing IconItemView.
 */
package com.vivo.launcher.scene.theme.ui;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.provider.Settings;
import android.text.format.Time;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.vivo.launcher.ConditionalLog;
import com.vivo.launcher.scene.SceneLauncherFragment;
import com.vivo.launcher.scene.theme.data.SceneThemeRes;
import com.vivo.launcher.scene.theme.data.ThemeElement;

import java.util.Locale;

public final class DigitalClockView extends FrameLayout implements View.OnClickListener, TimeChangeListener {
    private final String TAG = "DigitalClockView";
    private final boolean enabled = false;
    private Context context = null;
    /**
     * Hour and minute last used to render the time image; seeded from the system clock in the
     * constructor and replaced on every onTimeChanged.
     */
    private int hour = 0;
    private int minute = 0;
    private ImageView backgroundView = null;
    private ImageView timeView = null;
    /**
     * Receives forwarded clicks; it stays null until setClickListener is called, and clicks are
     * dropped while it is null.
     */
    private SceneLauncherFragment clickListener = null;
    /**
     * Child view ids that onClick matches against; the background and time views are tagged with
     * these.
     */
    private final int ID_BACKGROUND = 1;
    private final int ID_TIME = 2;
    /**
     * lastClickTime only advances on an accepted click, so each tap is measured against the last
     * accepted click rather than the last tap.
     */
    private long clickTime = 0L;
    private long lastClickTime = 0L;
    /**
     * Smallest width and height that contain every child. They grow as each child is added and
     * become this view's own layout params at the end of the constructor.
     */
    private int needWidth = 0;
    private int needHeight = 0;
    /**
     * Kept so onTimeChanged can re-render the time image with the same theme resources.
     */
    private ThemeElement themeElement = null;
    private Bitmap timeBitmap = null;
    
    public DigitalClockView(Context myContext, ThemeElement mElements) {
        super(myContext);
        context = myContext;
        Time time = new Time();
        time.set(System.currentTimeMillis());
        hour = time.hour;
        minute = time.minute;
        themeElement = mElements;
        // Each part is added only when its element exists, so a null mElements yields an empty
        // view sized 0 by 0.
        boolean ret = false;
        // Each do/while(false) block uses break to skip a part whose element is absent; ret only
        // records for the log whether that part was installed.
        do{
            if(mElements == null) break;
            ThemeElement tmp = mElements.getBackgroundItem();
            if(tmp == null) break;
            backgroundView = new ImageView(context);
            backgroundView.setId(ID_BACKGROUND);
            backgroundView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            int width = 0;
            int height = 0;
            LayoutParams lp = null;
            // With a bitmap, the view is pinned to the bitmap's exact size; without one it wraps
            // its content and adds only its offset to the needed size.
            if(tmp.bitmap != null) {
                width = tmp.bitmap.getWidth();
                height = tmp.bitmap.getHeight();
                lp = new LayoutParams(width, height);
            } else {
                lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            }
            lp.leftMargin = tmp.cellX;
            lp.topMargin = tmp.cellY;
            backgroundView.setImageBitmap(tmp.bitmap);
            addView(backgroundView, lp);
            // Example: a background at cellX 10 with a bitmap 100 pixels wide makes needWidth at
            // least 110.
            if(needWidth < tmp.cellX + width) {
                needWidth = tmp.cellX + width;
            }
            if(needHeight < tmp.cellY + height) {
                needHeight = tmp.cellY + height;
            }
            ret = true;
        }while(false);
        ConditionalLog.info(false, TAG, "install digital clock background res = " + ret);
        ret = false;
        do{
            if(mElements == null) break;
            ThemeElement tmp = mElements.getLockPreview();
            if(tmp == null) break;
            timeView = new ImageView(context);
            timeView.setId(ID_TIME);
            timeView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.leftMargin = tmp.cellX;
            lp.topMargin = tmp.cellY;
            if(timeBitmap != null && !timeBitmap.isRecycled()) {
                timeBitmap.recycle();
            }
            timeBitmap = SceneThemeRes.createTimeBitmap(hour, minute, is24HourFormat(context), isChineseLocale(context), themeElement);
            timeView.setImageBitmap(timeBitmap);
            addView(timeView, lp);
            // The time bitmap's size counts toward the needed size together with its offset.
            int timeWidth = timeBitmap == null ? 0 : timeBitmap.getWidth();
            int timeHeight = timeBitmap == null ? 0 : timeBitmap.getHeight();
            if(needWidth < timeWidth + tmp.cellX) {
                needWidth = timeWidth + tmp.cellX;
            }
            if(needHeight < timeHeight + tmp.cellY) {
                needHeight = timeHeight + tmp.cellY;
            }
            ret = true;
        }while(false);
        ConditionalLog.info(false, TAG, "install digital clock time res = " + ret);
        // The AM element is not added as a child here; only its bitmap width counts toward the
        // size.
        ThemeElement tmp = mElements == null ? null : mElements.getAm();
        // Explicit fixed and max values on the root element replace the measured size, AM width
        // included. Otherwise needWidth 110 with an AM bitmap 30 wide becomes 140; when nothing
        // was measured (needWidth 0), the AM width is not added.
        if(mElements != null && mElements.fixed > 0 && mElements.max > 0) {
            needWidth = mElements.fixed;
            needHeight = mElements.max;
        } else {
            if(needWidth > 0 && tmp != null) {
                if(tmp.bitmap != null) {
                    needWidth += tmp.bitmap.getWidth();
                }
            }
        }
        ConditionalLog.info(false, TAG, "mDigitalClockNeedWidth = " + needWidth
                + ", mSimulateClockNeedHeight = " + needHeight);
        // This is the size the parent sees when it lays out this view.
        LayoutParams lp = new LayoutParams(needWidth, needHeight);
        setLayoutParams(lp);
    }

    /**
     * Returns false for a null context and true when there is no ContentResolver. Otherwise it
     * returns true only when the system TIME_12_24 setting reads exactly "24"; an unset value or
     * any exception while reading it gives false.
     */
    private static boolean is24HourFormat(Context context) {
        String strDateFormat = null;
        ContentResolver cr = null;
        boolean is24Format = false;
        if (context == null) {
            return is24Format;
        }
        cr = context.getContentResolver();
        if (cr == null) {
            is24Format = true;
        } else {
            try {
                strDateFormat = Settings.System.getString(cr, Settings.System.TIME_12_24);
                if (strDateFormat != null && strDateFormat.equals("24")) {
                    is24Format = true;
                }
            } catch (Exception e) {
            }
        }
        return is24Format;
    }

    private static boolean isChineseLocale(Context context) {
        Locale curLocale = null;
        boolean isChinese = false;
        curLocale = context == null ? null : context.getResources().getConfiguration().locale;
        // Matches only the exact zh_CN and zh_TW locales; other Chinese locales such as zh_HK, or
        // plain zh, count as not Chinese.
        if (curLocale != null && (curLocale.equals(Locale.SIMPLIFIED_CHINESE) || curLocale.equals(Locale.TRADITIONAL_CHINESE))) {
            isChinese = true;
        }
        return isChinese;
    }

    /* (non-Javadoc)
     * @see com.vivo.launcher.scene.theme.ui.TimeChangeListener#onTimeChanged(android.text.format.Time)
     */
    @Override
    public void onTimeChanged(Time time) {
        // Does nothing when no time element was installed. The old bitmap is recycled before the
        // new one is made and set. The 12/24 setting and the locale are read again on each call,
        // so changes to either show up at the next time update.
        if(timeView != null) {
            hour = time.hour;
            minute = time.minute;
            if(timeBitmap != null && !timeBitmap.isRecycled()) {
                timeBitmap.recycle();
            }
            timeBitmap = SceneThemeRes.createTimeBitmap(hour, minute, is24HourFormat(context), isChineseLocale(context), themeElement);
            timeView.setImageBitmap(timeBitmap);
        }
    }

    public void setClickListener(SceneLauncherFragment listener) {
        clickListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Example of the debounce: after an accepted click at 1000 ms, a tap at 1300 is ignored
        // and a tap at 1600 is accepted. Math.abs also rejects a tap whose time reads up to 500 ms
        // before the last accepted one.
        if(v == null) {
            return;
        }
        clickTime  = System.currentTimeMillis();
        boolean isFastClick = Math.abs(clickTime - lastClickTime) < 500L;
        if(!isFastClick) {
            lastClickTime  = clickTime;
            int id = v.getId();
            ConditionalLog.info(false, TAG, "onclick id = " + id);
            switch(id){
            case ID_BACKGROUND:
            case ID_TIME:
                if(clickListener != null) {
                    ViewParent parent = getParent();
                    // The click is forwarded only when this clock's direct parent is an
                    // IconItemView, and the fragment receives that parent, not the tapped child.
                    if(parent != null && (parent instanceof IconItemView)) {
                        clickListener.onClick((View)parent);
                    }
                }
                break;
            }
        }
    }
}
