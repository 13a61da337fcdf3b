/*
 * A flip-style clock view with four digit views for hours and minutes, plus am/pm, date, week and
 * a mood line. While attached it registers the TimeTickManager's receiver and a receiver for
 * action_edit_mood broadcasts. It also loads the saved mood text and color and shows the current
 * time. Detaching cancels the tick and undoes both registrations. Each time callback passes the
 * ClockTime to updateDisplay. That method compares every digit with the last one shown and starts
 * a staggered flip animation for each change. Clicks on the mood or editor open the mood screen,
 * and clicks on other children open the timer.
 */
package com.vivo.launcher.appwidget.clock;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.provider.Settings;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.vivo.launcher.R;

public class VivoDreamClockTimeLayout extends FrameLayout implements View.OnClickListener, ClockTimeChangeListener {
    /**
     * Drawables for the digit images, indexed by the digit value 0 to 9.
     */
    static final int[] clockDigitDrawables = new int[]{R.drawable.com_vivo_launcher_widget_clock_number_0, R.drawable.com_vivo_launcher_widget_clock_number_1,
            R.drawable.com_vivo_launcher_widget_clock_number_2, R.drawable.com_vivo_launcher_widget_clock_number_3, R.drawable.com_vivo_launcher_widget_clock_number_4,
            R.drawable.com_vivo_launcher_widget_clock_number_5, R.drawable.com_vivo_launcher_widget_clock_number_6, R.drawable.com_vivo_launcher_widget_clock_number_7,
            R.drawable.com_vivo_launcher_widget_clock_number_8, R.drawable.com_vivo_launcher_widget_clock_number_9};
    public static final int colorWhite = Color.rgb(0xff, 0xff, 0xff);
    public static final int colorYellow = Color.rgb(0xff, 0xf9, 0x60);
    public static final int colorOrange = Color.rgb(0xf6, 0xb2, 0x29);
    public static final int colorRed = Color.rgb(0xeb, 0x0c, 0x3b);
    public static final int colorGreen = Color.rgb(0x82, 0xd4, 0x13);
    public static final int colorBlue = Color.rgb(0x30, 0xac, 0xe0);
    public static final int colorBlack = Color.rgb(0x27, 0x27, 0x27);
    /**
     * One flip-down set per digit view, rebuilt each time that digit changes.
     */
    private AnimatorSet hour1Animator;
    private AnimatorSet hour2Animator;
    private AnimatorSet minute1Animator;
    private AnimatorSet minute2Animator;
    /**
     * Each is cancelled together with its matching flip-down set when that digit changes again.
     */
    AnimatorSet hour1RunningAnimator;
    AnimatorSet hour2RunningAnimator;
    AnimatorSet minute1RunningAnimator;
    AnimatorSet minute2RunningAnimator;
    /**
     * Last digit shown for each view. The value -1 means nothing is shown yet, so the first update
     * treats every digit as changed and draws all four.
     */
    int hour1Digit = -1;
    int hour2Digit = -1;
    int minute1Digit = -1;
    int minute2Digit = -1;
    TextView hour1View;
    TextView hour2View;
    public TextView pointView;
    TextView minute1View;
    TextView minute2View;
    public TextView editorView;
    TransableTextView moodView;
    private TextView amView;
    private TextView weekView;
    private TextView dateView;
    private TimeTickManager timeTickManager = null;
    /**
     * When false, updateDisplay sets digit drawables directly and skips all animators.
     */
    private boolean animationEnabled = true;
    private Context context;
    private ContentResolver contentResolver;
    /**
     * Tracks whether the action_edit_mood receiver is registered, so it is registered and
     * unregistered once per attach.
     */
    private boolean isRegister = false;
    /**
     * Handles action_edit_mood broadcasts. It is registered in onAttachedToWindow and unregistered
     * in onDetachedFromWindow.
     */
    private BroadcastReceiver timeReceiver = new MoodChangeReceiver(this);

