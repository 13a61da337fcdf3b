/*
 * Builds an analog clock widget from theme elements: a background image plus hour and minute hand
 * images stacked around a center point. The constructor reads the current time, places each part,
 * sizes the view and posts a delayed message to SimulateClockHandler. That handler computes hand
 * angles from the shared hour and minute fields and turns the hands with rotateView. onTimeChanged
 * updates those fields and posts the same message again, so every hand movement runs through the
 * handler. Clicks on any part are debounced and forwarded to the SceneLauncherFragment, which
 * receives the enclosing IconItemView.
 */
package com.vivo.launcher.scene.theme.ui;

import android.content.Context;
import android.os.Handler;
import android.text.format.Time;
import android.view.View;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.vivo.launcher.ConditionalLog;
import com.vivo.launcher.scene.SceneLauncherFragment;
import com.vivo.launcher.scene.theme.data.SceneThemeRes;
import com.vivo.launcher.scene.theme.data.ThemeElement;

public final class SimulateClockView extends FrameLayout implements View.OnClickListener, TimeChangeListener {
    private final int idNone = 0;
    private final int idRoot = 1;
    private final String TAG = "SimulateClockView";
    private final boolean enabled = false;
    private Context context = null;
    private SceneLauncherFragment clickListener = null;
    private ImageView backgroundView = null;
    /**
     * Package-private so SimulateClockHandler can rotate them. Either one stays null when its
     * element is missing, and rotateView ignores a null view.
     */
    ImageView hourView = null;
    ImageView minuteView = null;
    private final int ID_BACKGROUND = 1;
    private final int ID_HOUR = 2;
    private final int ID_MINUTE = 3;
    private long clickTime = 0L;
    private long lastClickTime = 0L;
    private int needWidth = 0;
    private int needHeight = 0;

    /**
     * Clock center inside this view, in pixels. It comes from the root element's textsize and
     * interval, or else from the background's, and stays 0,0 if neither provides one.
     */
    private int centerX = 0;
    private int centerY = 0;

    /**
     * Offset from a hand image's top-left corner to the point placed on the clock center, read
     * from the hand element's textsize and interval.
     */
    private int hourIndWidth = 0;
    private int hourIndHeight = 0;
    private int minuteIndWidth = 0;
    private int minuteIndHeight = 0;
    /**
     * Shared with SimulateClockHandler, which reads hour and minute and writes back the angles it
     * applied.
     */
    int hour = 0;
    int minute = 0;
    /**
     * Each rotation starts from the stored angle, so these must match what the hands currently
     * show.
     */
    float hourAngle = 0;
    float minuteAngle = 0;

    /**
     * The no-argument Handler constructor binds messages to the Looper of the thread that builds
     * this view.
     */
    final Handler handler = new SimulateClockHandler(this);

