package com.vivo.launcher.classic;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import com.vivo.launcher.DragController;
import com.vivo.launcher.DragObject;
import com.vivo.launcher.DragScrollCallback;
import com.vivo.launcher.DropTarget;
import com.vivo.launcher.ItemDropCallback;
import com.vivo.launcher.Launcher;
import com.vivo.launcher.classic.transition.PageTransition;
import com.vivo.launcher.model.LauncherModel;
import com.vivo.launcher.spirit.CustomWidgetInfo;
import com.vivo.launcher.spirit.ItemInfo;
import com.vivo.launcher.spirit.ShortcutInfo;
import com.vivo.launcher.spirit.UserFolderInfo;

/**
 * The classic home screen: a horizontal row of CellLayout pages, one screen wide each. It scrolls
 * between pages with the scroll effect set by setTransitionType, and is the drop target and drag
 * source of the items on its pages.
 */
public class Workspace extends ViewGroup implements DropTarget, ItemDropCallback, DragScrollCallback {
    ClassicLauncherFragment launcher;
    int currentScreen;
    int[] targetCell = new int[2];
    float[] dragViewVisualCenter = new float[2];
    CellLayout dragTargetLayout;
    Bitmap dragOutline;
    int lastReorderX = -1;
    int lastReorderY = -1;
    final WallpaperManager wallpaperManager;
    int wallpaperWidth;
    int wallpaperHeight;
    float[] fromBackgroundAlphas = new float[0];
    float[] toBackgroundAlphas = new float[0];
    float animationProgress;
    boolean inTransition;
    Runnable pendingScrollAction;
    private final Scroller scroller;
    private final PageTransition transition;
    private VelocityTracker velocityTracker;
    private final int touchSlop;
    private final int flingVelocity;
    private float lastMotionX;
    private float downMotionX;
    private boolean beingDragged;
    private boolean scrollingEnabled = true;
    private boolean interactive = true;
    private boolean refreshEnabled;
    private boolean looping;
    private int dragMode;
    private Cell dragInfo;
    private CustomWidgetInfo pendingWidget;

    public Workspace(Context context) {
        this(context, null);
    }

    public Workspace(Context context, AttributeSet attrs) {
        super(context, attrs);
        wallpaperManager = WallpaperManager.getInstance(context);
        scroller = new Scroller(context);
        transition = new PageTransition(this);
        ViewConfiguration config = ViewConfiguration.get(context);
        touchSlop = config.getScaledTouchSlop();
        flingVelocity = config.getScaledMinimumFlingVelocity() * 4;
        setWillNotDraw(false);
    }

    final void setLauncher(ClassicLauncherFragment launcher) {
        this.launcher = launcher;
    }

    /**
     * The scroll effect, a type id 1..12 of PageTransition; other ids leave the effect as it is.
     */
    public final void setTransitionType(int type) {
        transition.setTransitionType(type);
        invalidate();
    }

    public final void setLooping(boolean looping) {
        this.looping = looping;
        transition.setLooping(looping);
    }

    final PageTransition getTransition() {
        return transition;
    }

    //-------------------------------------------------------------------------
    // Screens
    //-------------------------------------------------------------------------
    public final int getScreenCount() {
        return getChildCount();
    }

    public final int getCurrentScreen() {
        return currentScreen;
    }

    public final int getCurrentPage() {
        return currentScreen;
    }

    public final CellLayout getCellLayout(int index) {
        return (CellLayout) getChildAt(index);
    }

    public final CellLayout getCellLayout(long screenId) {
        return getScreenLayout(screenId);
    }

    public final CellLayout getScreenLayout(long screenId) {
        int index = indexOfScreen(screenId);
        return index < 0 ? null : (CellLayout) getChildAt(index);
    }

    public final int indexOfScreen(long screenId) {
        for (int i = 0; i < getChildCount(); i++) {
            if (((CellLayout) getChildAt(i)).screenId == screenId) {
                return i;
            }
        }
        return -1;
    }

    public final int getScreenIndex(long screenId) {
        return indexOfScreen(screenId);
    }

    /**
     * The page that holds the view, or null when the view is not on a page.
     */
    public final CellLayout getScreenForView(View view) {
        for (View v = view; v != null && v.getParent() instanceof View; v = (View) v.getParent()) {
            if (v instanceof CellLayout && v.getParent() == this) {
                return (CellLayout) v;
            }
        }
        return null;
    }

