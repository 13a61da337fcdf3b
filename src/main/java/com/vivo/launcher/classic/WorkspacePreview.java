/*
 * Shows one thumbnail (CellLayoutPreview) per workspace screen in a paged strip; tapping a
 * thumbnail scrolls the workspace to that screen, and items can be dropped onto a screen's
 * thumbnail. createAnimator shows or hides the strip and rebuilds the thumbnails on show, while
 * previewVisible stays false the single-thumbnail add, remove and invalidate calls do nothing.
 * During a drag, acceptsDrag picks the thumbnail nearest the drag x and checks it for a vacant
 * cell, storing dropPreview and dropLocation, which isHitBy then uses to place the item, so
 * acceptsDrag must run before isHitBy. onDragExit arms delayed Handler callbacks for edge paging
 * and screen entry, and the other drag callbacks cancel them.
 */
package com.vivo.launcher.classic;

import android.animation.Animator;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.appwidget.AppWidgetHostView;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.vivo.launcher.DragObject;
import com.vivo.launcher.DragScrollCallback;
import com.vivo.launcher.DragView;
import com.vivo.launcher.DropTarget;
import com.vivo.launcher.R;
import com.vivo.launcher.model.LauncherModel;
import com.vivo.launcher.spirit.CustomWidgetInfo;
import com.vivo.launcher.spirit.DownloadInfo;
import com.vivo.launcher.spirit.ShortcutIcon;
import com.vivo.launcher.spirit.ShortcutInfo;
import com.vivo.launcher.spirit.UserFolderIcon;
import com.vivo.launcher.spirit.UserFolderInfo;
import com.vivo.launcher.widget.Refreshable;

/**
 * Besides paging thumbnails, it serves as their click listener, a drop target and a Refreshable
 * whose onDataChanged re-selects the current screen; its drag-scroll callbacks are empty.
 */
public class WorkspacePreview extends PagedItemsView implements View.OnClickListener, DragScrollCallback, DropTarget, Refreshable {
    /**
     * Declared in dips. onFinishInflate scales it by display density into previewPaddingPx, so 20
     * at density 3.0 becomes 60 px.
     */
    private static int previewPadding = 20; // in dips
    /**
     * Set in onFinishInflate and used by shouldStartDrag to stretch the hit area below the view.
     */
    private int previewPaddingPx;

    /**
     * Pixel width of each edge zone, read from R.dimen.scroll_zone; onMeasure sizes leftScrollZone
     * and rightScrollZone from it.
     */
    private int scrollZoneWidth;

    /**
     * Must be set through setLauncher before any show, drag or drop. Only onClick and
     * onDataChanged check it for null; the other methods use it directly.
     */
    ClassicLauncherFragment launcher;

    /**
     * Thumbnail backgrounds: normal when idle, active when the hovered screen has a vacant cell
     * for the dragged item's span, and no-space when it has none.
     */
    private Drawable backgroundNormal;
    private Drawable backgroundActive;
    private Drawable backgroundNoSpace;

    /**
     * dragOverPreview is the thumbnail last highlighted by onDragExit. dropPreview is the target
     * chosen by acceptsDrag and read by isHitBy. dropItem holds the workspace's drag info during
     * isHitBy.
     */
    private CellLayoutPreview dragOverPreview;
    private CellLayoutPreview dropPreview;
    private Cell dropItem;

    /**
     * Edge zones, sized in onMeasure as full-height strips at the left and right sides; a drag
     * point inside one arms a page scroll after 500 ms.
     */
    private Rect leftScrollZone = new Rect();
    private Rect rightScrollZone = new Rect();

    /**
     * 0 when no page scroll is pending and 1 while scrollRunnable is posted, so repeated
     * onDragExit calls post it only once. cancelPendingScroll and resetScrollState set it back to
     * 0.
     */
    int scrollState = 0;
    /**
     * Same guard for dragEnterRunnable: it is 1 while that runnable is posted, so the 700 ms timer
     * is armed once per hovered thumbnail.
     */
    private int dragDelayState = 0;

    /**
     * Both runnables are created once here and reused: scrollRunnable gets a mode before each
     * post, and dragEnterRunnable gets a screen id.
     */
    private PreviewModeRunnable scrollRunnable = new PreviewModeRunnable(this);
    private PreviewScreenRunnable dragEnterRunnable = new PreviewScreenRunnable(this, (byte) 0);
    
