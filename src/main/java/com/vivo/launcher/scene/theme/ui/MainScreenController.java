package com.vivo.launcher.scene.theme.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.IBinder;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.vivo.launcher.scene.SceneLauncherFragment;

/**
 * Drag controller of the scene. A drag started by the screen shows a copy of the icon under the
 * finger in the WidgetItemDragLayer, scrolls the pager when the finger rests at an edge, and drops
 * the icon on the screen where the finger is lifted.
 */
public final class MainScreenController {
    public static final int DRAG_ACTION_MOVE = 0;
    /** Width of the edge zone that scrolls the pager, and the pause between two such scrolls. */
    private static final int SCROLL_ZONE = 25;
    private static final long SCROLL_DELAY = 600L;

    private final Paint dragPaint = new Paint();
    private OnIconClickListener iconClickListener;
    private SceneLauncherFragment sceneLauncher;
    private OnLayoutListener dropTarget;
    private OnScrollListener scroller;
    private WidgetItemDragLayer dragLayer;
    private View screenView;
    private boolean horizontal = true;
    private boolean dragging = false;
    private View dragView;
    private DragSource dragSource;
    private Object dragInfo;
    private Bitmap dragBitmap;
    private float lastX;
    private float lastY;
    private int offsetX;
    private int offsetY;
    private long lastScrollTime;

    public MainScreenController(Context context) {
        dragPaint.setAlpha(200);
    }

    public final void setOnIconClickListener(OnIconClickListener listener) {
        this.iconClickListener = listener;
    }

    public final void setSceneLauncher(SceneLauncherFragment launcher) {
        this.sceneLauncher = launcher;
    }

    public final void setScreenPager(OnLayoutListener target) {
        this.dropTarget = target;
    }

    public final void setScreenScroller(OnScrollListener scroller) {
        this.scroller = scroller;
    }

    public final void setDragLayer(WidgetItemDragLayer layer) {
        this.dragLayer = layer;
    }

    public final void setScreenView(View view) {
        this.screenView = view;
    }

    public final void setHorizontal(boolean horizontal) {
        this.horizontal = horizontal;
    }

    /** Touch points are read in the drag layer, below the status bar, so no offset is needed. */
    public final void setStatusBarHeight(int height) {
    }

    /** The copy is drawn inside the drag layer, so no window of its own is needed. */
    public final void setWindowToken(IBinder token) {
    }

    public final boolean isDragging() {
        return dragging;
    }

    /**
     * Starts dragging view from the last touch point. The view is hidden until the drop, and its
     * copy follows the finger.
     */
    public final void startDrag(View view, DragSource source, Object info, int action, boolean hideView) {
        if (view == null || dragLayer == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return;
        }
        int[] layerPos = new int[2];
        int[] viewPos = new int[2];
        dragLayer.getLocationOnScreen(layerPos);
        view.getLocationOnScreen(viewPos);
        offsetX = (int) lastX - (viewPos[0] - layerPos[0]);
        offsetY = (int) lastY - (viewPos[1] - layerPos[1]);
        dragBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(dragBitmap));
        dragView = view;
        dragSource = source;
        dragInfo = info;
        dragging = true;
        lastScrollTime = SystemClock.uptimeMillis();
        if (hideView) {
            view.setVisibility(View.INVISIBLE);
        }
        dragLayer.invalidate();
    }

    final void drawDragView(Canvas canvas) {
        if (dragging && dragBitmap != null) {
            canvas.drawBitmap(dragBitmap, lastX - offsetX, lastY - offsetY, dragPaint);
        }
    }

    /** Keeps the touch point, so that a drag starting later knows where the finger is. */
    final boolean onInterceptTouchEvent(MotionEvent event) {
        lastX = event.getX();
        lastY = event.getY();
        return dragging;
    }

    final boolean onTouchEvent(MotionEvent event) {
        if (!dragging) {
            return false;
        }
        lastX = event.getX();
        lastY = event.getY();
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_MOVE:
                scrollAtEdge();
                dragLayer.invalidate();
                break;
            case MotionEvent.ACTION_UP:
                drop();
                endDrag();
                break;
            case MotionEvent.ACTION_CANCEL:
                endDrag();
                break;
            default:
                break;
        }
        return true;
    }

    private void scrollAtEdge() {
        if (scroller == null || SystemClock.uptimeMillis() - lastScrollTime < SCROLL_DELAY) {
            return;
        }
        float position = horizontal ? lastX : lastY;
        int size = horizontal ? dragLayer.getWidth() : dragLayer.getHeight();
        if (position < SCROLL_ZONE) {
            scroller.scrollLeft();
            lastScrollTime = SystemClock.uptimeMillis();
        } else if (position > size - SCROLL_ZONE) {
            scroller.scrollRight();
            lastScrollTime = SystemClock.uptimeMillis();
        }
    }

    private void drop() {
        if (dropTarget == null) {
            return;
        }
        int x = (int) lastX;
        int y = (int) lastY;
        if (screenView != null) {
            x -= screenView.getLeft();
            y -= screenView.getTop();
        }
        if (dropTarget.canDragEnter(x, y) && dropTarget.acceptDrop(x, y, offsetX, offsetY)) {
            dropTarget.onDrop(dragSource, x, y, offsetX, offsetY, dragInfo);
        }
    }

    private void endDrag() {
        dragging = false;
        if (dragView != null) {
            dragView.setVisibility(View.VISIBLE);
        }
        if (dragSource != null) {
            dragSource.onDropCompleted();
        }
        dragView = null;
        dragSource = null;
        dragInfo = null;
        if (dragBitmap != null) {
            dragBitmap.recycle();
            dragBitmap = null;
        }
        dragLayer.invalidate();
    }
}