    public SimulateClockView(Context myContext, ThemeElement mElements) {
        super(myContext);
        context = myContext;
        Time time = new Time();
        time.set(System.currentTimeMillis());
        hour = time.hour;
        minute = time.minute;
        // If either value is positive, both are adopted, even when the other is 0.
        if((mElements.textsize > 0) || (mElements.interval > 0)) {
            centerX = mElements.textsize;
            centerY = mElements.interval;
        }
        boolean ret = false;
        do{
            if(mElements == null) break;
            ThemeElement tmp = mElements.getBackground();
            if(tmp == null) break;
            // The background's center is used only when the root gave none, and only when both of
            // its values are positive.
            if(centerX == 0 && centerY == 0 && tmp.textsize > 0 && tmp.interval > 0) {
                centerX = tmp.textsize;
                centerY = tmp.interval;
            }
            backgroundView = new ImageView(context);
            backgroundView.setId(ID_BACKGROUND);
            backgroundView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            int width = 0;
            int height = 0;
            LayoutParams lp = null;
            if (tmp.bitmap != null) {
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
            if(needWidth < tmp.cellX + width) {
                needWidth = tmp.cellX + width;
            }
            if(needHeight < tmp.cellY + height) {
                needHeight = tmp.cellY + height;
            }
            ret = true;
        }while(false);
        ConditionalLog.info(false, TAG, "install simulateclock background res = " + ret);
        ret = false;
        do{
            if(mElements == null) break;
            ThemeElement tmp = mElements.getHour();
            if(tmp == null) break;
            hourView = new ImageView(context);
            hourView.setId(ID_HOUR);
            hourView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            hourIndWidth = tmp.textsize;
            hourIndHeight = tmp.interval;
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // Example: center (120,120) and an hour offset of (8,60) put the hand's top-left
            // corner at (112,60), so its point (8,60) lands on the center.
            lp.leftMargin = centerX - hourIndWidth;
            lp.topMargin = centerY - hourIndHeight;
            hourView.setImageBitmap(SceneThemeRes.padBitmap(tmp.bitmap, hourIndWidth, hourIndHeight));
            addView(hourView, lp);
            // The hands add no size of their own; only their cellX and cellY are compared against
            // the needed size.
            if(needWidth < 0 + tmp.cellX) {
                needWidth = 0 + tmp.cellX;
            }
            if(needHeight < 0 + tmp.cellY) {
                needHeight = 0 + tmp.cellY;
            }
            ret = true;
        }while(false);
        ConditionalLog.info(false, TAG, "install simulateclock hour ind res = " + ret);
        ret = false;
        do{
            if(mElements == null) break;
            ThemeElement tmp = mElements.getMinute();
            if(tmp == null) break;
            minuteView = new ImageView(context);
            minuteView.setId(ID_MINUTE);
            minuteView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            minuteIndWidth = tmp.textsize;
            minuteIndHeight = tmp.interval;
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.leftMargin = centerX - minuteIndWidth;
            lp.topMargin = centerY - minuteIndHeight;
            minuteView.setImageBitmap(SceneThemeRes.padBitmap(tmp.bitmap, minuteIndWidth, minuteIndHeight));
            addView(minuteView, lp);
            if(needWidth < 0 + tmp.cellX) {
                needWidth = 0 + tmp.cellX;
            }
            if(needHeight < 0 + tmp.cellY) {
                needHeight = 0 + tmp.cellY;
            }
            ret = true;
        }while(false);
        ConditionalLog.info(false, TAG, "install simulateclock minute ind res = " + ret);
        // Explicit fixed and max values on the root element replace the measured size.
        if(mElements.fixed > 0 && mElements.max > 0) {
            needWidth = mElements.fixed;
            needHeight = mElements.max;
        }
        ConditionalLog.info(false, TAG, "mSimulateClockNeedWidth = " + needWidth
                + ", mSimulateClockNeedHeight = " + needHeight);
        LayoutParams lp = new LayoutParams(needWidth, needHeight);
        setLayoutParams(lp);
        // The first rotation is delayed by 500 ms; until then both hands show at angle 0.
        handler.sendEmptyMessageDelayed(1, 500);
    }

    /*
     * Rotate the tip
     */
    static void rotateView(View pointer, float startAngle, float endAngle) {
        if(pointer != null) {
            RotateAnimation animation = new RotateAnimation(startAngle, endAngle,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            // Duration 0 combined with fillAfter makes the hand jump to endAngle and keep that
            // rotation after the animation ends instead of snapping back.
            animation.setFillAfter(true);
            animation.setDuration(0);
            pointer.startAnimation(animation);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /* (non-Javadoc)
     * @see com.vivo.launcher.scene.theme.ui.TimeChangeListener#onTimeChanged(android.text.format.Time)
     */
    @Override
    public void onTimeChanged(Time time) {
        // Only stores the time; the hands move when the handler runs the message 100 ms later.
        hour = time.hour;
        minute = time.minute;
        handler.sendEmptyMessageDelayed(1, 100);
    }

    public void setClickListener(SceneLauncherFragment listener) {
        clickListener = listener;
    }

    @Override
    public void onClick(View v) {
        if(v == null) {
            return;
        }
        // Taps within 500 ms of the last accepted click are ignored. For example, after an
        // accepted click at 1000 ms, a tap at 1300 is dropped and one at 1600 is accepted.
        clickTime  = System.currentTimeMillis();
        boolean isFastClick = Math.abs(clickTime - lastClickTime) < 500L;
        if(!isFastClick) {
            lastClickTime  = clickTime;
            int id = v.getId();
            ConditionalLog.info(false, TAG, "onclick id = " + id);
            switch(id){
            case ID_BACKGROUND:
            case ID_HOUR:
            case ID_MINUTE:
                if(clickListener != null) {
                    ViewParent parent = getParent();
                    // Nothing is sent unless this view's direct parent is an IconItemView, and the
                    // fragment receives that parent rather than the tapped child.
                    if(parent != null && (parent instanceof IconItemView)) {
                        clickListener.onClick((View)parent);
                    }
                }
                break;
            }
        }
    }
}