    /**
     * dragPoint is handed to computeDragPoint as its output buffer. dropLocation receives the cell
     * found by the last findVacantCell call, and isHitBy places the item at that cell.
     */
    private float[] dragPoint = new float[2];
    int[] dropLocation = new int[2];

    /**
     * Scratch objects reused by shouldStartDrag, centerDragView and isHitBy, so no allocation is
     * needed per drag event.
     */
    private Rect hitRect = new Rect();
    private int[] tempLocation = new int[2];

    /**
     * layerType is the type last passed to setPreviewLayerType and is applied to thumbnails added
     * later by addPreviewForLayout. previewVisible is the state createAnimator last switched to.
     */
    private int layerType;
    private boolean previewVisible;

    /**
     * Created on the thread that builds the view, and it runs the delayed scroll and enter
     * callbacks on that thread's looper.
     */
    private Handler handler = new Handler();

    public WorkspacePreview(Context context) {
        this(context, null);
    }

    public WorkspacePreview(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WorkspacePreview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        initPages();

        initScroller();

        Resources resources = getResources();
        backgroundNormal = resources.getDrawable(R.drawable.homescreen_preview_bg_nomal);
        backgroundActive = resources.getDrawable(R.drawable.homescreen_preview_bg_active);
        backgroundNoSpace = resources.getDrawable(R.drawable.homescreen_preview_bg_no_space);
        scrollZoneWidth = resources.getDimensionPixelSize(R.dimen.scroll_zone);
        // The cast truncates, so 20 dips at density 1.33 give 26 px rather than 26.6.
        previewPaddingPx = (int) (resources.getDisplayMetrics().density * previewPadding);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Both zones are set as soon as either one is still empty, and keep their first measured
        // size afterwards. Example: width 720 and scrollZoneWidth 40 give left 0..40 and right
        // 680..720.
        if (leftScrollZone.width() <= 0 || leftScrollZone.height() <= 0 || rightScrollZone.width() <= 0
                || rightScrollZone.height() <= 0) {
            int width = getMeasuredWidth();
            int height = getMeasuredHeight();
            leftScrollZone.set(0, 0, scrollZoneWidth, height);
            rightScrollZone.set(width - scrollZoneWidth, 0, width, height);
        }
    }

    /**
     * Gives only the thumbnail bound to the workspace's current CellLayout its background, then
     * moves the strip to that thumbnail's page, animated or snapped. If no thumbnail matches,
     * selectedPage stays 0 and the strip goes to page 0.
     */
    private void selectCurrentScreen(boolean animate) {
        int selectedPage = 0;
        Workspace workspace = this.launcher.getWorkspace();
        CellLayout currentLayout = (CellLayout) workspace.getChildAt(workspace.getCurrentPage());

        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            CellLayoutPreview preview = (CellLayoutPreview) getChildAt(i);
            if (preview.getCellLayout() == currentLayout) {
                preview.setShowBackground(true);
                selectedPage = getPageIndex(i);
            } else {
                preview.setShowBackground(false);
            }
        }