    /**
     * Adds a page for a screen of the model at the given position (-1 appends).
     */
    public final CellLayout addScreen(long screenId, int index) {
        CellLayout layout = new CellLayout(getContext());
        layout.screenId = screenId;
        layout.reorderListener = this;
        if (launcher != null) {
            layout.setOnLongClickListener(launcher);
        }
        addView(layout, index < 0 || index > getChildCount() ? getChildCount() : index);
        refreshScreenOrder();
        return layout;
    }

    /**
     * Appends an empty page and gives it a screen row in the model.
     */
    public final CellLayout addEmptyScreen() {
        CellLayout layout = addScreen(-1L, -1);
        layout.screenOrder = getChildCount() - 1;
        LauncherModel.saveScreenPosition(getContext(), layout);
        return layout;
    }

    /**
     * An empty page is about to get its first item: it stays, with a screen row in the model.
     */
    public final void removeEmptyScreen(CellLayout layout) {
        if (layout.screenId < 0L) {
            LauncherModel.saveScreenPosition(getContext(), layout);
        }
    }

    public final void removeScreen(CellLayout layout) {
        int index = indexOfChild(layout);
        if (index < 0) {
            return;
        }
        removeView(layout);
        refreshScreenOrder();
        if (currentScreen >= getChildCount()) {
            currentScreen = Math.max(getChildCount() - 1, 0);
        }
        scrollTo(currentScreen * getWidth(), 0);
    }

    /**
     * Moves a page to another position; every page's order follows its index.
     */
    public final void moveScreen(int from, int to) {
        View page = getChildAt(from);
        removeViewInLayout(page);
        addView(page, to);
        refreshScreenOrder();
    }

    private void refreshScreenOrder() {
        for (int i = 0; i < getChildCount(); i++) {
            CellLayout layout = (CellLayout) getChildAt(i);
            if (layout.screenOrder != i) {
                layout.screenOrder = i;
                if (layout.screenId >= 0L) {
                    LauncherModel.saveScreenPosition(getContext(), layout);
                }
            }
        }
    }

    /**
     * Puts a view with CellLayout.LayoutParams for the given cells on the page of a screen.
     */
    public final void addViewToScreen(View child, long screenId, int cellX, int cellY, int spanX, int spanY) {
        CellLayout layout = getScreenLayout(screenId);
        if (layout == null) {
            return;
        }
        ViewGroup.LayoutParams params = child.getLayoutParams();
        CellLayout.LayoutParams lp;
        if (params instanceof CellLayout.LayoutParams) {
            lp = (CellLayout.LayoutParams) params;
            lp.cellX = cellX;
            lp.cellY = cellY;
            lp.spanX = spanX;
            lp.spanY = spanY;
        } else {
            lp = new CellLayout.LayoutParams(cellX, cellY, spanX, spanY);
        }
        child.setLayoutParams(lp);
        layout.addChildView(child);
    }

    //-------------------------------------------------------------------------
    // Scrolling
    //-------------------------------------------------------------------------
    public final void snapToScreen(int screen) {
        snapToScreen(screen, 300);
    }

    public final void snapToScreen(int screen, int duration) {
        int whichScreen = Math.max(0, Math.min(screen, getChildCount() - 1));
        int from = currentScreen;
        currentScreen = whichScreen;
        int delta = whichScreen * getWidth() - getScrollX();
        scroller.startScroll(getScrollX(), 0, delta, 0, duration);
        invalidate();
        post(new ScreenSnapRunnable(this, from, whichScreen));
    }

    public final void snapToPage(int page) {
        snapToScreen(page);
    }

    public final void scrollToPage(int page) {
        snapToScreen(page);
    }

    /**
     * Jumps to a page without animation.
     */
    public final void scrollToScreen(int screen) {
        scroller.forceFinished(true);
        currentScreen = Math.max(0, Math.min(screen, getChildCount() - 1));
        scrollTo(currentScreen * getWidth(), 0);
        notifyScreenChanged(false);
    }

    public final void scrollToScreen(int screen, boolean animate, int xOffset, int yOffset) {
        if (animate) {
            snapToScreen(screen);
        } else {
            scrollToScreen(screen);
        }
    }

