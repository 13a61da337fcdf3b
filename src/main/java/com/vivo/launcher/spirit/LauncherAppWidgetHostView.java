/*
 * Hosts an app widget view on the launcher screen and layers sort-mode behaviour around it. In
 * normal mode, touches pass through to the widget while a long-press check runs, and the check is
 * cancelled once the finger moves beyond the touch slop. In sort mode, or with no workspace, the
 * view consumes touches itself. After a short press it hands itself to the drop target through
 * triggerPending, which the delayed trigger also reaches via LauncherWidgetCallback.
 * updateAppWidget re-collects the animated children that setAnimWidgetActive drives, and setSlot,
 * stepSlot and reset move the view and its overlay through SLOT_TABLE offsets.
 */
package com.vivo.launcher.spirit;

import android.appwidget.AppWidgetHostView;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RemoteViews;

import com.vivo.launcher.Animatable;
import com.vivo.launcher.CompletionCallback;
import com.vivo.launcher.ConditionalLog;
import com.vivo.launcher.DelayedTrigger;
import com.vivo.launcher.LauncherApplication;
import com.vivo.launcher.LongPressHelper;
import com.vivo.launcher.R;
import com.vivo.launcher.classic.AppWidgetResizeFrame;
import com.vivo.launcher.classic.BbkAnimWidgetReflection;
import com.vivo.launcher.classic.ClassicLauncherFragment;

import java.util.ArrayList;
import java.util.List;

public final class LauncherAppWidgetHostView extends AppWidgetHostView implements View.OnClickListener, Animatable, DropTargetHost {
	private ClassicLauncherFragment workspace = null;
	private boolean sortMode = false;
	private ImageView removeButton = null;
	private int removeButtonSize = 0;
    private Rect hitRect = new Rect();
    private int orientation;
    private Rect boundsRect = new Rect();
    private Paint paint = new Paint();
    private Drawable frameDrawable = null;
    private DropTarget listener = null;
    private LongPressHelper touchHelper;
    private float downX;
    private float downY;
    private int touchSlop;
    private LayoutInflater inflater;
    /**
     * Shared by all instances and measured in milliseconds. Each sort-mode down resets it to 100
     * before scheduling the delayed trigger.
     */
    private static int longPressTimeout = 100;
    private long pressTime = 0L;
    /**
     * -1 before any touch, 0 after a down, and 1 once the drop target has accepted this widget.
     * triggerPending acts only from 0, so one press hands off at most once.
     */
    private int pressState = -1;
    private DelayedTrigger pressHelper;
    /**
     * Current row of SLOT_TABLE. When direction is 0 stepSlot moves forward; any other value moves
     * it backward.
     */
    private int offsetIndex;
    private int direction;
    /**
     * Rebuilt under its own lock on every updateAppWidget and iterated by setAnimWidgetActive.
     */
    private ArrayList childViews = new ArrayList();
    private BbkAnimWidgetReflection viewHelper = null;
    private AppWidgetResizeFrame overlayView = null;
    private Context context;
    private boolean animActive = false;
    private boolean initDone = false;
    private boolean translated = false;
    /**
     * Shared multiplier for shake offsets. It becomes 2 once any instance is created on a screen
     * with density above 2, and nothing here lowers it again.
     */
    private static float widgetScale = 1.0F;
    CompletionCallback widgetListener;
    
    // Recursively collects every view that the animation helper recognises as an animated widget.
    private void collectViews(View view, List list)
    {
      if ((view instanceof ViewGroup))
      {
        int i = ((ViewGroup)view).getChildCount();
        for (int j = 0;; j++)
        {
          if (j >= i) {
            break;
          }
          collectViews(((ViewGroup)view).getChildAt(j), list);
        }
      }
      // The group is tested after its children, so descendants come before ancestors in the list.
      // updateAppWidget starts from this host, so the host itself can be included.
      if (this.viewHelper.isBbkWidget(view)) {
        list.add(view);
      }
    }

    public final AppWidgetResizeFrame getOverlayView()
    {
      return this.overlayView;
    }

    @Override
    public final void setSlot(int index, int direction)
    {
      // The index wraps into the offset table and stepSlot then steps once, so the first
      // applied offset is a neighbour of the given index.
      this.offsetIndex = (index % SLOT_TABLE.length);
      this.direction = direction;
      this.translated = true;
      // For example, with a table of 4 rows, index 5 and direction 0 give offsetIndex 1, and
      // stepSlot then moves it to 2 before translating.
      stepSlot();
    }

    public final void setOverlayView(AppWidgetResizeFrame frame)
    {
      this.overlayView = frame;
    }

    public final void setWorkspace(ClassicLauncherFragment launcher)
    {
      this.workspace = launcher;
    }

    @Override
    public final void setDropTarget(DropTarget target)
    {
      this.listener = target;
    }

