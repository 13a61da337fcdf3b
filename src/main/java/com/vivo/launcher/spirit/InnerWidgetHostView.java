/*
 * Frame that hosts an in-launcher widget view and splits touch handling on the controller's
 * sorting mode. In normal mode touches pass through to the hosted view while a long-press check
 * runs, dropped once the finger moves past the touch slop; in sorting mode, or with no controller,
 * this view takes every event, and a move within 60 pixels after a hold longer than
 * longPressTimeout offers the widget to the drop target. setSlot and stepSlot walk translation
 * offsets from SLOT_TABLE, which reset clears. create inflates the view and stores the widget info
 * as both field and tag.
 */
package com.vivo.launcher.spirit;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.vivo.launcher.Animatable;
import com.vivo.launcher.CompletionCallback;
import com.vivo.launcher.DelayedTrigger;
import com.vivo.launcher.LongPressHelper;
import com.vivo.launcher.R;
import com.vivo.launcher.classic.ClassicController;
import com.vivo.launcher.classic.InnerWidgetCallback;

public class InnerWidgetHostView extends FrameLayout implements Animatable, DropTargetHost {

    /**
     * Shared by all instances: the hold in milliseconds before a sorting-mode move can start the
     * drop, and the delay touchHelper is scheduled with.
     */
    private static int longPressTimeout = 100;
    /**
     * Multiplies every SLOT_TABLE offset; at 1.0 the table values become the translation
     * unchanged.
     */
    private static float scale = 1.0f;
    private CustomWidgetInfo appWidgetInfo;
    /**
     * -1 before any press, 0 after ACTION_DOWN, 1 once the drop target accepts; startIfReady acts
     * only at 0, so at most once per press.
     */
    private int state = -1;
    private DropTarget callback = null;
    private long downTime = 0;
    /**
     * Row of SLOT_TABLE in use; direction 0 steps it forward, any other value backward.
     */
    private int frameIndex;
    private int direction;
    private boolean flipped = false;
    private View hostedView = null;
    /**
     * When null or in sorting mode, this view handles every touch itself instead of letting the
     * hosted widget see it.
     */
    private ClassicController listener;
    private float downX;
    private float downY;
    /**
     * Scaled by the platform for screen density; in normal mode a move past it on either axis ends
     * the long-press check.
     */
    private int touchSlop;

    /**
     * Set as touchHelper's listener in the constructor; touchHelper is scheduled on sorting-mode
     * ACTION_DOWN and cancelled on up, cancel, a qualifying move or cancelLongPress.
     */
    CompletionCallback tapListener = new WidgetHostCallback(this);

    /**
     * Handle long pressed event.
     */
    private LongPressHelper longPressHelper = new LongPressHelper(this);

    private DelayedTrigger touchHelper = new DelayedTrigger();

    public InnerWidgetHostView(Context context) {
        this(context, null);
    }

    public InnerWidgetHostView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InnerWidgetHostView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        touchHelper.setListener(tapListener);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public final void startIfReady() {
        // A refusal from onDrop leaves state 0, so a later qualifying move in the same press tries
        // again.
        if ((state == 0) && (null != callback)
                && callback.onDrop(this, (CustomWidgetInfo) this.getTag())) {
            state = 1;
        }
    }

    @Override
    public final void stepSlot() {
        // With 4 rows, forward from 3 wraps to 0 and backward from 0 wraps to 3; the row's first
        // value sets X and its second Y.
        final int count = SLOT_TABLE.length;

        if (direction == 0) {
            frameIndex = (frameIndex + 1) % count;
        } else {
            frameIndex = (frameIndex - 1);
            if (frameIndex < 0) {
                frameIndex = count - 1;
            }
        }
        setTranslationX(scale * SLOT_TABLE[frameIndex][0]);
        setTranslationY(scale * SLOT_TABLE[frameIndex][1]);
    }

    @Override
    public void cancelLongPress() {
        super.cancelLongPress();
        longPressHelper.cancelCheck();
        touchHelper.cancel();
    }

    @Override
    public final boolean isPositioned() {
        return flipped;
    }