        // When the strip already shows the page it does not move.
        if (selectedPage != getCurrentPage()) {
            if (animate) {
                animateToPage(selectedPage);
            } else {
                snapToPage(selectedPage);
            }
        }
    }

    /**
     * Writes into location the drag-layer point where dragView's top-left must sit for its centre
     * to match the thumbnail's centre. Example: a thumbnail at (100, 50) sized 120x200 with a
     * 60x80 drag view gives (100+60-30, 50+100-40) = (130, 110).
     */
    private void centerDragView(int[] location, DragView dragView, CellLayoutPreview layoutPreview) {
        this.launcher.getDragLayer().getLocationInDragLayer(layoutPreview, location);
        location[0] += layoutPreview.getWidth() / 2 - dragView.getMeasuredWidth() / 2;
        location[1] += layoutPreview.getHeight() / 2 - dragView.getMeasuredHeight() / 2;
    }

    /**
     * Returns the thumbnail whose horizontal centre is nearest the drag x, ignoring y; it returns
     * null only when there are no thumbnails. On a tie the earlier child wins, because the
     * comparison is strict.
     */
    private CellLayoutPreview findPreviewAt(DragObject DragObject) {
        CellLayoutPreview itemAt = null;

        // Cast without a type check, so every drag that reaches here must carry an ItemInfo.
        com.vivo.launcher.spirit.ItemInfo info = (com.vivo.launcher.spirit.ItemInfo) DragObject.dragInfo;
        this.dragPoint = this.launcher.getWorkspace().computeDragPoint(DragObject.dragX, DragObject.dragY,
                DragObject.xOffset, DragObject.yOffset, DragObject.dragView, this.dragPoint);
        // getScrollX moves the point into content coordinates so it matches the children's getLeft
        // values. Items larger than one cell use the raw drag x instead of the computed point.
        int dragX = (int) (getScrollX() + this.dragPoint[0]);
        if (info.spanX > 1 || info.spanY > 1) {
            dragX = DragObject.dragX + getScrollX();
        }
        int minDist = Integer.MAX_VALUE;
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            CellLayoutPreview preview = (CellLayoutPreview) getChildAt(i);
            // Example: scrollX 720 and thumbnails centred at 800 and 980 with dragX 850 give
            // distances 50 and 130, so the first thumbnail is chosen.
            int dist = Math.abs((preview.getLeft() + preview.getWidth() / 2) - dragX);
            if (dist < minDist) {
                itemAt = preview;
                minDist = dist;
            }
        }
        return itemAt;
    }

    /**
     * Only clears the pending edge-scroll and screen-entry timers; the item itself is placed by
     * isHitBy.
     */
    @Override
    public final void onDrop(DragObject DragObject) {
        Log.d("vivoLauncher.WorkspacePreview", "onDragCancel");
        cancelPendingScroll();
        cancelPendingEnter();
    }

    /**
     * removeCallbacks is harmless when nothing is posted. The guard and scrollRunnable's mode (-1)
     * are reset only if a scroll had been armed.
     */
    private void cancelPendingScroll() {
        handler.removeCallbacks(scrollRunnable);
        if (scrollState == 1) {
            scrollState = 0;
            scrollRunnable.setMode(-1);
        }
    }

    private void cancelPendingEnter() {
        handler.removeCallbacks(dragEnterRunnable);
        if (dragDelayState == 1) {
            dragDelayState = 0;
        }
    }

    /**
     * Same as the four-argument form, leaving the animator's default interpolator.
     */
    protected final Animator createAnimator(boolean show, boolean animate, int margin) {
        return createAnimator(show, animate, margin, null);
    }

    /**
     * Returns null when the strip is already in the requested state, or when animate is false, in
     * which case scale, alpha and visibility change at once. Otherwise it returns an unstarted
     * 0-to-1 animator that the caller must start. Its listeners move scale and alpha from their
     * start values to the target. previewVisible changes before any animation runs, so a second
     * call with the same show returns null.
     */
    protected final Animator createAnimator(boolean show, boolean animate, final int margin,
            TimeInterpolator interpolator) {
        ValueAnimator animator = null;
        if (previewVisible != show) {
            if (animate) {
                animator = ValueAnimator.ofFloat(0.0f, 1.0f);
            }
            if (show) {
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
                // The layout is requested only when the margin actually changes. The params must
                // be FrameLayout.LayoutParams or the cast throws.
                if (lp.bottomMargin != margin) {
                    lp.bottomMargin = margin;
                    requestLayout();
                }
                // The thumbnails are rebuilt on every show, so they match the workspace's current
                // screens.
                rebuildPreviews();
            }

            float toScale = show ? 1.0f : 0.0f;
            float toAlpha = show ? 1.0f : 0.0f;
            if (animate) {
                // Previews get no layer while this view uses a hardware layer for the animated
                // scale and alpha.
                setPreviewLayerType(View.LAYER_TYPE_NONE);
                setLayerType(View.LAYER_TYPE_HARDWARE, null);
                // A hide starts from the current scale and alpha, so one that interrupts a show
                // continues from where that show stopped; a show always starts from 0.
                float initScale = show ? 0.0f : getScaleX();
                float initAlpha = show ? 0.0f : getAlpha();
                animator.addUpdateListener(new PreviewScaleListener(this, toScale, initScale, toAlpha, initAlpha));
                animator.addListener(new PreviewFadeListener(this, show));
                if (interpolator != null) {
                    animator.setInterpolator(interpolator);
                }
            } else {

                setScaleX(toScale);
                setScaleY(toScale);
                setAlpha(toAlpha);
                setVisibility(show ? View.VISIBLE : View.GONE);
            }
            previewVisible = show;
        }
        return animator;
    }

    /**
     * Inserts a thumbnail at the child index its screen has in the workspace, so the strip keeps
     * workspace order. While the strip is hidden it does nothing, since showing rebuilds
     * everything. If the layout is not a workspace child, it logs and returns.
     */
    protected final void addPreviewForLayout(CellLayout layout) {
        if (previewVisible) {
            int screenId = this.launcher.getWorkspace().indexOfChild(layout);
            if (screenId < 0) {
                Log.e("vivoLauncher.WorkspacePreview", "on screen added, but cant't get screen index. " + layout.screenId);
                return;
            }
            CellLayoutPreview preview = (CellLayoutPreview) LayoutInflater.from(this.launcher.getAppContext()).inflate(
                    R.layout.celllayout_preview, this, false);
            preview.bindLayout(layout);
            preview.setBackgroundResource(R.drawable.homescreen_preview_bg_nomal);
            preview.setOnClickListener(this);
            // New thumbnails take the layer type last set by setPreviewLayerType, so they match
            // the existing ones.
            preview.getPreview().setLayerType(layerType, null);
            addView(preview, screenId);
        }
    }

    /**
     * With a null onlyThis every thumbnail's preview is invalidated; otherwise only the one bound
     * to that layout. While hidden it does nothing.
     */
    protected final void invalidatePreviewLayers(CellLayout onlyThis) {
        if (previewVisible) {
            int count = getChildCount();
            for (int i = 0; i < count; i++) {
                CellLayoutPreview preview = (CellLayoutPreview) getChildAt(i);
                if (onlyThis == null || onlyThis == preview.getCellLayout()) {
                    preview.getPreview().invalidate();
                }
            }
        }
    }

    /**
     * Finds the first thumbnail bound to layout, calls resetPreview on it and removes it by its
     * saved index. If none matches, or the strip is hidden, nothing changes.
     */
    protected final void removePreviewForLayout(CellLayout layout) {
        if (!previewVisible) {
            return;
        }
        int screenId = -1;
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            CellLayoutPreview preview = (CellLayoutPreview) getChildAt(i);
            if (preview.getCellLayout() == layout) {
                preview.resetPreview();
                screenId = i;
                break;
            }
        }
        if (screenId != -1) {
            removeViewAt(screenId);
        }
    }

    public final void setLauncher(ClassicLauncherFragment aLauncher) {
        this.launcher = aLauncher;
    }

    @Override
    public final void getLocationInDragLayer(int[] recycle) {
        this.launcher.getDragLayer().getLocationInDragLayer(this, recycle);
    }

    @Override
    public final boolean shouldStartDrag(float x, float y) {
        if (getVisibility() != View.VISIBLE) {
            return false;
        }

        // The hit area reaches previewPadding below the view's bounds.
        Rect buffer = hitRect;
        int[] location = tempLocation;
        getHitRect(buffer);
        this.launcher.getDragLayer().getLocationInDragLayer(this, location);
        // getHitRect gives bounds in the parent's coordinates. Shifting them by the drag-layer
        // location minus getLeft and getTop moves them into drag-layer coordinates. Example: top
        // 1500 at drag-layer y 1520 shifts the rect down by 20.
        buffer.offset(location[0] - getLeft(), location[1] - getTop());
        buffer.bottom += previewPaddingPx;
        boolean isHit = buffer.contains((int) x, (int) y);
        if (!isHit) {
            return false;
        }
        return true;
    }

    /**
     * Saves the type for thumbnails added later and applies it now to every existing thumbnail's
     * preview.
     */
    protected final void setPreviewLayerType(int preview) {
        layerType = preview;
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            ((CellLayoutPreview) getChildAt(i)).getPreview().setLayerType(preview, null);
        }
    }

    @Override
    public final boolean onTouchDown(int x, int y, int index) {
        return false;
    }

    /**
     * The strip pages itself from its edge zones (onDragExit); the controller's edge scrolling
     * is declined above, so these steps do nothing here.
     */
    @Override
    public final void scrollLeft() {
    }

    @Override
    public final void onScrollStart() {
    }

    @Override
    public final void onScrollMove(float x, float y) {
    }

    @Override
    public final void onDragMove(float x, float y) {
    }

    @Override
    public final void onDragCancel() {
    }

    @Override
    public final void onDragEnd() {
    }

    @Override
    public final void onDragStep(float x, int velocityX, int velocityY) {
    }

    /**
     * The edge-zone scroll (PreviewModeRunnable): mode 0 shows the previous page of thumbnails,
     * any other mode the next one.
     */
    final void showPreviews() {
        // onDragExit arms the left-zone scroll only when currentPage > 0, so this target page
        // starts out non-negative.
        animateToPage(getCurrentPage() - 1);
    }

    final void hidePreviews() {
        // Moves one page right; the right-zone scroll is armed only when currentPage < pageCount -
        // 1.
        animateToPage(getCurrentPage() + 1);
    }

    /**
     * The scroll ran: staying in an edge zone may post the next one.
     */
    static void resetScrollState(WorkspacePreview preview) {
        preview.scrollState = 0;
    }

    /**
     * Cancels both timers, picks the nearest thumbnail and accepts the drag when its screen has a
     * vacant cell for the item's span. On acceptance dropPreview is set for isHitBy, and after a
     * vacancy check dropLocation holds the found cell.
     */
    @Override
    public final boolean acceptsDrag(DragObject DragObject) {
        Log.d("vivoLauncher.WorkspacePreview", "acceptDrop");
        cancelPendingScroll();
        cancelPendingEnter();

        CellLayoutPreview targetPreview = findPreviewAt(DragObject);
        CellLayout targetLayout = targetPreview.getCellLayout();
        if (targetPreview != null && DragObject.dragInfo != null) {
            // PendingItemInfo is tested before the ItemInfo cast and gets only the vacancy check.
            if (DragObject.dragInfo instanceof PendingItemInfo) {
                PendingItemInfo dragInfo = (PendingItemInfo) DragObject.dragInfo;
                if (!targetLayout.findVacantCell(dropLocation, dragInfo.spanX, dragInfo.spanY)) {
                    return false;
                }
                dropPreview = targetPreview;
                return true;
            } else {
                com.vivo.launcher.spirit.ItemInfo dragInfo = (com.vivo.launcher.spirit.ItemInfo) DragObject.dragInfo;
                // An item with container -100L that is already on this screen is accepted without
                // a vacancy check; isHitBy then keeps it at its own cell.
                if (dragInfo.container == -100L && targetLayout.screenId == dragInfo.screen) {
                    dropPreview = targetPreview;
                    return true;
                }

                if (!targetLayout.findVacantCell(dropLocation, dragInfo.spanX, dragInfo.spanY)) {
                    return false;
                }
                dropPreview = targetPreview;
                return true;
            }
        }
        dropPreview = null;
        return false;
    }

    @Override
    public final boolean acceptsDrop(DragObject DragObject) {
        return true;
    }

    /**
     * Ignored while the launcher is unset or the workspace is loading. A thumbnail click maps the
     * thumbnail's screenId to a page with indexOfScreen and scrolls there.
     */
    @Override
    public void onClick(View v) {
        if (launcher == null || launcher.isWorkspaceLoading()) {
            return;
        }

        if (v instanceof CellLayoutPreview) {
            CellLayoutPreview preview = (CellLayoutPreview) v;
            Workspace workspace = this.launcher.getWorkspace();
            workspace.scrollToPage(workspace.indexOfScreen(preview.getCellLayout().screenId));
        }
    }

    @Override
    public final boolean isDropEnabled2() {
        return false;
    }

    /**
     * Re-highlights and re-centres the current screen's thumbnail when the strip is shown and the
     * workspace is not loading. It animates unless isPreviewHidden reports true.
     */
    @Override
    public final void onDataChanged() {
        if (launcher != null && !launcher.isWorkspaceLoading()) {
            if (previewVisible) {
                selectCurrentScreen(!launcher.isPreviewHidden());
            }
        }
    }

    /**
     * When shortcutAppZone reports insertSuccess, the dragged item is passed to its onItemChanged;
     * dragInfo must be an ItemInfo.
     */
    @Override
    public final void onDragEnter(DragObject DragObject) {
        Log.d("vivoLauncher.WorkspacePreview", "onDragEnter");
        if (this.launcher.shortcutAppZone.insertSuccess) {
            Log.d("vivoLauncher.WorkspacePreview", "call favoriteDragEnd from WorkapcePreview");
            this.launcher.shortcutAppZone.onItemChanged((com.vivo.launcher.spirit.ItemInfo) DragObject.dragInfo);
        }
    }

    /**
     * Called repeatedly during a hover. In an edge zone it arms a 500 ms page scroll and clears
     * any thumbnail highlight and the enter timer. Elsewhere it cancels the scroll, colours the
     * nearest thumbnail active or no-space according to findVacantCell, and arms a 700 ms enter
     * timer for that thumbnail's screen.
     */
    @Override
    public final void onDragExit(DragObject DragObject) {
        Log.d("vivoLauncher.WorkspacePreview", "onDragOver");
        boolean found = false;
        int pageCount = getPageCount();
        int currentPage = getCurrentPage();
        if (leftScrollZone.contains(DragObject.dragX, DragObject.dragY)) {
            found = true;
            if (currentPage > 0) {
                // The scrollState guard keeps a single pending scroll while the point stays in the
                // zone.
                if (scrollState == 0) {
                    scrollState = 1;
                    scrollRunnable.setMode(0);
                    handler.postDelayed(scrollRunnable, 500);
                }
            }
        } else if (rightScrollZone.contains(DragObject.dragX, DragObject.dragY)) {
            found = true;
            if (currentPage < pageCount - 1) {
                if (scrollState == 0) {
                    scrollState = 1;
                    scrollRunnable.setMode(1);
                    handler.postDelayed(scrollRunnable, 500);
                }
            }
        } else {
            cancelPendingScroll();
        }

        if (found) {
            if (dragOverPreview != null) {
                ApiCompat.setBackgroundCompat(dragOverPreview, backgroundNormal);
                dragOverPreview = null;
            }
            cancelPendingEnter();
        } else {
            CellLayoutPreview preview = findPreviewAt(DragObject);

            // Moving to another thumbnail restores the old one's background and cancels its timer,
            // so the 700 ms enter timer restarts for the new screen.
            if (dragOverPreview != preview) {
                if (dragOverPreview != null) {
                    cancelPendingEnter();
                    ApiCompat.setBackgroundCompat(dragOverPreview, backgroundNormal);
                }
            }
            if (preview != null) {
                com.vivo.launcher.spirit.ItemInfo dragInfo = (com.vivo.launcher.spirit.ItemInfo) DragObject.dragInfo;
                // This check also overwrites dropLocation.
                if (preview.getCellLayout().findVacantCell(dropLocation, dragInfo.spanX, dragInfo.spanY)) {
                    ApiCompat.setBackgroundCompat(preview, backgroundActive);
                } else {
                    ApiCompat.setBackgroundCompat(preview, backgroundNoSpace);
                }
                if (dragDelayState == 0) {
                    dragDelayState = 1;
                    dragEnterRunnable.setScreenId(preview.getCellLayout().screenId);
                    handler.postDelayed(dragEnterRunnable, 700);
                }
                cancelPendingScroll();
            }
            // Kept, even when null, so a later call can restore its background.
            dragOverPreview = preview;
        }
    }

    /**
     * Restores the highlighted thumbnail's normal background and cancels both pending timers.
     */
    @Override
    public final void onDragOver(DragObject DragObject) {
        Log.d("vivoLauncher.WorkspacePreview", "onDragExit");
        if (dragOverPreview != null) {
            ApiCompat.setBackgroundCompat(dragOverPreview, backgroundNormal);
        }
        cancelPendingScroll();
        cancelPendingEnter();
    }

    /**
     * Discards all thumbnails, inflates one per workspace screen in screen order, and then
     * highlights the current screen without animation. If the workspace is null, it only clears
     * the strip.
     */
    public final void rebuildPreviews() {
        removeAllPreviews();
        Workspace workspace = launcher.getWorkspace();
        if (workspace != null) {
            LayoutInflater inflater = LayoutInflater.from(launcher.getAppContext());
            int screenCount = workspace.getScreenCount();
            for (int i = 0; i < screenCount; i++) {
                // Expects the first getScreenCount children of the workspace to be CellLayouts, or
                // the cast throws.
                CellLayout layout = (CellLayout) workspace.getChildAt(i);
                CellLayoutPreview preview = (CellLayoutPreview) inflater.inflate(R.layout.celllayout_preview, this, false);
                preview.bindLayout(layout);
                preview.setBackgroundResource(R.drawable.homescreen_preview_bg_nomal);
                preview.setOnClickListener(this);
                addView(preview);
            }
            selectCurrentScreen(false);
        }
    }

    @Override
    public final DropTarget getDropDelegate(DragObject DragObject) {
        return null;
    }

    @Override
    public final boolean isScrolling() {
        return false;
    }

    /**
     * Calls resetPreview on each thumbnail before removeAllViews; removePreviewForLayout does the
     * same for a single thumbnail.
     */
    public final void removeAllPreviews() {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            ((CellLayoutPreview) getChildAt(i)).resetPreview();
        }
        removeAllViews();
    }

    /**
     * Places the dragged item on dropPreview's screen, so acceptsDrag must have set dropPreview. A
     * drag from the workspace moves the existing view. A FolderInfo or CustomWidgetInfo is handed
     * to PreviewItemAddRunnable with the drag-view animation. Any other item gets a new view built
     * here. It always ends by cancelling the timers, restoring the thumbnail background and
     * returning true.
     */
    @Override
    public final boolean isHitBy(DragObject DragObject) {
        Log.d("vivoLauncher.WorkspacePreview", "onDrop");
        CellLayoutPreview targetPreview = dropPreview;
        CellLayout targetLayout = targetPreview.getCellLayout();
        Workspace workspace = launcher.getWorkspace();
        if (DragObject.dragSource == workspace) {
            dropItem = launcher.getWorkspace().getDragInfo();
            // When the workspace has no drag info, nothing is placed.
            if (dropItem != null) {
                View child = dropItem.view;
                com.vivo.launcher.spirit.ItemInfo itemInfo = (com.vivo.launcher.spirit.ItemInfo) child.getTag();
                // On the same screen the item keeps its own cell; dropLocation is set to that cell
                // and the view is moved within the layout.
                if (itemInfo.container == -100L && targetLayout.screenId == itemInfo.screen) {
                    dropLocation[0] = itemInfo.cellX;
                    dropLocation[1] = itemInfo.cellY;
                    targetLayout.moveChildView(child);
                } else if (targetLayout.findVacantCell(dropLocation, dropItem.spanX, dropItem.spanY)) {
                    // Checked before the child is added, while isEmpty still reports the target
                    // screen as empty.
                    if (targetLayout.isEmpty()) {
                        workspace.removeEmptyScreen(targetLayout);
                        if (!launcher.isWorkspaceState()) workspace.addEmptyScreen();
                    }
                    // The view leaves its old screen before addViewToScreen, because an Android
                    // view can have only one parent.
                    workspace.getScreenForView(child).removeView(child);
                    workspace.addViewToScreen(child, targetLayout.screenId, dropLocation[0], dropLocation[1], itemInfo.spanX,
                            itemInfo.spanY);

                    CellLayout.LayoutParams lp = (CellLayout.LayoutParams) child.getLayoutParams();
                    lp.cellY = dropLocation[1];
                    lp.tmpCellY = dropLocation[1];
                    lp.cellX = dropLocation[0];
                    lp.tmpCellX = dropLocation[0];
                    lp.spanX = itemInfo.spanX;
                    lp.spanY = itemInfo.spanY;
                    lp.canReposition = true;

                    // The view id is rebuilt with packArgb from the new cell: AppWidgetHostView
                    // children pass -102L as the first argument and other views pass -100L.
                    int id;
                    if (child instanceof AppWidgetHostView) {
                        id = LauncherModel.packArgb(-102L, dropItem.containerId, dropLocation[0], dropLocation[1]);
                    } else {
                        id = LauncherModel.packArgb(-100L, dropItem.containerId, dropLocation[0], dropLocation[1]);
                    }

                    child.setId(id);

                    // Persists the move with the target screen id and the cell just written into
                    // lp.
                    LauncherModel.moveItemInWorkspace(this.launcher.getAppContext(), itemInfo, -100L, targetLayout.screenId,
                            lp.cellX, lp.cellY);
                }

                Runnable runnable = new PreviewShowRunnable(this, child);
                // If the drag view has been drawn, it shrinks into the thumbnail's centre, fading
                // to half, over 350 ms and PreviewShowRunnable runs at the end. Otherwise the child
                // is shown at once.
                if (DragObject.dragView.isDrawn()) {
                    DragObject.cancelled = true;
                    int animationDuration = 350;
                    centerDragView(tempLocation, DragObject.dragView, dropPreview);
                    this.launcher.getDragLayer().animateViewIntoPosition(DragObject.dragView, tempLocation, 0.5f, 0.0f, 0.0f,
                            runnable, animationDuration);
                } else {
                    DragObject.cancelled = false;
                    child.setVisibility(View.VISIBLE);
                }

                // Runs on both the same-screen and the cross-screen path.
                targetLayout.addChildView(child);
                // Rebinds the icon to its info. dropItem.view must be a ShortcutIcon or
                // UserFolderIcon matching the info type; any other info is only logged.
                if (itemInfo instanceof ShortcutInfo) {
                    ((ShortcutIcon) dropItem.view).bindShortcut(this.launcher.getAppContext(), (ShortcutInfo) itemInfo);
                } else if (itemInfo instanceof UserFolderInfo) {
                    ((UserFolderIcon) dropItem.view).bindFolder(this.launcher.getAppContext(), (UserFolderInfo) itemInfo);
                } else {
                    Log.e("vivoLauncher.WorkspacePreview", "workspace ondrop rebind info err, unkown info :" + itemInfo);
                }
            }
        } else if ((DragObject.dragInfo instanceof FolderInfo) || (DragObject.dragInfo instanceof CustomWidgetInfo)) {
            com.vivo.launcher.spirit.ItemInfo dragInfo = (com.vivo.launcher.spirit.ItemInfo) DragObject.dragInfo;
            if (targetLayout.findVacantCell(dropLocation, dragInfo.spanX, dragInfo.spanY)) {
                if (targetLayout.isEmpty()) {
                    workspace.removeEmptyScreen(targetLayout);
                    if (!launcher.isWorkspaceState()) workspace.addEmptyScreen();
                }

                DragView dragView = DragObject.dragView;
                centerDragView(tempLocation, dragView, dropPreview);
                DragObject.cancelled = true;
                int[] spans = new int[] { dragInfo.spanX, dragInfo.spanY };
                PreviewItemAddRunnable addRunnable = new PreviewItemAddRunnable(this, dragInfo, targetLayout, spans);
                launcher.getDragLayer().animateViewIntoPosition(dragView, tempLocation, 0.5f, 0.0f, 0.0f, addRunnable, 350);
            }
        } else {
            com.vivo.launcher.spirit.ItemInfo dragInfo = (com.vivo.launcher.spirit.ItemInfo) DragObject.dragInfo;
            if (targetLayout.findVacantCell(dropLocation, dragInfo.spanX, dragInfo.spanY)) {
                if (targetLayout.isEmpty()) {
                    workspace.removeEmptyScreen(targetLayout);
                    if (!launcher.isWorkspaceState()) workspace.addEmptyScreen();
                }

                View view = null;
                // Types 30, 31 and 60 are inflated as shortcut icons from ShortcutInfo, 32 is
                // built with createShortcutView from DownloadInfo, and 40 is inflated as a folder
                // icon. Each cast must match, and any other type throws IllegalStateException.
                switch (dragInfo.itemType) {
                case 30:
                case 31:
                case 60:
                    view = this.launcher.createItemView(R.layout.shortcut_icon, targetLayout, (ShortcutInfo) dragInfo);
                    break;

                case 32:
                    view = this.launcher.createShortcutView((DownloadInfo) dragInfo);
                    break;

                case 40:
                    view = this.launcher.createItemView(R.layout.userfolder_icon, null, (UserFolderInfo) dragInfo);
                    break;

                default:
                    throw new IllegalStateException("Unknown item type: " + dragInfo.itemType);
                }

                workspace.addViewToScreen(view, targetLayout.screenId, dropLocation[0], dropLocation[1], dragInfo.spanX,
                        dragInfo.spanY);
                targetLayout.addChildView(view);
                // The cell that addOrMoveItem persists is read back from the view's layout params,
                // not from dropLocation.
                CellLayout.LayoutParams lp = (CellLayout.LayoutParams) view.getLayoutParams();

                launcher.recordItemAdded(dragInfo);

                LauncherModel.addOrMoveItem(launcher.getAppContext(), dragInfo, -100L, targetLayout.screenId, lp.cellX,
                        lp.cellY);

                // With a drag view, the new view stays INVISIBLE until PreviewChildShowRunnable,
                // passed to the 350 ms animation, runs; without one its visibility is left as
                // created.
                if (DragObject.dragView != null) {
                    DragView dragView = DragObject.dragView;
                    centerDragView(tempLocation, dragView, dropPreview);
                    view.setVisibility(View.INVISIBLE);
                    Runnable runnable = new PreviewChildShowRunnable(this, view);
                    launcher.getDragLayer().animateViewIntoPosition(DragObject.dragView, tempLocation, 0.5f, 0.0f, 0.0f, runnable, 350);
                    DragObject.cancelled = true;
                }
            }
        }

        // Cancelled after placement, so an enter callback posted during the hover cannot fire
        // after the drop.
        cancelPendingScroll();
        cancelPendingEnter();

        // The target thumbnail goes back to the normal background whether or not a cell was found.
        ApiCompat.setBackgroundCompat(dropPreview, backgroundNormal);

        return true;
    }
}