    public final void setAnimActive(boolean active)
    {
      this.animActive = active;
    }

    /**
     * Logs the motion by name, then asks the workspace whether this motion may animate. If
     * allowed, each collected child gets invokeOnActive with motion and direction, or
     * invokeOnInactive with motion only. Each call's duration is logged. Requires setWorkspace to
     * have been called.
     */
    public final void setAnimWidgetActive(boolean activeMode, int motion, int direction)
    {
      StringBuilder builder = new StringBuilder("setAnimWidgetActive:").append(activeMode).append(" ,motion=");
      String motionName;
      switch (motion)
      {
      case 0:
        motionName = "MOTION_INIT";
        break;
      case 1:
        motionName = "MOTION_SCREEN_UNLOCK";
        break;
      case 2:
        motionName = "MOTION_SCROLL_STOP";
        break;
      case 3:
        motionName = "MOTION_SORT_STOP";
        break;
      case 4:
        motionName = "MOTION_WINDOW_RESUME";
        break;
      case 6:
        motionName = "MOTION_SCROLL_START";
        break;
      case 7:
        motionName = "MOTION_SORT_START";
        break;
      case 8:
        motionName = "MOTION_WINDOW_PAUSE";
        break;
      case 9:
        motionName = "MOTION_SCREEN_LOCK";
        break;
      // Codes without a name here, such as 5, are logged as the bare number.
      default:
        motionName = "" + motion;
        break;
      }
      Object widgetName;
      if (getAppWidgetInfo() == null)
        widgetName = Integer.valueOf(getAppWidgetId());
      else
        widgetName = getAppWidgetInfo().label;
      ConditionalLog.debug(true, "vivoLauncher.widget.anim", builder.append(motionName).append(" ,direction=").append(direction).append(" ,widget is ").append(widgetName).toString());

      if (!this.workspace.isAnimAllowed(activeMode, motion)) {
          ConditionalLog.debug(true, "vivoLauncher.widget.anim", "disallow");
          return;
      }
      if (this.childViews.size() > 0) {
          for (Object child : this.childViews) {
            View view = (View) child;
            long startTime = System.currentTimeMillis();
            if (activeMode)
              this.viewHelper.invokeOnActive(view, motion, direction);
            else {
              this.viewHelper.invokeOnInactive(view, motion);
            }
            long endTime = System.currentTimeMillis();
            ConditionalLog.debug(true, "vivoLauncher.widget.anim", "    View " + String.valueOf(view.getClass()) + " takes " + (endTime - startTime) + " ms ");
          }

          // initDone is set only when an init motion reached at least one child. With no collected
          // children it stays false.
          if (motion == 0)
              this.initDone = true;
      }
    }

    @Override
    public final void reset()
    {
      // Clears the shake translation on this view only; the overlay keeps the last offset stepSlot
      // gave it. Clearing translated makes isPositioned return false.
      setTranslationX(0.0F);
      setTranslationY(0.0F);
      this.offsetIndex = 0;
      this.translated = false;
    }

    // Steps through the shake offsets in the current direction and applies the translation.
    @Override
    public final void stepSlot()
    {
      int i = SLOT_TABLE.length;
      // Forward steps wrap with modulo and backward steps wrap by hand. With 4 rows, index 3
      // forward gives 0, and index 0 backward gives -1, which becomes 3.
      if (this.direction == 0)
      {
        this.offsetIndex = (1 + this.offsetIndex);
        this.offsetIndex = (this.offsetIndex % i);
      }
      else
      {
        this.offsetIndex = (-1 + this.offsetIndex);
        if (this.offsetIndex < 0)
          this.offsetIndex = (i - 1);
      }
      // Offsets are multiplied by widgetScale, so on screens denser than 2 each offset is doubled.
      // The overlay gets the same translation so it stays aligned with the widget.
      float f1 = SLOT_TABLE[this.offsetIndex][0] * widgetScale;
      float f2 = SLOT_TABLE[this.offsetIndex][1] * widgetScale;
      setTranslationX(f1);
      setTranslationY(f2);
      if (this.overlayView != null)
      {
        this.overlayView.setTranslationX(f1);
        this.overlayView.setTranslationY(f2);
      }
    }

    @Override
    public final void cancelLongPress()
    {
      super.cancelLongPress();
      // Stops both the normal-mode long-press check and the sort-mode delayed trigger as well as
      // the framework long press. A move past the slop therefore ends every pending press.
      this.touchHelper.cancelCheck();
      this.pressHelper.cancel();
    }

    @Override
    public final boolean isPositioned()
    {
      return this.translated;
    }

