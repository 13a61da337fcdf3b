/*
 * Keeps a stack of ScreenView children and shows one current screen at a time. addView pushes a
 * screen, records the previous current screen as its parent and slides it in. setScreenView,
 * backToParentScreen and backToFirstScreen move backward using a separate animator. The animating
 * flag is set when a switch starts. Until it is cleared again, it blocks further switches, new
 * screens and touch dispatch. Every child is measured with the container's exact size and placed
 * at the top-left. reset removes all screens and clears the stack state.
 */
package com.evmerel.appstore.ui.base;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.vivo.launcher.R;

/**
 * 多平面屏容器。
 * <P>维护由多个平面组成的平面栈，MultiscreenView在任意时刻最多只显示一个平面，该平面
 * 称为当前平面。新加入的平面成为当前平面，原平面成为新平面的上级平面。</p>
 */
public class MultiscreenView extends ViewGroup implements Animation.AnimationListener {
    /**
     * This duration in milliseconds is used by the four TranslateAnimations and the add animator.
     * The backward animator uses a fixed 300 ms instead.
     */
    private static long animationDuration = 200;
   
    /**
     * 布局加载器
     */
    private LayoutInflater inflater = null;  
    /**
    * 上下文
    */
    private Context context = null;

   /**
    * Container包含的第一个屏幕
    */
    private ScreenView firstScreen = null;
   
   /**
    * 正在离开的屏幕
    */
    ScreenView leavingScreen = null;
   
   /**
    * 正在显示的屏幕
    */
    ScreenView currentScreen = null;

   /**
    * 等待在下次绘制后删除的屏幕。
    */
    private ScreenView removedScreen = null;

   /**
    * 从右侧滑入的屏幕切换动画。
    */
    private Animation rightInAnimation = null;

   /**
    * 向左侧滑出的屏幕切换动画。
    */
    private Animation leftOutAnimation = null;

   /**
    * 从左侧滑入的屏幕切换动画。
    */
    private Animation leftInAnimation = null;

   /**
    * 向右侧滑出的屏幕切换动画。
    */
    private Animation rightOutAnimation = null;
    
    // 新增屏幕时使用的切换动画
    private ValueAnimator fastSwitchAnimator = null;    
    
    // 返回已有屏幕时使用的切换动画
    private ValueAnimator switchAnimator = null;   

    /**
     * 当前是否处于动画播放状态
     */
    public boolean animating = false;

    /**
     * 平面切换监听。
     */
    MultiscreenSwitchListener screenStateListener = null;

    /**
    * @param context 上下文
    */
    public MultiscreenView(Context context) {
        // The chained constructors end in the three-argument one, which already stores context and
        // the inflater.
        this(context, null);
        this.context = context;
    }