    public VivoDreamClockTimeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        contentResolver = context.getContentResolver();
        timeTickManager = new TimeTickManager(context, this);
        Log.i("VivoDreamClockTimeLayout", "create VivoDreamClockTimeLayout..");
    }

    private void loadSettings() {
        Log.i("VivoDreamClockTimeLayout", "putValue..");
        String moodText = Settings.System.getString(contentResolver, "vivo_dream_clock_text");
        // Missing or empty saved text leaves the mood view's current text as it is.
        if (!(moodText == null || "".equals(moodText))) {
            moodView.setText(moodText);
        }
        // Yellow is the default color when none has been saved, the same default the mood screen
        // uses.
        int moodColor = Settings.System.getInt(contentResolver, "vivo_dream_clock_text_color", colorYellow);
        moodView.setTextColor(moodColor);
        // Every direct child sends its clicks to this view's onClick, which decides by view id.
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            getChildAt(i).setOnClickListener(this);
        }
        // getTimeInfo refreshes first, so the display catches up to the real time on each attach.
        updateDisplay(timeTickManager.getTimeInfo());
    }

    private void updateDisplay(ClockTime clockTime) {
        // When the am/pm marker is hidden, its view gets empty text.
        if (clockTime.isAmHidden()) {
            amView.setText("");
        } else {
            amView.setText(clockTime.getAmPm().toUpperCase());
        }
        int newHour1Digit = clockTime.getHour1();
        int newHour2Digit = clockTime.getHour2();
        int newMinute1Digit = clockTime.getMinute1();
        int newMinute2Digit = clockTime.getMinute2();
        dateView.setText(clockTime.getDate());
        weekView.setText(clockTime.getWeek());
        // The start value of -100 makes the first changed digit's delay 0, and each later changed
        // digit adds 100 ms. From 09:59 to 10:00 all four change, with delays 0, 100, 200 and 300.
        // From 12:34 to 12:35 only the last changes, and its delay is -100 + 100 = 0.
        int animDelay = -100;
        if (newHour1Digit != hour1Digit) {
            animDelay = 0;
            // The new digit is stored before animating, so the next update compares against it
            // even while this flip is still running.
            hour1Digit = newHour1Digit;
            if (animationEnabled) {
                // Both stages of any earlier flip on this view are stopped first, so two
                // animations never drive the same properties at once.
                if (hour1Animator != null && hour1Animator.isRunning()) {
                    hour1Animator.cancel();
                }
                if (hour1RunningAnimator != null && hour1RunningAnimator.isRunning()) {
                    hour1RunningAnimator.cancel();
                }
                // Over 300 ms the view turns edge-on to -90 degrees around X and shrinks to 80%.
                // This set always starts without delay, since hour tens is the first digit
                // checked.
                ObjectAnimator flipDownAnim1 = ObjectAnimator.ofFloat(hour1View, ROTATION_X, 0.0f, -90.0f);
                ObjectAnimator shrinkAnimX1 = ObjectAnimator.ofFloat(hour1View, SCALE_X, 1.0f, 0.8f);
                ObjectAnimator shrinkAnimY1 = ObjectAnimator.ofFloat(hour1View, SCALE_Y, 1.0f, 0.8f);
                hour1Animator = new AnimatorSet();
                hour1Animator.setDuration(300);
                hour1Animator.setStartDelay(0);
                hour1Animator.playTogether(flipDownAnim1, shrinkAnimX1, shrinkAnimY1);
                hour1Animator.addListener(new HourTensFlipListener(this));
                hour1Animator.start();
            } else {
                // Without animation the new digit's image is shown at once.
                hour1View.setBackgroundResource(clockDigitDrawables[hour1Digit]);
            }
        }
        if (newHour2Digit != hour2Digit) {
            animDelay += 100;
            hour2Digit = newHour2Digit;
            if (animationEnabled) {
                if (hour2Animator != null && hour2Animator.isRunning()) {
                    hour2Animator.cancel();
                }
                if (hour2RunningAnimator != null && hour2RunningAnimator.isRunning()) {
                    hour2RunningAnimator.cancel();
                }
                ObjectAnimator flipDownAnim2 = ObjectAnimator.ofFloat(hour2View, ROTATION_X, 0.0f, -90.0f);
                ObjectAnimator shrinkAnimX2 = ObjectAnimator.ofFloat(hour2View, SCALE_X, 1.0f, 0.8f);
                ObjectAnimator shrinkAnimY2 = ObjectAnimator.ofFloat(hour2View, SCALE_Y, 1.0f, 0.8f);
                hour2Animator = new AnimatorSet();
                hour2Animator.setDuration(300);
                // This delay is 0 when hour tens did not change, and 100 when it did.
                hour2Animator.setStartDelay((long) animDelay);
                hour2Animator.playTogether(flipDownAnim2, shrinkAnimX2, shrinkAnimY2);
                hour2Animator.addListener(new HourOnesFlipListener(this));
                hour2Animator.start();
            } else {
                hour2View.setBackgroundResource(clockDigitDrawables[hour2Digit]);
            }
        }
        if (newMinute1Digit != minute1Digit) {
            animDelay += 100;
            minute1Digit = newMinute1Digit;
            if (animationEnabled) {
                if (minute1Animator != null && minute1Animator.isRunning()) {
                    minute1Animator.cancel();
                }
                if (minute1RunningAnimator != null && minute1RunningAnimator.isRunning()) {
                    minute1RunningAnimator.cancel();
                }
                ObjectAnimator flipDownAnim3 = ObjectAnimator.ofFloat(minute1View, ROTATION_X, 0.0f, -90.0f);
                ObjectAnimator shrinkAnimX3 = ObjectAnimator.ofFloat(minute1View, SCALE_X, 1.0f, 0.8f);
                ObjectAnimator shrinkAnimY3 = ObjectAnimator.ofFloat(minute1View, SCALE_Y, 1.0f, 0.8f);
                minute1Animator = new AnimatorSet();
                minute1Animator.setDuration(300);
                // The delay is 0, 100 or 200, depending on how many earlier digits changed in this
                // update.
                minute1Animator.setStartDelay((long) animDelay);
                minute1Animator.playTogether(flipDownAnim3, shrinkAnimX3, shrinkAnimY3);
                minute1Animator.addListener(new MinuteTensFlipListener(this));
                minute1Animator.start();
            } else {
                minute1View.setBackgroundResource(clockDigitDrawables[minute1Digit]);
            }
        }
        if (newMinute2Digit != minute2Digit) {
            animDelay += 100;
            minute2Digit = newMinute2Digit;
            if (animationEnabled) {
                if (minute2Animator != null && minute2Animator.isRunning()) {
                    minute2Animator.cancel();
                }
                if (minute2RunningAnimator != null && minute2RunningAnimator.isRunning()) {
                    minute2RunningAnimator.cancel();
                }
                ObjectAnimator flipDownAnim4 = ObjectAnimator.ofFloat(minute2View, ROTATION_X, 0.0f, -90.0f);
                ObjectAnimator shrinkAnimX4 = ObjectAnimator.ofFloat(minute2View, SCALE_X, 1.0f, 0.8f);
                ObjectAnimator shrinkAnimY4 = ObjectAnimator.ofFloat(minute2View, SCALE_Y, 1.0f, 0.8f);
                minute2Animator = new AnimatorSet();
                minute2Animator.setDuration(300);
                // The delay is between 0 and 300 ms, depending on how many of the three earlier
                // digits changed.
                minute2Animator.setStartDelay((long) animDelay);
                minute2Animator.playTogether(flipDownAnim4, shrinkAnimX4, shrinkAnimY4);
                minute2Animator.addListener(new MinuteOnesFlipListener(this));
                minute2Animator.start();
            } else {
                minute2View.setBackgroundResource(clockDigitDrawables[minute2Digit]);
            }
        }
    }

    @Override
    public final void onUnknownAction() {
        Log.i("VivoDreamClockTimeLayout", "onReceive..");
    }

    @Override
    public final void onTimeTick(ClockTime timeInfo) {
        Log.i("VivoDreamClockTimeLayout", "onTimeTick..");
        updateDisplay(timeInfo);
    }

    @Override
    public final void onTimeSet(ClockTime timeInfo) {
        Log.i("VivoDreamClockTimeLayout", "onTimeChanged..");
        updateDisplay(timeInfo);
    }

    @Override
    public final void onTimeZoneChanged(ClockTime timeInfo) {
        Log.i("VivoDreamClockTimeLayout", "onTimezoneChanged..");
        updateDisplay(timeInfo);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Log.i("VivoDreamClockTimeLayout", "onAttachedToWindow..");
        timeTickManager.registerReceiver();
        Log.i("VivoDreamClockTimeLayout", "registerReceiver..");
        // The flag stops a second registration if attach runs again before detach.
        if (!isRegister) {
            IntentFilter filter = new IntentFilter("action_edit_mood");
            context.registerReceiver(timeReceiver, filter);
            isRegister = true;
        }
        // Mood settings and the time display are read fresh on every attach, so changes made while
        // detached appear on return.
        loadSettings();
    }

    @Override
    public void onClick(View v) {
        Log.i("VivoDreamClockTimeLayout", "onClick..");
        // Mood and editor clicks open the mood screen. FLAG_ACTIVITY_NEW_TASK lets the start work
        // when context is not an activity.
        if (v.getId() == R.id.editor || v.getId() == R.id.mood) {
            Intent intent = new Intent(context, VivoDreamClockMoodActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return;
        }
        int childCount = getChildCount();
        // Checks every child except the last. The first child whose id equals the clicked view's
        // id opens the timer, and the search stops there.
        for (int i = 0; i < childCount - 1; i++) {
            View childView = getChildAt(i);
            if (v.getId() == childView.getId()) {
                Log.i("VivoDreamClockTimeLayout", " childAt(" + i + ") click..");
                timeTickManager.openTimer();
                return;
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Log.i("VivoDreamClockTimeLayout", "onDetachedFromWindow..");
        // Pending message 2 is dropped before the receivers are released.
        timeTickManager.cancelScheduledTick();
        timeTickManager.unregisterReceiver();
        Log.i("VivoDreamClockTimeLayout", "unregisterReceiver..");
        // Unregistering only when the flag is set keeps a detach without a matching attach from
        // unregistering a receiver that was never registered.
        if (isRegister) {
            context.unregisterReceiver(timeReceiver);
            isRegister = false;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Only logs the size. Drawing is left entirely to FrameLayout.
        Log.i("VivoDreamClockTimeLayout", "onDraw.. width: " + getWidth() + ", height: " + getHeight());
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        Log.i("VivoDreamClockTimeLayout", "onFinishInflate..");
        // Child views are looked up once here. loadSettings and updateDisplay read these fields,
        // so inflation has to finish before either one runs.
        amView = (TextView) findViewById(R.id.am);
        hour1View = (TextView) findViewById(R.id.hour1);
        hour2View = (TextView) findViewById(R.id.hour2);
        pointView = (TextView) findViewById(R.id.point);
        minute1View = (TextView) findViewById(R.id.minute1);
        minute2View = (TextView) findViewById(R.id.minute2);
        moodView = (TransableTextView) findViewById(R.id.mood);
        dateView = (TextView) findViewById(R.id.date);
        weekView = (TextView) findViewById(R.id.week);
        editorView = (TextView) findViewById(R.id.editor);
    }
}