    /**
     * Runs a scroll of the given kind after a delay (kind 2 asks for the item refresh of the page).
     */
    final void postScreenScroll(int screen, int kind, int direction, long delay) {
        if (refreshEnabled && kind == 2) {
            postDelayed(new ScreenScrollRunnable(this, screen, 0, 0), delay);
        }
    }

    @Override
    public final boolean isScrolling() {
        return beingDragged || !scroller.isFinished();
    }

    public final void setScrollingEnabled(boolean enabled) {
        scrollingEnabled = enabled;
    }

    public final void setInteractive(boolean interactive) {
        this.interactive = interactive;
    }

    public final void setRefreshEnabled(boolean enabled) {
        refreshEnabled = enabled;
    }

    public final void setDragMode(int mode) {
        dragMode = mode;
    }

    final boolean isSmall() {
        return false;
    }

    final boolean isSpringLoaded() {
        return dragMode != 0;
    }

    public final int getScrollOffsetX() {
        return getScrollX() - currentScreen * getWidth();
    }

    public final int getScreenLeft(int index) {
        return index * getWidth();
    }

    public final int getScreenOffset(int index) {
        return 0;
    }

    /**
     * Tells the pages which of them is shown, so only that one plays its widgets and jiggles.
     */
    public final void notifyScreenChanged(boolean force) {
        for (int i = 0; i < getChildCount(); i++) {
            CellLayoutChildren inner = ((CellLayout) getChildAt(i)).getInnerLayout();
            boolean visible = i == currentScreen;
            inner.setVisibleState(visible);
            inner.notifyHostViews(visible);
            inner.notifyWidgets(visible, i, 0);
        }
        if (launcher != null && launcher.workspaceIndicator != null) {
            launcher.workspaceIndicator.update(currentScreen, getChildCount());
        }
    }

    final void enableChildLayers(int from, int to) {
        for (int i = Math.max(from, 0); i <= to && i < getChildCount(); i++) {
            ((CellLayout) getChildAt(i)).setChildrenLayersEnabled(true);
        }
    }

    public final void updateAllChildLayers() {
        for (int i = 0; i < getChildCount(); i++) {
            ((CellLayout) getChildAt(i)).setChildrenLayersEnabled(inTransition || i == currentScreen);
        }
    }