    @Override
    protected final void dispatchDraw(Canvas canvas) {
        Object widgetName = getAppWidgetInfo() == null ? Integer.valueOf(getAppWidgetId()) : getAppWidgetInfo().label;
        ConditionalLog.debug(true, "vivoLauncher.widget", "dispatchDraw, widget is " + widgetName);
        if ((this.sortMode) && (this.removeButton.getVisibility() == View.VISIBLE))
        {
          // rect and boundsRect are the same object, so all four assignments edit one rectangle.
          Rect rect = this.boundsRect;
          // The frame is inset one pixel on each side and drawn before the children, so it lies
          // under the widget content. On a 200x100 view the bounds are (1,1)-(199,99).
          this.boundsRect.top = 1;
          rect.left = 1;
          this.boundsRect.right = (-1 + getMeasuredWidth());
          this.boundsRect.bottom = (-1 + getMeasuredHeight());
          this.frameDrawable.setBounds(this.boundsRect);
          this.frameDrawable.draw(canvas);
        }
        super.dispatchDraw(canvas);
    }

    /**
     * Adds the remove button as a child, caches the frame drawable and the system touch slop, and
     * wires the delayed trigger to LauncherWidgetCallback so it ends in triggerPending.
     */
    public LauncherAppWidgetHostView(Context contexT) {
        super(contexT);
        this.widgetListener = new LauncherWidgetCallback(this);
        setClipChildren(false);
        setClipToPadding(false);
        this.context = contexT;
        this.touchHelper = new LongPressHelper(this);
        this.inflater = ((LayoutInflater)contexT.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        this.viewHelper = BbkAnimWidgetReflection.getInstance();
        Resources resources = contexT.getResources();
        this.frameDrawable = resources.getDrawable(R.drawable.appwidget_frame_yellow);
        this.removeButtonSize = resources.getDimensionPixelSize(R.dimen.remove_btn_size);
        this.removeButton = new ImageView(getContext());
        this.removeButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        this.removeButton.setImageResource(R.drawable.remove_btn);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(this.removeButtonSize, this.removeButtonSize);
        // setPadding then shifts the button further out.
        layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        addView(this.removeButton, layoutParams);
        this.removeButton.setOnClickListener(this);
        // INVISIBLE: the button keeps its layout slot but stays hidden.
        this.removeButton.setVisibility(View.INVISIBLE);
        this.pressHelper = new DelayedTrigger();
        this.pressHelper.setListener(this.widgetListener);
        this.touchSlop = ViewConfiguration.get(contexT).getScaledTouchSlop();
        if (LauncherApplication.getScreenDensity() > 2.0F)
          widgetScale = 2.0F;
    }
    
    // FOCUS_BLOCK_DESCENDANTS
    @Override
    public final int getDescendantFocusability() {
        return 393216;
    }
    
    @Override
    protected final View getErrorView() {
        return this.inflater.inflate(R.layout.appwidget_error, this, false);
    }
    
    @Override
    public final void onClick(View view) {
        // The clicked button is disabled before removal is requested, so it delivers no further
        // clicks. The tag must be this view's AppWidgetItemInfo, and removal goes through the
        // workspace.
        view.setEnabled(false);
        AppWidgetItemInfo tag = (AppWidgetItemInfo) getTag();
    	if (tag != null) {
    		this.workspace.removeItem(tag, true);
    	}
    }
    
    public final boolean orientationChanged() {
        // Compares against the orientation recorded by the last updateAppWidget. Before any update
        // the stored value is 0.
        return this.orientation != context.getResources().getConfiguration().orientation;
    }
    
    @Override
    public final boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercepted = true;
    	Log.d("vivoLauncher.LauncherAppWidgetHostView", "onInterceptTouchEvent action = " + ev.getAction() + ", mSortMode is " + this.sortMode);
        // In sort mode every touch is intercepted except one on the remove button.
        if (this.workspace == null || this.workspace.isSortingMode()) {
          	this.removeButton.getHitRect(this.hitRect);
          	if (this.hitRect.contains((int) ev.getX(), (int) ev.getY())) {
          		intercepted =  false;
          	}
        	return intercepted;
        }
		
		// In normal mode, a long press that has already fired stops the checker and returns true,
		// taking the gesture away from the widget. Otherwise the down position and time are
		// recorded, and the event is left to the child.
		if (this.touchHelper.isLongPressed()) 
			this.touchHelper.cancelCheck();
		else {
			switch (ev.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN: {
				this.downX = ev.getX();
	        	this.downY = ev.getY();
	        	this.pressTime = System.currentTimeMillis();
	        	this.pressState = 0;
	        	this.touchHelper.startCheck();
            	break;
			}
            case MotionEvent.ACTION_MOVE: {
            	float x = ev.getX();
            	float y = ev.getY();
            	int xDiff = (int) Math.abs(x - this.downX);
            	int yDiff = (int) Math.abs(y - this.downY);
            	// Moving farther than the touch slop on either axis cancels every pending long
            	// press.
            	if ((xDiff > this.touchSlop) || (yDiff > this.touchSlop)) {
            		cancelLongPress();
            	}
            	break;
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
            	this.touchHelper.cancelCheck();
            	break;
            }
            default:
            	break;
           }
			intercepted = false;
		}
    	return intercepted;
	}
    
