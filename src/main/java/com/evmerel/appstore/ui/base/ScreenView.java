/*
 * One page of a MultiscreenView, made of a BbkTitleView title bar and a FrameLayout content area,
 * both found by id after inflation. It stores its container and the parent screen it was pushed
 * over, which the container follows when going back. It also keeps ScreenResetListener callbacks,
 * which are refreshed when the screen becomes current or is added while visible. Touch dispatch is
 * blocked while the screen is disabled, which the container uses during switches. The title bar's
 * back click either finishes the Activity on the first screen or returns to the parent screen.
 */
package com.evmerel.appstore.ui.base;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.vivo.launcher.R;

import java.util.ArrayList;

public class ScreenView extends LinearLayout implements View.OnClickListener {
    /**
     * 上下文
     */
    private Context context = null;

    /**
     * 标题栏
     */
    private BbkTitleView titleBar = null;

    /**
     * 内容容纳器
     */
    private FrameLayout contentContainer = null;

    /**
     * Screen所在的容器
     */
    private MultiscreenView multiscreenView = null;

    /**
     * 上级Screen
     */
    private ScreenView parentScreen = null;

    /**
     * 屏幕资源回调监听列表
     */
    private ArrayList callbacks = null;

    /**
     * @param context 上下文
     */
    public ScreenView(Context context) {
        this(context, null);
        this.context = context;
    }

    public ScreenView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public final ScreenView getParentScreen() {
        return parentScreen;
    }

    public final void addContent(View view) {
        // contentContainer is found in onFinishInflate, so content can be added only to an
        // inflated screen.
        contentContainer.addView(view);
    }

    public final void setMultiscreenView(MultiscreenView multiscreenView) {
        this.multiscreenView = multiscreenView;
    }

    public final void setParentScreen(ScreenView parentScreen) {
        // The instanceof test also rejects null, so passing null leaves the existing parent in
        // place.
        if (parentScreen instanceof ScreenView) {
            this.parentScreen = parentScreen;
        }
    }

    public final void addCallback(ScreenResetListener resetListener) {
        if (callbacks == null) {
            callbacks = new ArrayList();
        }

        // A listener added while the screen is visible is refreshed immediately. Otherwise it
        // waits for the next runCallbacks.
        if (getVisibility() == View.VISIBLE) {
            resetListener.onRefresh();
        }

        callbacks.add(resetListener);
    }

    public final void setTitle(CharSequence title) {
        titleBar.setTitle(title);
    }

    public final void runCallbacks() {
        // Calls onRefresh on each stored listener in insertion order and skips null entries.
        // MultiscreenView calls this whenever the screen becomes current.
        if (callbacks != null) {
            int size = callbacks.size();
            for (int i = 0; i < size; ++i) {
                ScreenResetListener listener = (ScreenResetListener)callbacks.get(i);
                if (listener != null) {
                    listener.onRefresh();
                }
            }
        }
    }

    public final void scanCallbacks() {
        if (callbacks != null) {
            int size = callbacks.size();
            for (int i = 0; i < size; ++i) {
                callbacks.get(i);
            }
        }
    }

    public final void hideTitleBar() {
        titleBar.setVisibility(View.INVISIBLE);
        LayoutParams layout = (LayoutParams)titleBar.getLayoutParams();
        // Height is set to 0 as well as INVISIBLE, so the hidden bar no longer takes layout space.
        layout.height = 0;
        titleBar.setLayoutParams(layout);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    /**
     * 屏幕不可用时不分发事件。控制在Animation播放时不允许操作。
     * @param ev 收到的事件
     * @return 不可用时为false，否则为父类的处理结果
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // MultiscreenView disables the leaving screen during a switch, so touches on it are
        // dropped until it is enabled again.
        if (isEnabled()) {
            return super.dispatchTouchEvent(ev);
        } else {
            return false;
        }
    }

    public final void updateTitleBar() {
        titleBar.resetTitleButtons();
    }

    /**
     * 返回键动作。在首屏时返回键为退出键，在其他平面返回键为返回上级平面。
     * @param view 收到事件的对象
     */
    @Override
    public void onClick(View view) {
        if (multiscreenView == null) {
            return;
        }

        // On the first screen, back finishes the hosting Activity if the context is one. Elsewhere
        // it goes to the parent screen, which does nothing while a switch is running.
        if (multiscreenView.isOnFirstScreen()) {
            if (context instanceof Activity) {
                ((Activity)context).finish();
            }
        } else {
            multiscreenView.backToParentScreen();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // 清除回调资源
        if (callbacks != null) {
            // Clearing on detach means a re-attached screen has no callbacks until they are added
            // again.
            callbacks.clear();
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        // 查找标题栏和内容容纳器，如果未包含对应的布局，则抛出未发现异常。
        titleBar = (BbkTitleView)findViewById(R.id.title_bar);
        if (titleBar == null) {
            // Both ids are required. A missing one throws out of onFinishInflate rather than being
            // logged.
            throw new Resources.NotFoundException();
        }
        // Back clicks from the title bar go to this screen's onClick.
        titleBar.setBackClickListener(this);
        titleBar.getRightButton().setTextSize(13);

        contentContainer = (FrameLayout)findViewById(R.id.content_container);
        if (contentContainer == null) {
            throw new Resources.NotFoundException();
        }
    }
}