    public MultiscreenView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.context = context;
    }
    
   /**
    * 构造MultiscreenView，初始化布局和屏幕切换动画。
    * @param context 上下文
    * @param attrs 布局属性
    * @param defStyle 默认风格
    */
    public MultiscreenView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        inflater = LayoutInflater.from(context);

        // 屏幕切换动画使用相对自身尺寸的单位，保证能够在任意分辨率上实现所需的动画效果。
        if (rightInAnimation == null) {
            // These TranslateAnimations move by whole multiples of the view's own width, so they
            // work at any resolution. For example, rightIn starts one width to the right (1.0) and
            // ends at 0. Only the two "in" animations register this view as their
            // AnimationListener.
            rightInAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF
                    , 1.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF
                    , 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
            rightInAnimation.setAnimationListener(this);
            rightInAnimation.setDuration(animationDuration);
        }

        if (leftOutAnimation == null) {
            leftOutAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f
                    , Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF
                    , 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
            leftOutAnimation.setDuration(animationDuration);
        }

        if (leftInAnimation == null) {
            leftInAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -1.0f
                    , Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f
                    , Animation.RELATIVE_TO_SELF, 0.0f);
            leftInAnimation.setAnimationListener(this);
            leftInAnimation.setDuration(animationDuration);
        }

        if (rightOutAnimation == null) {
            rightOutAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f
                    , Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f
                    , Animation.RELATIVE_TO_SELF, 0.0f);
            rightOutAnimation.setDuration(animationDuration);
        }
    }


   /**
    * 切换屏幕。
    * 显示新屏幕时，设置这个新的屏幕为当前屏幕，新增屏幕时将上一个当前屏幕设为新的当前平面的上级平面。
    * @param newScreen 新平面
    * @param immediately 是否为新增的平面
    * @return 是否成功显示新平面
    */
    private boolean switchScreen(ScreenView newScreen, boolean immediately) {
        // Returns false without side effects while a switch is running, for a null screen, or when
        // the screen is already current.
        boolean result = false;
        // 屏幕切换正在进行中，不能再次切换屏幕
        if (animating || newScreen == null) {
            return false;
        }

        if (newScreen == currentScreen) {
            return false;
        }

        // With exactly one child, the new screen is the only screen. It becomes current with no
        // animation and no parent.
        if (getChildCount() == 1) {
            currentScreen = newScreen;
            currentScreen.setVisibility(View.VISIBLE);
            currentScreen.runCallbacks();
            result = true;
        } else {
            // immediately is true only when called from addView. The false path is a backward move
            // and accepts only the current screen's parent or the first screen. Any other target
            // returns false with nothing changed.
            if (!immediately) {
                // 新平面必须是当前平面的上级平面或第一个平面
                if (newScreen == currentScreen.getParentScreen()
                        || newScreen == firstScreen) {
                    // 当前屏幕成为正在离开的屏幕
                    leavingScreen = currentScreen;
                    // 将当前屏幕变成新屏幕
                    currentScreen = newScreen;

                    // 控制器动画播放中状态
                    animating = true;

                    // 控制新屏幕和旧屏幕在播放动画的时候无法操作
                    leavingScreen.setEnabled(false);
                    // The leaving screen is disabled so that its dispatchTouchEvent returns false
                    // during the slide, while the target can receive input once the slide ends.
                    currentScreen.setEnabled(true);

                    // 设置新旧屏幕为可显示
                    leavingScreen.setVisibility(View.VISIBLE);
                    // Both screens must be visible for the slide to show. The end listener later
                    // hides the leaving screen.
                    currentScreen.setVisibility(View.VISIBLE);

                    // The backward switch uses a new 300 ms ease-in-out animator each time.
                    // MultiscreenAnimatorUpdateListener moves the screens, and
                    // MultiscreenAnimationEndListener hides and removes the leaving screen and
                    // clears animating.
                    switchAnimator = ValueAnimator
                            .ofFloat(0.0f, 1.0f).setDuration(300);
                    switchAnimator
                        .setInterpolator(new AccelerateDecelerateInterpolator());
                        
                    // 添加动画更新监听
                    switchAnimator.addUpdateListener(new MultiscreenAnimatorUpdateListener(this));
                    // 添加动画结束监听
                    switchAnimator.addListener(new MultiscreenAnimationEndListener(this));

                    switchAnimator.start();
                } else {
                    return result;
                }
            } else {
                // 当前屏幕成为正在离开的屏幕
                leavingScreen = currentScreen;
                // 将当前屏幕变成新屏幕
                currentScreen = newScreen;
                // A forward push records the previous screen as the new screen's parent.
                // backToParentScreen and setScreenView later follow this link.
                currentScreen.setParentScreen(leavingScreen);
                // 控制器动画播放中状态
                animating = true;

                // 控制新屏幕和旧屏幕在播放动画的时候无法操作
                leavingScreen.setEnabled(false);
                currentScreen.setEnabled(true);

                // 设置新旧屏幕为可显示
                leavingScreen.setVisibility(View.VISIBLE);
                currentScreen.setVisibility(View.VISIBLE);

                // The add animator runs for animationDuration, using the translate and adapter
                // listener classes attached on the next lines.
                fastSwitchAnimator = ValueAnimator.ofFloat(0.0f, 1.0f).setDuration(animationDuration);

                fastSwitchAnimator.addUpdateListener(new MultiscreenTranslateListener(this));

                fastSwitchAnimator.addListener(new MultiscreenAnimatorAdapter(this));

                fastSwitchAnimator.start();

            }

            // These calls run as soon as the animator has started, not when it ends. The new
            // screen's ScreenResetListener refreshes therefore fire at the start of the slide.
            leavingScreen.scanCallbacks();
            currentScreen.runCallbacks();

            result = true;
        }

        return result;
    }

    /**
     * @param view Screen的View内容
     * @return ScreenView，动画播放中时为null
     */
    public final ScreenView createScreen(View view) {
        // Returns null while animating. Otherwise it inflates a screen with this view as the
        // layout parent but does not attach it, so the caller must still pass it to addView or
        // setScreenView.
        if (animating) {
            return null;
        }
        ScreenView screen = (ScreenView)inflater.inflate(R.layout.screen_view, this, false);
        screen.addContent(view);

        return screen;
    }

    /**
     * 清除所有屏幕，重置动画相关参数。
     */
    public final void reset() {
        // removeAllViews does not go through addView, so no switch is triggered. Clearing
        // animating afterwards re-enables switching and touches at once.
        removeAllViews();

        animating = false;
        firstScreen = null;
        currentScreen = null;
        leavingScreen = null;
        removedScreen = null;

    }
    
    /**
    * @param screen 要显示的屏幕
    * @return 动画播放中时为false，否则为true
    */
    public final boolean setScreenView(ScreenView screen) {
        // 屏幕切换正在进行中，不能再次切换屏幕
        if (animating) {
            return false;
        }

        // A screen that is not yet a child is pushed through addView. A known screen must be
        // either the first screen or the current screen's parent. Any other screen is only logged.
        // The result is true whenever no switch was running, even if nothing changed.
        boolean addedBefore = false;
        int count = getChildCount();
        for (int i = 0; i < count; ++i) {
            if (screen == getChildAt(i)) {
                addedBefore = true;
            }
        }
        if (!addedBefore) {
            addView(screen);
        } else if (screen == firstScreen) {
                backToFirstScreen();
        } else if (screen == currentScreen.getParentScreen()) {
                switchScreen(screen, false);
        } else {
            Log.e("vivolauncher.AppStore.MultiscreenView", "Try to set the wrong screen.");
        }
        return true;
    }

   /**
    * 增加新屏幕至Container，如果是第一个添加的屏幕，则会将此屏幕设置为当前屏幕，否则将会
    * 以当前屏幕作为新屏幕的父节点。
    * @param view
    *            新增屏幕。
    * @param index
    *            增加至指定的位置，可接受-1。
    * @param params
    *            新增屏幕的布局属性
    * @see ViewGroup#addView
    */
   @Override
    public void addView(View view, int index, ViewGroup.LayoutParams params) {
        // 在屏幕切换动画播放中不允许新增屏幕
        if (animating || !(view instanceof ScreenView)) {
            // Children that are not ScreenView, and any view added during a switch, are dropped
            // without an error.
            return;
        }
       // New screens start invisible and become visible in switchScreen. The first child ever
       // added is remembered as firstScreen.
       view.setVisibility(View.INVISIBLE);
        if (getChildCount() == 0) {
            firstScreen = (ScreenView)view;
        }
        ((ScreenView)view).setMultiscreenView(this);

        super.addView(view, index, params);

        // The switch runs after super.addView, so getChildCount already includes the new child.
        // For the very first screen that count is 1.
        switchScreen((ScreenView)view, true);
    }

   /**
    * @return 是否在首屏
    */
    public final boolean isOnFirstScreen() {
        return currentScreen == firstScreen;
    }

   /**
    * 返回首屏。
    * @return 是否成功返回首屏
    */
    public final boolean backToFirstScreen() {
        if (animating || currentScreen == firstScreen) {
            return false;
        }

        // Iterating backward keeps removals from shifting indices that are still to be visited.
        // For example, children A, B, C, D with D current keep A and D, then slide back to A.
        int count = getChildCount();
        // 倒序遍历，删除子视图时不会跳过后续的子视图
        for (int i = count - 1; i >= 0; --i) {
            View childView = getChildAt(i);
            if (childView == null) {
                continue;
            }

            if (childView != currentScreen && childView != firstScreen) {
                removeView(childView);
            }
        }

        // The first screen is accepted by switchScreen on the backward path whatever its parent
        // links are.
        return switchScreen(firstScreen, false);
    }

   /**
    * 返回父节点平面。
    * @return 是否成功切换新平面
    */
    public final boolean backToParentScreen() {
        if (animating || currentScreen == firstScreen) {
            return false;
        }

        // This is the parent recorded when the current screen was pushed. If it is null,
        // switchScreen returns false.
        ScreenView parentScreen = currentScreen.getParentScreen();
        return switchScreen(parentScreen, false);
    }

   /**
    * 绘制屏幕，并移除等待删除的屏幕。
    *
    * @param canvas 绘制用画布
    */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

        // A screen queued in onAnimationEnd is removed only after a full draw pass, not inside the
        // animation callback.
        if (removedScreen != null) {
            removeView(removedScreen);
            removedScreen = null;
        }
    }

   /**
    * 分发TouchEvent。在屏幕切换动画播放中时，暂停分发TouchEvent。
    * @param ev 类型{@link MotionEvent}
    * @return 动画播放中时为false，否则为父类的处理结果。
    */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Touches are swallowed during a switch, so neither screen reacts while it is sliding.
        if (animating) {
            return false;
        }

        return super.dispatchTouchEvent(ev);
    }

   /**
    * 当屏幕切换动画完成后，将不再显示的屏幕标记为{@link View#GONE}。
    * @param animation 当前正在播放的动画
    */
    @Override
    public void onAnimationEnd(Animation animation) {
        // Only leftIn and rightIn report here. After leftIn, the leaving screen is queued for
        // removal on the next draw. After rightIn, it stays as a hidden child that can be returned
        // to.
        leavingScreen.setVisibility(View.GONE);
        currentScreen.setVisibility(View.VISIBLE);

        if (animation == leftInAnimation) {
            removedScreen = leavingScreen;
            leavingScreen = null;
            invalidate();
        }

        animating = false;
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

   /**
    * 放置各个孩子，所有孩子都放在左上角。
    * @param changed 是否有大小改变
    * @param left 左边界
    * @param top 上边界
    * @param right 右边界
    * @param bottom 下边界
    */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int count = getChildCount();
        for (int i = 0; i < count; ++i) {
            View child = getChildAt(i);

            // GONE children are skipped. All others are stacked at the origin with their measured
            // size.
            if (child.getVisibility() != View.GONE) {
                child.layout(0, 0, child.getMeasuredWidth(), child.getMeasuredHeight());
            }
        }
    }

   /**
    * 测量完整大小。
    * @param widthMeasureSpec 父亲的要求
    * @param heightMeasureSpec 父亲的要求
    */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // Both dimensions must be exact because each child is measured with the same specs to fill
        // the container. Any other mode throws during measure.
        if (widthMode != MeasureSpec.EXACTLY) {
            throw new IllegalStateException("MultiScreen can only be used in EXACTLY mode.");
        }

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        if (heightMode != MeasureSpec.EXACTLY) {
            throw new IllegalStateException("MultiScreen can only be used in EXACTLY mode.");
        }

        // 孩子们使用与容器相同的测量要求
        int count = getChildCount();
        for (int i = 0; i < count; ++i) {
            // The container's specs are passed unchanged, so every screen gets exactly the
            // container's size.
            getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
        }
    }

}