    @Override
    public boolean onInterceptTouchEvent(final MotionEvent event) {
        Log.d("vivoLauncher.InnerAppWidgetHost", "onInterceptTouchEvent action = " + event.getAction());
        // Returning true routes the whole gesture, from ACTION_DOWN on, to onTouchEvent's sorting
        // branch.
        if ((null == listener) || listener.isSortingMode()) {
            return true;
        }

        // After a long press fires, the rest of the gesture is taken from the hosted view.
        if (longPressHelper.isLongPressed()) {
            longPressHelper.cancelCheck();
            return true;
        }

        // ret stays false on every path below, so normal-mode events are only observed here and
        // still reach the hosted view.
        boolean ret = false;
        final int action = event.getAction();
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // Recorded here because onTouchEvent's normal branch has no ACTION_DOWN case yet
                // measures moves from these values.
                downX = event.getX();
                downY = event.getY();
                downTime = System.currentTimeMillis();
                state = 0;
                longPressHelper.startCheck();
                break;

            case MotionEvent.ACTION_MOVE:
                final float x = event.getX();
                final float y = event.getY();
                final int xDiff = (int) Math.abs(x - downX);
                final int yDiff = (int) Math.abs(y - downY);
                // Each axis is tested alone: with a slop of 8, moving 10 in x and 2 in y cancels.
                if (xDiff > touchSlop || yDiff > touchSlop) {
                    cancelLongPress();
                }
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                longPressHelper.cancelCheck();
                break;

            default:
                break;
        }
        return ret;
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        Log.d("vivoLauncher.InnerAppWidgetHost", "onTouchEvent action = " + event.getAction());
        boolean ret;
        final int action = event.getAction();
        if ((null != listener) && !listener.isSortingMode()) {
            switch (action & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_MOVE:
                    final float x = event.getX();
                    final float y = event.getY();
                    final int xDiff = (int) Math.abs(x - downX);
                    final int yDiff = (int) Math.abs(y - downY);
                    Log.d("vivoLauncher.InnerAppWidgetHost", "xDiff=" + xDiff + ", yDiff=" + yDiff + ", mLongPressMaxDistance="
                            + touchSlop);
                    if (xDiff > touchSlop || yDiff > touchSlop) {
                        Log.d("vivoLauncher.InnerAppWidgetHost", "cancelLongPress");
                        cancelLongPress();
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    longPressHelper.cancelCheck();
                    break;
                default:
                    break;
            }
            ret = super.onTouchEvent(event);
        } else {
            switch (action & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_MOVE:
                    // E.g. down at (10,10) and a move at 150 ms to (40,20): 150 exceeds 100 and
                    // the diffs 30 and 10 are under 60, so the delay is cancelled and startIfReady
                    // runs.
                    if (System.currentTimeMillis() - downTime > longPressTimeout) {
                        final float x = event.getX();
                        final float y = event.getY();
                        final int xDiff = (int) Math.abs(x - downX);
                        final int yDiff = (int) Math.abs(y - downY);
                        if (xDiff < 60 && yDiff < 60) {
                            touchHelper.cancel();
                            startIfReady();
                        }
                    }
                    break;
                case MotionEvent.ACTION_DOWN:
                    downX = event.getX();
                    downY = event.getY();
                    downTime = System.currentTimeMillis();
                    // state 0 arms startIfReady for this press, and cancelling before scheduling
                    // keeps a single delay pending.
                    state = 0;
                    touchHelper.cancel();
                    touchHelper.schedule(longPressTimeout);
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    touchHelper.cancel();
                    break;
                default:
                    break;
            }
            ret = true;
        }
        return ret;
    }

    /**
     * Resets the translation and clears the flipped state.
     */
    @Override
    public final void reset() {
        setTranslationX(0.0f);
        setTranslationY(0.0f);
        frameIndex = 0;
        flipped = false;
    }

    /**
     * Add the view for a big widget.
     *
     * @param view View You want to fill.
     */
    public final void addHostedView(View view) {
        if (view != null) {
            // Existing params are reused and must be FrameLayout params; a view without any fills
            // the frame, and both cases are centered.
            FrameLayout.LayoutParams innerLP = (FrameLayout.LayoutParams) view
                    .getLayoutParams();
            if (innerLP == null) {
                innerLP = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            }
            Log.d("vivoLauncher.InnerAppWidgetHost", "prepareView---(w, h) = (" + innerLP.width + ", " + innerLP.height
                    + ")");
            innerLP.gravity = Gravity.CENTER;
            view.setLayoutParams(innerLP);
            // Each call adds another child, and hostedView then refers to the latest one, which
            // setPlaying uses.
            addView(view);
            hostedView = view;
        }
    }

    public static InnerWidgetHostView create(Context context, CustomWidgetInfo info) {
        // With a null root the XML root's layout params are not applied; the container that adds
        // the view supplies them.
        InnerWidgetHostView layout = (InnerWidgetHostView) LayoutInflater.from(context).inflate(
                R.layout.inner_app_widget_host, null, false);
        layout.appWidgetInfo = info;
        // The tag must stay this CustomWidgetInfo, as startIfReady casts getTag back to it for
        // onDrop.
        layout.setTag(info);
        return layout;
    }

    /**
     * Add widget controller for listening touch events.
     *
     * @param controller instance you want to set, the {@link ClassicController}
     */
    public final void setController(ClassicController controller) {
        listener = controller;
    }

    @Override
    public final void setDropTarget(DropTarget target) {
        callback = target;
    }

    /**
     * Play icon for inner widget specified by input parameter.
     *
     */
    public final void setPlaying(boolean play) {
        // create supplies the info and addHostedView the view; until both exist, play requests do
        // nothing.
        if ((hostedView == null) || (appWidgetInfo == null)) {
            return;
        }

        InnerWidgetCallback icon = null;
        // The hosted view itself is used first. Otherwise a screen3 (inner view id) above 0 names a child to
        // look up, and views matching neither are left alone.
        if (hostedView instanceof InnerWidgetCallback) {
            icon = (InnerWidgetCallback) hostedView ;
        } else if ((appWidgetInfo != null) && (appWidgetInfo.screen3 > 0)) {
            final View viewTmp = hostedView.findViewById(appWidgetInfo.screen3);
            if (viewTmp instanceof InnerWidgetCallback) {
                icon = (InnerWidgetCallback) viewTmp;
            }
        }

        if (null != icon) {
            if (play) {
                icon.startPlay() ;
            } else {
                icon.stopPlay() ;
            }
        }
   }

    @Override
    public final void setSlot(int value, int style) {
        // The modulo keeps a non-negative value in range. stepSlot() then moves one more step, so
        // value 0 with direction 0 lands on frame 1.
        frameIndex = value % SLOT_TABLE.length;
        direction = style;
        flipped = true;
        stepSlot();
    }

}