    final void buildSoftwareCaches() {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).buildDrawingCache();
        }
    }

    /**
     * After a snap: runs the action that waited for the scroll to end.
     */
    static void runPendingScrollAction(Workspace workspace) {
        if (workspace.pendingScrollAction != null && workspace.scroller.isFinished()) {
            Runnable action = workspace.pendingScrollAction;
            workspace.pendingScrollAction = null;
            action.run();
        }
    }

    /**
     * At the end of a state animation: the transition is over.
     */
    static void endTransition(Workspace workspace) {
        workspace.inTransition = false;
        workspace.updateAllChildLayers();
    }

    //-------------------------------------------------------------------------
    // Page turns while an item is dragged to an edge
    //-------------------------------------------------------------------------
    /**
     * The drag reached an edge: it turns the page only when there is one that way (0 left, 1
     * right).
     */
    @Override
    public boolean onTouchDown(int x, int y, int direction) {
        return direction == 0 ? currentScreen > 0 : currentScreen < getChildCount() - 1;
    }

    @Override
    public void scrollLeft() {
        snapToScreen(currentScreen - 1);
    }

    /**
     * The drag controller's "scroll right".
     */
    @Override
    public void onScrollStart() {
        snapToScreen(currentScreen + 1);
    }

    @Override
    public boolean shouldStartDrag(float x, float y) {
        return false;
    }

    @Override
    public void onScrollMove(float x, float y) {
    }

    @Override
    public void onDragMove(float x, float y) {
    }

    @Override
    public void onDragCancel() {
    }

    @Override
    public void onDragEnd() {
    }

    @Override
    public void onDragStep(float x, int velocityX, int velocityY) {
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!interactive || !scrollingEnabled) {
            return false;
        }
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            lastMotionX = ev.getX();
            downMotionX = lastMotionX;
            beingDragged = !scroller.isFinished();
            break;
        case MotionEvent.ACTION_MOVE:
            if (Math.abs(ev.getX() - downMotionX) > touchSlop) {
                beingDragged = true;
            }
            break;
        default:
            break;
        }
        return beingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!interactive || !scrollingEnabled || getChildCount() == 0) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            scroller.forceFinished(true);
            lastMotionX = ev.getX();
            downMotionX = lastMotionX;
            break;
        case MotionEvent.ACTION_MOVE:
            float dx = lastMotionX - ev.getX();
            if (!beingDragged && Math.abs(ev.getX() - downMotionX) > touchSlop) {
                beingDragged = true;
            }
            if (beingDragged) {
                lastMotionX = ev.getX();
                scrollBy((int) dx, 0);
                invalidate();
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            velocityTracker.computeCurrentVelocity(1000);
            float velocity = velocityTracker.getXVelocity();
            int width = Math.max(getWidth(), 1);
            int target = Math.floorDiv(getScrollX() + width / 2, width);
            if (velocity > flingVelocity && target >= currentScreen) {
                target = currentScreen - 1;
            } else if (velocity < -flingVelocity && target <= currentScreen) {
                target = currentScreen + 1;
            }
            beingDragged = false;
            velocityTracker.recycle();
            velocityTracker = null;
            if (looping && (target < 0 || target >= getChildCount())) {
                // past an end the pages wrap, as the transition draws them
                scrollBy((Math.floorMod(target, getChildCount()) - target) * width, 0);
                target = Math.floorMod(target, getChildCount());
            }
            snapToScreen(target);
            break;
        default:
            break;
        }
        return true;
    }

    /**
     * While the pages move, the current scroll effect draws them; at rest they draw as they are.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        int width = getWidth();
        if (width > 0 && getScrollX() % width != 0 && transition.isReady()) {
            int first = (int) Math.floor(getScrollX() / (float) width);
            transition.setSpacing(getChildCount() * width); // a wrapped page is drawn past the other end
            if (transition.drawPages(canvas, getScrollX(), false, first, first + 1, false, 1.0f)) {
                return;
            }
        }
        transition.restoreViews();
        super.dispatchDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int childWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int childHeight = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(childWidth, childHeight);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).layout(i * width, 0, (i + 1) * width, b - t);
        }
        if (changed && scroller.isFinished()) {
            scrollTo(currentScreen * width, 0);
        }
    }

    //-------------------------------------------------------------------------
    // Drag and drop
    //-------------------------------------------------------------------------
    /**
     * Starts dragging an item view of a page; the view is hidden while its image is dragged.
     */
    public final void startDrag(View child) {
        if (!child.isInTouchMode() || launcher == null) {
            return;
        }
        CellLayout.LayoutParams lp = (CellLayout.LayoutParams) child.getLayoutParams();
        dragInfo = new Cell();
        dragInfo.view = child;
        dragInfo.x = lp.cellX;
        dragInfo.y = lp.cellY;
        dragInfo.spanX = lp.spanX;
        dragInfo.spanY = lp.spanY;
        dragInfo.containerId = -100L;
        CellLayout layout = getScreenForView(child);
        if (layout != null) {
            // Its cells are free while it is dragged, so it can land near where it was.
            layout.markCells(child, false);
        }
        launcher.getDragController().startDragWithViewBitmap(child, this, child.getTag(), 0);
    }

    /**
     * A long-pressed icon of another holder (the dock) leaves the drawing layer it had ...
     */
    final void removeFromLayer(View view) {
        view.setLayerType(View.LAYER_TYPE_NONE, null);
    }

    /**
     * ... and goes to the drag layer: its drag starts, and the holder is told where it ended. The
     * icon keeps its place, unseen, while its image is dragged.
     */
    final void addToLayer(View view, ItemDropCallback source) {
        launcher.getDragController().startDragWithViewBitmap(view, source, view.getTag(), DragController.MODE_KEEP_SOURCE);
        view.setVisibility(View.INVISIBLE);
    }

    final Cell getDragInfo() {
        return dragInfo;
    }

    final void setPendingWidget(CustomWidgetInfo info) {
        pendingWidget = info;
    }

    /**
     * The cell metrics of a page as Rect(cellWidth, cellHeight, widthGap, heightGap); the pages
     * have one layout, so both orientations (0 landscape, 1 portrait) get the same.
     */
    public static Rect getCellBounds(Launcher launcher, int orientation) {
        ClassicLauncherFragment current = ClassicLauncherFragment.getCurrent();
        if (current != null && current.workspace != null && current.workspace.getChildCount() > 0
                && current.workspace.getCellLayout(0).getCellWidth() > 0) {
            CellLayout layout = current.workspace.getCellLayout(0);
            return new Rect(layout.getCellWidth(), layout.getCellHeight(), layout.getWidthGap(), layout.getHeightGap());
        }
        android.content.res.Resources res = launcher.getResources();
        return new Rect(res.getDimensionPixelSize(com.vivo.launcher.R.dimen.cellayout_child_spanX4_spanY5_cell_width),
                res.getDimensionPixelSize(com.vivo.launcher.R.dimen.cellayout_child_spanX4_spanY5_cell_height), 0, 0);
    }

    final void onReorderAnimationEnd(CellLayout layout) {
        layout.invalidate();
    }

    /**
     * The nearest free area of spanX x spanY cells to a pixel of the page, or {-1, -1}.
     */
    static int[] findNearestArea(int pixelX, int pixelY, int spanX, int spanY, CellLayout layout, int[] result) {
        if (result == null) {
            result = new int[2];
        }
        result[0] = -1;
        result[1] = -1;
        double best = Double.MAX_VALUE;
        int[] point = new int[2];
        for (int y = 0; y + spanY <= layout.getCountY(); y++) {
            for (int x = 0; x + spanX <= layout.getCountX(); x++) {
                if (layout.isRegionVacant(x, y, spanX, spanY)) {
                    layout.regionToPoint(x, y, spanX, spanY, point);
                    double distance = Math.hypot(point[0] - pixelX, point[1] - pixelY);
                    if (distance < best) {
                        best = distance;
                        result[0] = x;
                        result[1] = y;
                    }
                }
            }
        }
        return result;
    }

    /**
     * The drag point in the coordinates of the current page.
     */
    final float[] computeDragPoint(int dragX, int dragY, float[] result) {
        if (result == null) {
            result = new float[2];
        }
        int[] location = new int[2];
        getLocationInDragLayer(location);
        result[0] = dragX - location[0];
        result[1] = dragY - location[1];
        return result;
    }

    /**
     * The centre of the dragged image for a touch point, in the touch point's coordinates: the
     * image's corner lies the offsets away from the touch.
     */
    final float[] computeDragPoint(int x, int y, int xOffset, int yOffset, com.vivo.launcher.DragView dragView, float[] result) {
        result[0] = x - xOffset + dragView.getMeasuredWidth() / 2.0f;
        result[1] = y - yOffset + dragView.getMeasuredHeight() / 2.0f;
        return result;
    }

    @Override
    public boolean acceptsDrag(DragObject dragObject) {
        return interactive && getChildCount() > 0 && dragObject.dragInfo instanceof ItemInfo;
    }

    @Override
    public boolean acceptsDrop(DragObject dragObject) {
        return acceptsDrag(dragObject);
    }

    @Override
    public void getLocationInDragLayer(int[] location) {
        launcher.getDragLayer().getLocationInDragLayer(this, location);
    }

    @Override
    public boolean isDropEnabled2() {
        return true;
    }

    @Override
    public void onDragEnter(DragObject dragObject) {
        dragTargetLayout = getCellLayout(currentScreen);
    }

    /**
     * Called on every move while the drag stays over the workspace: the outline follows the cell
     * the item would land in.
     */
    @Override
    public void onDragExit(DragObject dragObject) {
        dragTargetLayout = getCellLayout(currentScreen);
        ItemInfo info = (ItemInfo) dragObject.dragInfo;
        // During a drag the controller hands the point in this view's own coordinates.
        dragViewVisualCenter[0] = dragObject.dragX;
        dragViewVisualCenter[1] = dragObject.dragY;
        findNearestArea((int) dragViewVisualCenter[0], (int) dragViewVisualCenter[1],
                Math.max(info.spanX, 1), Math.max(info.spanY, 1), dragTargetLayout, targetCell);
        if (targetCell[0] != lastReorderX || targetCell[1] != lastReorderY) {
            lastReorderX = targetCell[0];
            lastReorderY = targetCell[1];
            dragTargetLayout.invalidate();
        }
    }

    @Override
    public void onDragOver(DragObject dragObject) {
        lastReorderX = -1;
        lastReorderY = -1;
    }

    @Override
    public void onDrop(DragObject dragObject) {
        if (dragInfo != null && dragInfo.view != null) {
            dragInfo.view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The drop: the item goes to the free cell nearest to the drop point on the current page.
     */
    @Override
    public boolean isHitBy(DragObject dragObject) {
        CellLayout layout = getCellLayout(currentScreen);
        ItemInfo info = (ItemInfo) dragObject.dragInfo;
        int spanX = Math.max(info.spanX, 1);
        int spanY = Math.max(info.spanY, 1);
        // During a drag the controller hands the point in this view's own coordinates.
        dragViewVisualCenter[0] = dragObject.dragX;
        dragViewVisualCenter[1] = dragObject.dragY;
        if (dragInfo != null && dragInfo.view != null && dragObject.dragSource == this) {
            View child = dragInfo.view;
            CellLayout from = getScreenForView(child);
            if (from != null) {
                from.removeView(child);
            }
            findNearestArea((int) dragViewVisualCenter[0], (int) dragViewVisualCenter[1], spanX, spanY, layout, targetCell);
            if (targetCell[0] < 0) {
                targetCell[0] = info.cellX;
                targetCell[1] = info.cellY;
                layout = from != null ? from : layout;
            }
            addViewToScreen(child, layout.screenId, targetCell[0], targetCell[1], spanX, spanY);
            child.setVisibility(View.VISIBLE);
            ClassicLauncherFragment.saveItemPosition(getContext(), info, layout.screenId, targetCell[0], targetCell[1]);
            return true;
        }
        findNearestArea((int) dragViewVisualCenter[0], (int) dragViewVisualCenter[1], spanX, spanY, layout, targetCell);
        if (targetCell[0] < 0) {
            launcher.showToast(com.vivo.launcher.R.string.workspace_no_space);
            return false;
        }
        if ((info instanceof ShortcutInfo || info instanceof UserFolderInfo) && !(info instanceof PendingItemInfo)) {
            // An app or folder from the dock or a folder lands in the cell.
            View view = launcher.createWorkspaceView(info);
            ClassicLauncherFragment.saveItemPosition(getContext(), info, layout.screenId, targetCell[0], targetCell[1]);
            addViewToScreen(view, layout.screenId, targetCell[0], targetCell[1], spanX, spanY);
            return true;
        }
        Object tag = info == pendingWidget ? pendingWidget : dragObject.dragInfo;
        post(new WorkspaceItemDropRunnable(this, info, tag, layout.screenId));
        return true;
    }

    /**
     * A drop over an icon of the current page goes to that icon (an app onto an app makes a
     * folder, onto a folder joins it), when the icon takes it.
     */
    @Override
    public DropTarget getDropDelegate(DragObject dragObject) {
        CellLayout layout = getCellLayout(currentScreen);
        if (layout == null) {
            return null;
        }
        // Asked while the drop target is looked for: the point is still in the drag layer's
        // coordinates.
        float[] point = computeDragPoint(dragObject.dragX, dragObject.dragY, null);
        CellLayoutChildren inner = layout.getInnerLayout();
        int x = (int) point[0] - inner.getLeft();
        int y = (int) point[1] - inner.getTop();
        Rect hit = new Rect();
        for (int i = inner.getChildCount() - 1; i >= 0; i--) {
            View child = inner.getChildAt(i);
            child.getHitRect(hit);
            if (hit.contains(x, y) && child instanceof DropTarget && ((DropTarget) child).acceptsDrop(dragObject)) {
                return (DropTarget) child;
            }
        }
        return null;
    }

    /**
     * The drag that started here ended: a view dropped nowhere comes back.
     */
    @Override
    public void onItemDropped(View target, DragObject dragObject, boolean success) {
        if (dragInfo != null && dragInfo.view != null) {
            CellLayout layout = getScreenForView(dragInfo.view);
            if (success && target instanceof ShortcutAppZone2 && layout != null) {
                // The item went to the dock.
                layout.removeView(dragInfo.view);
            } else if (!success || target == this) {
                dragInfo.view.setVisibility(View.VISIBLE);
                if (!success && layout != null) {
                    layout.markCells(dragInfo.view, true);
                }
            }
        }
        dragInfo = null;
        pendingWidget = null;
    }

    @Override
    public void getHitRect(Rect outRect) {
        super.getHitRect(outRect);
    }
}