    @Override
    protected final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // When the bounds change and no animation is active, the resize overlay is snapped back
        // onto the widget.
        if ((changed) && (this.overlayView != null) && (!this.animActive))
          this.overlayView.snapToWidget2(false);
    }
    
    @Override
    public final boolean onTouchEvent(MotionEvent ev) {
    	Log.d("vivoLauncher.LauncherAppWidgetHostView", "onTouchEvent action = " + ev.getAction() + ", mSortMode is " + sortMode);
    	boolean handled = true;
        int action = ev.getAction();
        // Sort mode, or a missing workspace, consumes every event. A down schedules the delayed
        // trigger after longPressTimeout, and a later short move triggers the handoff without
        // waiting for the timer.
        if (this.workspace == null || this.workspace.isSortingMode()) {
        	 switch (action & MotionEvent.ACTION_MASK) {
             case MotionEvent.ACTION_DOWN: {
            	 this.downX = ev.getX();
            	 this.downY = ev.getY();
            	 this.pressTime = System.currentTimeMillis();
            	 longPressTimeout = 100;
            	 this.pressState = 0;
            	 this.pressHelper.cancel();
                 this.pressHelper.schedule(longPressTimeout);
                 break;
             }
             case MotionEvent.ACTION_MOVE: {
	                // For example, a move 150 ms after the down and 20 px away cancels the timer
	                // and calls triggerPending. A move 70 px away does nothing here, so the timer
	                // keeps running.
	                if ((System.currentTimeMillis() - pressTime) > longPressTimeout) {
	                	float x = ev.getX();
	                    float y = ev.getY();
	                    int xDiff = (int) Math.abs(x - this.downX);
	                    int yDiff = (int) Math.abs(y - this.downY);
	                    if ((xDiff < 60) && (yDiff < 60)) {
	                        this.pressHelper.cancel();
	                        triggerPending();
	                    }
	                }
	                break;
	             }
             case MotionEvent.ACTION_UP:
             case MotionEvent.ACTION_CANCEL: {
             	this.pressHelper.cancel();
                 break;
             }
             default:
                 break;
        	 }
        }
        else {
        	switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
            	this.touchHelper.cancelCheck();
            	break;
            }
            case MotionEvent.ACTION_MOVE: {
            	float x = ev.getX();
            	float y = ev.getY();
            	int xDiff = (int) Math.abs(x - this.downX);
            	int yDiff = (int) Math.abs(y - this.downY);
            	Log.d("vivoLauncher.LauncherAppWidgetHostView", "xDiff=" + xDiff + ", yDiff=" + yDiff + ", mLongPressMaxDistance=" + this.touchSlop);
            	if ((xDiff > this.touchSlop) || (yDiff > this.touchSlop)) {
            		Log.d("vivoLauncher.LauncherAppWidgetHostView", "cancelLongPress");
            		this.cancelLongPress();
            	}
            	break;
            }
            default: 
            	break;
            }
            // In normal mode only the slop check happens here, and the result is whatever the base
            // view returns.
            handled = super.onTouchEvent(ev);	
    	}
    	return handled;   
    }
    
    @Override
    public final void setPadding(int left, int top, int right, int bottom)
    {
      super.setPadding(left, top, right, bottom);
      FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)this.removeButton.getLayoutParams();
      // Negative margins place the button outside the padded content. With a left padding of 10,
      // the left margin becomes -16.
      layoutParams.leftMargin = (-getPaddingLeft() - 6);
      layoutParams.topMargin = (-getPaddingTop() - 6);
      this.removeButton.setLayoutParams(layoutParams);
    }

    public final void triggerPending()
    {
      // Reached from a short sort-mode move or from the delayed trigger. A refused drop leaves
      // pressState at 0, so a later call in the same press can try again.
      if ((this.pressState == 0) && (this.listener != null) && (this.listener.onDrop(this, (AppWidgetItemInfo)getTag())))
        this.pressState = 1;
    }

    @Override
    public final void updateAppWidget(RemoteViews remoteViews)
    {
      Log.d("vivoLauncher.LauncherAppWidgetHostView", "updateAppWidget: " + getAppWidgetInfo());
      Configuration configuration = this.context.getResources().getConfiguration();
      this.orientation = configuration.orientation;
      super.updateAppWidget(remoteViews);
      // The base call applies the new remote views first, so children are collected from the tree
      // it leaves behind.
      synchronized (this.childViews)
      {
        this.childViews.clear();
        collectViews(this, this.childViews);
      }
    }
}
