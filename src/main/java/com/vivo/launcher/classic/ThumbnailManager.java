/*
 * Shows the launcher's screens as a paged grid of thumbnails, three by three per page, and lets
 * the user reorder, add, remove and pick them. The ordered previews list is the shared model.
 * Every mutator keeps each entry's position equal to its list index, which dumpPreviewOrder
 * checks, and layoutPages rebuilds the MultiScreenView pages from that list. setup must run before
 * the view is attached, setPreviewList then supplies the list, and show and dismiss run mirrored
 * zoom animations between the current preview's cell and the full-size CellLayout. Touch and drag
 * events go to the DragController, and input is refused while an animation runs or the grid is not
 * shown.
 */
package com.vivo.launcher.classic;

import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.vivo.launcher.DragController;
import com.vivo.launcher.DragLayer;
import com.vivo.launcher.DragObject;
import com.vivo.launcher.DropTarget;
import com.vivo.launcher.ItemDropCallback;
import com.vivo.launcher.R;
import com.vivo.launcher.widget.BBKCountIndicator;
import com.vivo.launcher.widget.MultiScreenView;
import com.vivo.launcher.widget.OnScrollListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

/**
 * Acts as its own drop target, as click listener for thumbnail items and as scroll listener for
 * the page view; the shown flag and the two animators together decide whether touches and new
 * animations are allowed.
 */
public class ThumbnailManager extends RelativeLayout implements View.OnClickListener,ItemDropCallback,OnScrollListener,DropTarget{
    private static final String TAG = "vivoLauncher.PreviewManager";
    ClassicLauncherFragment launcher = null;
    private DragController dragController = null;
    MultiScreenView multiScreenView = null;
    BBKCountIndicator countIndicator = null;
    /**
     * Holds ThumbnailData in display order and is null until setPreviewList, so most methods need
     * that call first; getPreviewCount alone handles null.
     */
    private ArrayList previews = null;
    /**
     * Created on the first removal and emptied by setPreviewList; removePreview appends each entry
     * it removes.
     */
    private ArrayList removedPreviews = null;//已删除的缩略图
    /**
     * A position below zero means this entry is outside previews; layoutPages appends it when
     * there is room, or takes it out again when the list has grown past MAX_PREVIEW_COUNT.
     */
    private ThumbnailData draggingPreview = null;
    /**
     * Its isAnimating flag moves along with it, and layoutPages reports the page of the flagged
     * entry as the one to open.
     */
    ThumbnailData currentPreview = null;//当前显示的缩略图的ThumbnailData
    /**
     * Set when show starts its animator and cleared by markDismissed; while false, dismiss will
     * not animate and touch downs are refused.
     */
    private boolean shown = false;//缩略图的显示状态
    /**
     * Set by swapThumbnailPosition on a real move and cleared by setPreviewList and
     * resetPreviewOrder.
     */
    private boolean positionChanged = false;
    private DragLayer dragLayer = null;
    /**
     * Assigned in onFinishInflate and used by layoutPages to inflate new pages.
     */
    private static LayoutInflater inflater = null;
    /**
     * Column inside a page, 0 to 2, as layoutPages stores it in pivotX; show and dismiss map it to
     * a horizontal padding offset.
     */
    private static final int PIVOT_HORIZONTAL_LEFT = 0;
    private static final int PIVOT_HORIZONTAL_CENTER = 1;
    private static final int PIVOT_HORIZONTAL_RIGHT = 2;
    /**
     * Row inside a page, 0 to 2, as stored in pivotY; the value 2 is the bottom row.
     */
    private static final int PIVOT_VERTICAL_TOP = 0;
    private static final int PIVOT_VERTICAL_CENTER = 1;
    private static final int PIVOT_VERTICAL_RIGHT = 2;
    //一行3个缩略图
    private static final int PREVIEWS_PER_ROW = 3;
    //一列3个缩略图
    private static final int PREVIEWS_PER_COLUMN = 3;
    //一页单屏显示的最多缩略图
    private static final int PREVIEWS_PER_SCREEN = PREVIEWS_PER_ROW * PREVIEWS_PER_COLUMN;
    //缩略图总数的上限
    private static final int MAX_PREVIEW_COUNT = 27;
    //显示与取消动画的持续时间
    private static final int SHOW_DISMISS_DURATION = 425;
    //缩略图中CellLayout的缩放比例
    private static final float CELLLAYOUT_SCALE = 0.28F;
    //约为CELLLAYOUT_SCALE的倒数
    private static final float PREVIEW_SCALE = 3.5714285F;
    /**
     * Both animators are rebuilt on every show or dismiss, and dismiss and dispatchTouchEvent
     * check isRunning on them so that only one animation runs at a time.
     */
    ValueAnimator showAnimator = null;//缩略图显示的动画
    ValueAnimator dismissAnimator = null;//缩略图取消的动画
    //当前缩略图的背景
    ImageView currentThumbnailBackground = null;

    
    /**
     * Child views are not available yet here; they are looked up in onFinishInflate.
     */
    public ThumbnailManager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /*
     * 把缩略图(ThumbnailData)列表按每页9个的顺序分配到MultiScreenView的各页中,
     * 去掉多余的页,返回当前缩略图所在的页
     */
    private int layoutPages() {
        // Before paging, the dragged entry is fitted into the list: it is appended with position
        // equal to the old count if it is outside and there is room, or removed and given position
        // -1 if the list holds more than 27.
        int previewCount = previews.size();
        if (null != draggingPreview) {
            if (draggingPreview.position < 0) {
                if (previewCount < MAX_PREVIEW_COUNT) {
                    previews.add(draggingPreview);
                    draggingPreview.position = previewCount;
                    previewCount++;
                }
            } else {
                if (previewCount > MAX_PREVIEW_COUNT) {
                    previews.remove(draggingPreview);
                    draggingPreview.position = -1;
                    previewCount--;
                }
            }
        }
        //pageIndex缩略图从第几屏从0开始
        int pageIndex = 0;
        // Ends as the page of the last entry found with isAnimating set, or 0 if there is none;
        // setPreviewList opens this page.
        int currentPageIndex = 0;
        //startIndex/endIndex这一屏最多9的缩略图的范围,从0开始
        for (int startIndex = 0; startIndex < previewCount; startIndex += PREVIEWS_PER_SCREEN) {
            int endIndex = Math.min(startIndex + PREVIEWS_PER_SCREEN, previewCount);
            if (startIndex < endIndex) {
                //每一屏都加载成缩略图page
                ThumbnailPage page = null;
                //按照pageIndex取该屏的缩略图page,没有就新建一页
                if ((page = (ThumbnailPage) multiScreenView.getScreenContent(pageIndex)) == null) {
                    page = (ThumbnailPage) inflater.inflate(R.layout.thumbnail_page, multiScreenView, false);
                    page.setThumbnailManager(this);
                    multiScreenView.appendScreen(page);
                }
                //每一页缩略图page有最多9个缩略图data
                ArrayList previewsInSamePage = new ArrayList();
                for (int i = startIndex; i < endIndex; i++) {
                    ThumbnailData preview = (ThumbnailData) previews.get(i);
                    previewsInSamePage.add(preview);
                    if (preview.isAnimating) {
                        currentPageIndex = pageIndex;
                    }
                    // Column and row inside the page: entry 13 of 20 sits on page 1 at offset 4,
                    // so pivotX is 4 % 3 = 1 and pivotY is 4 / 3 = 1.
                    preview.pivotX = (i - startIndex) % PREVIEWS_PER_ROW;
                    preview.pivotY = (i - startIndex) / PREVIEWS_PER_ROW;
                    // A renderer is attached only when the entry has both a cell layout and a
                    // thumbnail.
                    if ((null != preview.cellLayout) && (null != preview.thumbnail)) {
                        preview.cellLayout.setPreviewRenderer(new ThumbnailRenderer(preview));
                    }
                }
                page.setPreviews(previewsInSamePage);
                pageIndex++;
            }
        }
        //加载数据以后,去掉剩下的根本没有数据的缩略图page
        for (int screenIndex = multiScreenView.getScreenCount() - 1; screenIndex >= pageIndex; screenIndex--) {
            multiScreenView.removeScreen(screenIndex);
        }
        return currentPageIndex;
    }

    /**
     * Finds the entry backed by the given CellLayout, cancels any drag first, removes the entry
     * and, if it was current, hands the selection and its isAnimating flag to the first remaining
     * entry. With no match nothing changes and no relayout happens.
     */
    public final void removePreviewByLayout(CellLayout cellLayout) {
        int removeIndex = -1;
        int count = previews.size();
        for (int i = count - 1; i >= 0; i--) {
            ThumbnailData preview = (ThumbnailData) previews.get(i);
            if (preview.cellLayout == cellLayout) {
                //先停止拖拽,再删除顺序有关的状态
                dragController.cancelDrag();
                removeIndex = i;
                previews.remove(i);
                //数据已删除,count减为删除后previews的数量
                count--;
                if (currentPreview == preview) {
                    //如果删除的数据是原来选中的,就让previews数组第1个
                    //缩略图选中
                    currentPreview = (ThumbnailData) previews.get(0);
                    currentPreview.isAnimating = true;
                }
                break;
            }
        }
        if (removeIndex != -1) {
            // Example: removing index 2 of 6 leaves count 5, so the entries now at indices 2 to 4
            // drop from positions 3 to 5 down to 2 to 4.
            for (int i = removeIndex; i < count; i++) {
                //[removeIndex, count)的thumbnailData全体position都减1
                ((ThumbnailData) previews.get(i)).position--;
            }
            layoutPages();
        }
    }

    /*
     * 删除缩略图
     */
    public final void removePreview(ThumbnailData preview) {
        // The new selection prefers the following entry, falls back to the preceding one when
        // there is no following entry or its pageIndex is 2, and throws when that leaves no
        // candidate, as when the only entry is removed while current.
        int removeIndex = previews.indexOf(preview);
        assert (removeIndex >= 0) : "removePreview, but the preview's index is " + removeIndex;
        //如果删除的是当前项
        if (preview == currentPreview) {
            ThumbnailData nextSelectedPreview = (removeIndex + 1 < previews.size())
                    ? (ThumbnailData) previews.get(removeIndex + 1) : null;
            //如果下一项为null或者类型为2,就往前一项
            if ((null == nextSelectedPreview) || (nextSelectedPreview.pageIndex == 2)) {
                nextSelectedPreview = (removeIndex > 0) ? (ThumbnailData) previews.get(removeIndex - 1) : null;
            }
            if (nextSelectedPreview != null) {
                //转移当前显示项
                currentPreview.isAnimating = false;
                currentPreview = nextSelectedPreview;
                currentPreview.isAnimating = true;
            } else {
                throw new RuntimeException("removePreview, the current screen is removed, but it has no pre or next preview");
            }
        }
        //删除项向后的所有缩略图data的位置position也跟着减1向前顺延
        int previewCount = previews.size();
        // Positions are shifted before the removal, while indices still follow the old order:
        // entries from removeIndex+1 onward each lose one.
        for (int i = removeIndex + 1; i < previewCount; i++) {
            ((ThumbnailData) previews.get(i)).position--;
        }
        //删除缩略图data
        previews.remove(removeIndex);
        //删除缩略图data包含的cellLayout
        launcher.removeScreen(preview.cellLayout);
        // The removed entry is kept in removedPreviews after its launcher screen is removed;
        // layoutPages then repacks the pages and dumpPreviewOrder verifies the positions.
        if (null == removedPreviews) {
            removedPreviews = new ArrayList();
        }
        removedPreviews.add(preview);
        //根据当前状态再加载一下各屏的各缩略图data
        layoutPages();
        dumpPreviewOrder("removePreview");
    }

    /*
     * 在targetIndex位置添加缩略图：后续缩略图data的位置position+1，
     * 再layoutPages()刷新，如果添加位置是最后一项，不刷新
     */
    public final void addPreview(ThumbnailData preview, int targetIndex) {
        // lastPreview ends non-null only when targetIndex lies before the end, so an insertion at
        // the end, such as index 5 into a list of 5, skips layoutPages.
        ThumbnailData lastPreview = null;
        int previewCount = previews.size();
        //设置添加项的位置为targetIndex
        preview.position = targetIndex;
        //添加项以后的缩略图的数据位置都加1
        for (int i = targetIndex; i < previewCount; i++) {
            lastPreview = (ThumbnailData) previews.get(i);
            lastPreview.position++;
        }
        // The insertion comes after the shift, so the entries that were shifted are exactly those
        // that followed the slot.
        previews.add(targetIndex, preview);
        //添加缩略图data包含的cellLayout
        preview.cellLayout = launcher.addScreen(preview.pageId, targetIndex);
        // The screen id of the screen the launcher actually created replaces the requested pageId.
        preview.pageId = preview.cellLayout.screenId;
        if (null != lastPreview) {
            layoutPages();
        }
        dumpPreviewOrder("addPreview");
    }

    /*
     * 把originate缩略图挪到target的位置,两者之间的缩略图位置依次顺延
     */
    public final void swapThumbnailPosition(ThumbnailData originatePreview, ThumbnailData targetPreiew, boolean reLayout) {
        // Moves the originate entry to the target's index and shifts the entries in between one
        // step toward the freed slot. The target's position is read before the shift loop changes
        // it. Example: originate at 1 and target at 4: originate takes position 4, entries at 2 to
        // 4 become 1 to 3, and removing at 1 then inserting at 4 makes the list order match.
        int originatePreviewIndex = previews.indexOf(originatePreview);
        int targetPreviewIndex = previews.indexOf(targetPreiew);
        Log.d(TAG, "swapThumbnailPosition, originateIndex is " + originatePreviewIndex + " targetIndex is " + targetPreviewIndex);
        if (originatePreviewIndex == targetPreviewIndex) {
            Log.d(TAG, "swapThumbnailPosition, originateIndex = targetIndex = " + targetPreviewIndex);
        } else {
            // Only a real move marks the order as changed; equal indices just log.
            positionChanged = true;
            //挪动的缩略图data的位置变为目标项的位置
            originatePreview.position = targetPreiew.position;
            //原位置与目标位置之间的所有缩略图data的位置position向原位置方向顺延
            if (originatePreviewIndex < targetPreviewIndex) {
                for (int i = originatePreviewIndex + 1; i <= targetPreviewIndex; i++) {
                    ((ThumbnailData) previews.get(i)).position--;
                }
            } else {
                // Moving backward, for example from 4 to 1: entries at 3, 2 and 1 each gain one,
                // then originate is reinserted at index 1 with position 1.
                for (int i = originatePreviewIndex - 1; i >= targetPreviewIndex; i--) {
                    ((ThumbnailData) previews.get(i)).position++;
                }
            }
            previews.remove(originatePreviewIndex);
            previews.add(targetPreviewIndex, originatePreview);
            // Passing false skips the page rebuild, but the positions are already consistent, so
            // dumpPreviewOrder still passes.
            if (reLayout) {
                layoutPages();
            }
            dumpPreviewOrder("swapPreviewPosition");
        }
    }

    /*
     * 放下时把draggingPreview移到列表最后,原来的位置补一个新的缩略图，layoutPages()刷新一下
     */
    @Override
    public final boolean isHitBy(DragObject dragObject) {
        // Always returns true. If the dragged entry is in the list but not last, its slot gets a
        // new ThumbnailData(3) backed by a newly added launcher screen, and the dragged entry
        // moves to the end. Example with 5 entries, dragging index 2: the new entry takes position
        // 2 and the dragged one is appended with position 5, leaving 6 entries.
        if (null != draggingPreview) {
            int previewCount = previews.size();
            int draggingPreviewIndex = previews.indexOf(draggingPreview);
            if (draggingPreviewIndex < previewCount - 1 && draggingPreviewIndex >= 0) {
                ThumbnailData addPreview = new ThumbnailData(3);
                addPreview.pageId = -1L;
                //原来的位置补一个新的缩略图
                addPreview.position = draggingPreviewIndex;
                previews.remove(draggingPreviewIndex);
                previews.add(draggingPreviewIndex, addPreview);
                addPreview.cellLayout = launcher.addScreen(addPreview.pageId, draggingPreviewIndex);
                addPreview.pageId = addPreview.cellLayout.screenId;
                draggingPreview.position = previewCount;
                //被拖项放回数组最后
                previews.add(draggingPreview);
                layoutPages();
            }
        }
        // The drag is reported as not cancelled whether or not the list changed.
        dragObject.cancelled = false;
        dumpPreviewOrder("onDrop");
        return true;
    }
    /*
     * 设置DragController和launcher并添加监听：添加ThumbnailManager为拖放目标、MultiScreenView为拖放滚屏处理者
     */
    public final void setup(DragController dragController, ClassicLauncherFragment launcher) {
        // launcher must be set before the drag layer is read from it, and multiScreenView must
        // already exist from onFinishInflate because it is registered both as the scroll handler
        // and as an added scroll handler.
        this.launcher = launcher;
        this.dragController = dragController;
        // 他是一个拖放目标
        this.dragController.addDropTarget(this);
        this.dragController.setScrollView(this);
        this.dragController.setScrollHandler(multiScreenView);
        this.dragController.addScrollHandler(multiScreenView);
        dragLayer = this.launcher.getDragLayer();
        // The background view lives in the drag layer, not in this layout, so it is looked up
        // there; show and dismiss move and resize it during their animations.
        this.currentThumbnailBackground = (ImageView) dragLayer.findViewById(R.id.current_thumbnail_background);
    }

    /*
     * onScroll()，给缩略图管理器的countIndicator提供当前缩略图屏的位置和缩略图屏的个数
     */
    @Override
    public final void onScroll(int whichScreen, int screenCount) {
        countIndicator.update(whichScreen, screenCount);
    }

    /**
     * Clears the selection flag and shows the item view again, since startDrag uses
     * MODE_HIDE_SOURCE; the drop is reported as not cancelled whatever success says.
     */
    @Override
    public final void onItemDropped(View target, DragObject dragObject, boolean success) {
        ((ThumbnailData) dragObject.dragInfo).selected = false;
        ((ThumbnailData) dragObject.dragInfo).itemView.setVisibility(View.VISIBLE);
        dragObject.cancelled = false;
    }

    /*
     * 设置缩略图列表并显示当前缩略图所在的页
     */
    public final void setPreviewList(ArrayList previewList, ThumbnailData currentPreviewData) {
        // A null or empty list is ignored and the old state stays. Otherwise shown is reset so
        // that the next show animates, the given list object itself becomes the model, and the
        // page holding the isAnimating entry becomes current.
        if ((null != previewList) && (previewList.size() != 0)) {
            shown = false;
            if (null != removedPreviews) {
                removedPreviews.clear();
            }
            this.currentPreview = currentPreviewData;
            this.draggingPreview = null;
            this.previews = previewList;
            int currentPageIndex = layoutPages();
            multiScreenView.setCurrentScreen(currentPageIndex);
            this.setVisibility(View.VISIBLE);
            positionChanged = false;
        }
    }

    /*
     * 退出缩略图：清除各CellLayout上的缩略图绘制，切到当前缩略图所在页，animation为true时播放退出动画
     */
    public final void dismiss(boolean animation) {
        //先清除各CellLayout上的缩略图绘制
        int previewCount = previews.size();
        // Renderers are cleared for every entry first, on both the animated and the direct path.
        for (int i = 0; i < previewCount; i++) {
            ThumbnailData data = (ThumbnailData) previews.get(i);
            if (null != data.cellLayout) {
                data.cellLayout.setPreviewRenderer(null);
            }
        }
        //resume the page
        int toPageIndex = multiScreenView.indexOfScreen(currentPreview.pageView);
        // Returning to the current preview's page makes the animation start from the cell the user
        // sees.
        multiScreenView.setCurrentScreen(toPageIndex);
        // Without animation, the listener's start and end callbacks are called directly, in that
        // order, with a null animator, so their work happens at once.
        if (!animation) {
            //不播放动画时直接执行动画监听的开始和结束
            ThumbnailShowListener listener = new ThumbnailShowListener(this);
            listener.onAnimationStart(null);
            listener.onAnimationEnd(null);
        } else {
            //同一时间只能执行一个动画,如果有动画正在执行或缩略图未显示,直接返回
            ThumbnailPage page = currentPreview.pageView;
            // A dismiss is ignored while any animation runs or before show has run; this is the
            // same guard that dispatchTouchEvent uses.
            if ((null != page && page.isAnimating())//判断是否有缩略图源view在动画
                    || (null != showAnimator && showAnimator.isRunning())
                    || (null != dismissAnimator && dismissAnimator.isRunning())
                    || !shown) {
                Log.d(TAG, "ignore dismiss during animating");
            } else {
                dismissAnimator = new ValueAnimator();
                dismissAnimator.addListener(new ThumbnailShowListener(this));
                dismissAnimator.addUpdateListener(new ThumbnailAnimatorUpdater(this));
                dismissAnimator.setInterpolator(new DecelerateInterpolator());
                dismissAnimator.setDuration(SHOW_DISMISS_DURATION);
                //平移补偿,目标方向/目标位置
                float previewPivotX = 0;
                float previewPivotY = 0;
                // The preview drifts toward the edge of its column and row: the left column by
                // minus the left padding, the right column by the right padding, the top row by
                // minus the top padding, the bottom row by the top padding, and the center by
                // nothing.
                switch (currentPreview.pivotX) {
                    case PIVOT_HORIZONTAL_LEFT:
                        previewPivotX = -page.getPaddingLeft();
                        break;
                    case PIVOT_HORIZONTAL_CENTER:
                        previewPivotX = 0;
                        break;
                    case PIVOT_HORIZONTAL_RIGHT:
                        previewPivotX = page.getPaddingRight();
                        break;
                    default:
                        break;
                }
                switch (currentPreview.pivotY) {
                    case PIVOT_VERTICAL_TOP:
                        previewPivotY = -page.getPaddingTop();
                        break;
                    case PIVOT_VERTICAL_CENTER:
                        previewPivotY = 0;
                        break;
                    case PIVOT_VERTICAL_RIGHT:
                        previewPivotY = page.getPaddingTop();
                        break;
                    default:
                        break;
                }
                // A ValueAnimator with no target only computes these named values on each frame;
                // the names are how an update listener such as ThumbnailAnimatorUpdater can read
                // them, so they have to match it exactly.
                PropertyValuesHolder moveX = PropertyValuesHolder.ofFloat("previewX", 0,
                        previewPivotX);
                PropertyValuesHolder moveY = PropertyValuesHolder.ofFloat("previewY", 0,
                        previewPivotY);
                // PREVIEW_SCALE is 1 / 0.28 rounded, about 3.5714, so scaling the preview by it
                // undoes the 0.28 shrink that the CellLayout grows out of.
                PropertyValuesHolder offsetScale = PropertyValuesHolder.ofFloat("previewScaleXY",
                        1.0f, PREVIEW_SCALE);
                PropertyValuesHolder fadeOutAlpha = PropertyValuesHolder.ofFloat(
                        "previewAlhpa", 1.0f, 0.0f);
                // The CellLayout slides from the preview's place, measured against the launcher's
                // scroll offset and the layout's own top, back to zero translation.
                PropertyValuesHolder previewOffsetX = PropertyValuesHolder.ofFloat(
                        "celllayoutX", currentPreview.itemView.getPreviewX()
                                - launcher.getMultiScreen().getScrollOffsetX(), 0);
                PropertyValuesHolder previewOffsetY = PropertyValuesHolder.ofFloat(
                        "celllayoutY", currentPreview.itemView.getPreviewY()
                                - currentPreview.cellLayout.getTop(), 0);
                PropertyValuesHolder previewScale = PropertyValuesHolder.ofFloat(
                        "celllayoutScaleXY", CELLLAYOUT_SCALE, 1.0f);
                View launcherWorkspace = launcher.getWorkspace();
                PropertyValuesHolder appY;
                // shortcutAppY starts at 1.5 workspace heights for bottom-row previews and at 6
                // heights otherwise; for a 1000 px workspace that is 1500 or 6000.
                if (currentPreview.pivotY == PIVOT_VERTICAL_RIGHT) {
                    appY = PropertyValuesHolder.ofFloat("shortcutAppY", launcherWorkspace.getHeight() * (1 + 0.5f),
                            0);
                } else {
                    appY = PropertyValuesHolder.ofFloat("shortcutAppY", launcherWorkspace.getHeight()
                            * 6.0f, 0);
                }
                //    get the scaleSize of normal preview rect
                float scaleWidth = PREVIEW_SCALE * currentPreview.itemView.getWidth();
                // The background ends centered on the CellLayout at the scaled preview size: with
                // a 720 px wide layout and a 180 px preview, 3.5714 × 180 ≈ 642.9, so the end X is
                // (720 − 642.9) / 2 ≈ 38.6.
                float scaleHeight = PREVIEW_SCALE * currentPreview.itemView.getHeight();
                //now we should get the thumbnail bg layout postion in the dest page
                PropertyValuesHolder backgroundOffsetX = PropertyValuesHolder.ofFloat(
                        "backgroundX",
                        currentPreview.itemView.getLeft(),
                        (currentPreview.cellLayout.getWidth() - scaleWidth) / 2.0f);
                PropertyValuesHolder backgroundOffsetY = PropertyValuesHolder.ofFloat(
                        "backgroundY",
                        currentPreview.itemView.getTop(),
                        (currentPreview.cellLayout.getHeight() - scaleHeight) / 2.0f);
                // The background copies the preview's drawable and is made visible before the
                // animator starts.
                ApiCompat.setBackgroundCompat(currentThumbnailBackground, currentPreview.itemView.getPreviewBackground());
                currentThumbnailBackground.setVisibility(View.VISIBLE);
                // Before the animator starts, the CellLayout pivots on its top-left corner, is
                // scaled to 0.28 and is moved to the preview item's position relative to the
                // scroll offset and the layout's top.
                currentPreview.cellLayout.setPivotX(0);
                currentPreview.cellLayout.setPivotY(0);
                currentPreview.cellLayout.setScaleX(CELLLAYOUT_SCALE);
                currentPreview.cellLayout.setScaleY(CELLLAYOUT_SCALE);
                currentPreview.cellLayout.setTranslationX(currentPreview.itemView.getLeft() - launcher.getMultiScreen().getScrollOffsetX());
                currentPreview.cellLayout.setTranslationY(currentPreview.itemView.getTop() - currentPreview.cellLayout.getTop());
                dismissAnimator.setValues(moveX, moveY, offsetScale, fadeOutAlpha,
                        previewOffsetX, previewOffsetY, previewScale, appY,
                        backgroundOffsetX, backgroundOffsetY);
                dismissAnimator.start();
            }
        }
    }

    /*
     * 获取thumbnailManager在dragLayer中的坐标
     */
    @Override
    public final void getLocationInDragLayer(int[] loc) {
        launcher.getDragLayer().getLocationInDragLayer(this, loc);
    }

    /*
     * 获取dropEnable
     */
    @Override
    public final boolean isDropEnabled2() {
        return false;
    }

    /*
     * 拖放目标ThumbnailManager接受所有拖拽
     */
    @Override
    public final boolean acceptsDrag(DragObject dragObject) {
        return true;
    }

    //显示缩略图，播放进入动画
    public final void show() {
        // Does nothing once shown. shown is set as soon as the animator starts, so repeated calls
        // during the animation do nothing until markDismissed resets it.
        if (!shown) {
            showAnimator = new ValueAnimator();
            showAnimator.addListener(new ThumbnailRestoreListener(this));
            showAnimator.addUpdateListener(new ThumbnailAnimatorUpdater(this));
            showAnimator.setInterpolator(new DecelerateInterpolator());
            showAnimator.setDuration(SHOW_DISMISS_DURATION);
            // The current page supplies the paddings, while the pivot column and row come from
            // currentPreview.
            ThumbnailPage page = (ThumbnailPage) multiScreenView.getScreenContent(multiScreenView.getCurrentScreen());
            //平移补偿,原点方向/原点位置
            float previewPivotX = 0;
            float previewPivotY = 0;
            // Uses the same padding offsets as dismiss, here as start values that ease to zero.
            switch (currentPreview.pivotX) {
                case PIVOT_HORIZONTAL_LEFT:
                    previewPivotX = -page.getPaddingLeft();
                    break;
                case PIVOT_HORIZONTAL_CENTER:
                    previewPivotX = 0;
                    break;
                case PIVOT_HORIZONTAL_RIGHT:
                    previewPivotX = page.getPaddingRight();
                    break;
                default:
                    break;
            }
            switch (currentPreview.pivotY) {
                case PIVOT_VERTICAL_TOP:
                    previewPivotY = -page.getPaddingTop();
                    break;
                case PIVOT_VERTICAL_CENTER:
                    previewPivotY = 0;
                    break;
                case PIVOT_VERTICAL_RIGHT:
                    previewPivotY = page.getPaddingTop();
                    break;
                default:
                    break;
            }
            // Each holder reverses its dismiss counterpart: preview scale from 3.5714 to 1, alpha
            // from 0 to 1, CellLayout scale from 1 to 0.28, and shortcutAppY from 0 to 1.5 or 6
            // workspace heights.
            PropertyValuesHolder moveX = PropertyValuesHolder.ofFloat("previewX", previewPivotX, 0);
            PropertyValuesHolder moveY = PropertyValuesHolder.ofFloat("previewY", previewPivotY, 0);
            PropertyValuesHolder offsetScale = PropertyValuesHolder.ofFloat("previewScaleXY",
                    PREVIEW_SCALE, 1.0f);
            PropertyValuesHolder fadeOutAlpha = PropertyValuesHolder.ofFloat("previewAlhpa", 0, 1.0f);
            PropertyValuesHolder previewOffsetX = PropertyValuesHolder.ofFloat("celllayoutX",
                    0, currentPreview.itemView.getPreviewX() - launcher.getMultiScreen().getScrollOffsetX());
            PropertyValuesHolder previewOffsetY = PropertyValuesHolder.ofFloat("celllayoutY",
                    0, currentPreview.itemView.getPreviewY() - currentPreview.cellLayout.getTop());
            PropertyValuesHolder previewScale = PropertyValuesHolder.ofFloat("celllayoutScaleXY",
                    1.0f, CELLLAYOUT_SCALE);
            View launcherWorkspace = launcher.getWorkspace();
            PropertyValuesHolder appY;
            if (currentPreview.pivotY == PIVOT_VERTICAL_RIGHT) {
                appY = PropertyValuesHolder.ofFloat("shortcutAppY", 0,
                        launcherWorkspace.getHeight() * (1 + 0.5f));
            } else {
                appY = PropertyValuesHolder.ofFloat("shortcutAppY", 0,
                        launcherWorkspace.getHeight() * 6.0f);
            }
            // setup background, get the thumbnail bg layout size
            FrameLayout.LayoutParams bgLayoutParam = (FrameLayout.LayoutParams) currentThumbnailBackground
                    .getLayoutParams();
            // The background is sized to one preview item and anchored top-left, so its position
            // is measured from that corner.
            bgLayoutParam.width = currentPreview.itemView.getWidth();
            bgLayoutParam.height = currentPreview.itemView.getHeight();
            bgLayoutParam.gravity = Gravity.LEFT | Gravity.TOP;
            ApiCompat.setBackgroundCompat(currentThumbnailBackground, currentPreview.itemView.getPreviewBackground());
            currentThumbnailBackground.setVisibility(View.VISIBLE);
            // Starts centered at the scaled size and ends at the item's own left and top, the
            // reverse of dismiss.
            PropertyValuesHolder backgroundOffsetX = PropertyValuesHolder.ofFloat("backgroundX",
                    (currentPreview.cellLayout.getWidth() - currentPreview.itemView.getWidth()
                            * PREVIEW_SCALE) / 2.0f,
                    currentPreview.itemView.getLeft());
            PropertyValuesHolder backgroundOffsetY = PropertyValuesHolder.ofFloat("backgroundY",
                    (currentPreview.cellLayout.getHeight() - currentPreview.itemView.getHeight()
                            * PREVIEW_SCALE) / 2.0f,
                    currentPreview.itemView.getTop());
            showAnimator.setValues(moveX, moveY, offsetScale, fadeOutAlpha, previewOffsetX,
                    previewOffsetY, previewScale, appY, backgroundOffsetX, backgroundOffsetY);
            showAnimator.start();
            shown = true;
        }
    }

    @Override
    public final void onDragEnter(DragObject dragObject) {
    }

    /**
     * Adds at the end and redistributes the pages; unlike addPreview it creates no launcher screen
     * and leaves position to the caller.
     */
    public final void appendPreview(ThumbnailData data) {
        previews.add(data);
        layoutPages();
    }

    /**
     * Returns 0 before any list has been set.
     */
    public final int getPreviewCount() {
        return previews != null ? previews.size() : 0;
    }

    @Override
    public final void onDragOver(DragObject dragObject) {
    }

    /*
     * 切换当前缩略图，然后调用launcher的dismissThumbnailPreviews()
     */
    public final void onThumbnailClick(ThumbnailData thumbnailHolder) {
        // A null holder keeps the old selection but still dismisses; moving isAnimating along with
        // currentPreview lets the next layoutPages find the selected page.
        if (null != thumbnailHolder) {
            currentPreview.isAnimating = false;
            currentPreview = thumbnailHolder;
            currentPreview.isAnimating = true;
        } else {
            Log.d(TAG, "onThumbnailClick, but thumbnailHolder is null");
        }
        launcher.dismissThumbnailPreviews();
    }

    /**
     * Sorts with ThumbnailOrderComparator, then renumbers positions 0 to n-1 so that
     * dumpPreviewOrder passes, and clears positionChanged because the order counts as reset.
     */
    public final void resetPreviewOrder() {
        Collections.sort(previews, new ThumbnailOrderComparator(this));
        int previewCount = previews.size();
        for (int i = 0; i < previewCount; i++) {
            ((ThumbnailData) previews.get(i)).position = i;
        }
        dumpPreviewOrder("resetThumbnailList...");
        layoutPages();
        positionChanged = false;
    }

    /**
     * The show animation ended: the thumbnails draw the screens as they are now.
     */
    static void redrawThumbnails(ThumbnailManager manager) {
        // Starts a new renderer via execute for each entry that has both a CellLayout and a
        // thumbnail; entries missing either are skipped.
        for (Object o : manager.previews) {
            ThumbnailData data = (ThumbnailData) o;
            if (data.cellLayout != null && data.thumbnail != null) {
                new ThumbnailRenderer(data).execute();
            }
        }
    }

    /**
     * The dismiss animation ended: the next show plays its animation again.
     */
    static void markDismissed(ThumbnailManager manager) {
        // Resetting shown lets show animate again and makes dismiss and dispatchTouchEvent treat
        // the grid as hidden.
        manager.shown = false;
    }

    public final void startDrag(ThumbnailData data) {
        // This manager is passed as the drag source, and onItemDropped later makes the hidden item
        // visible again.
        dragController.startDragWithViewBitmap(data.itemView, this, data, DragController.MODE_HIDE_SOURCE);
    }

    @Override
    public final boolean acceptsDrop(DragObject dragObject) {
        return true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Only the down is checked: under Android's touch rules, returning false for it keeps the
        // rest of that gesture away from this view, so touches during an animation or while hidden
        // are dropped whole.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            //动画进行中或ThumbnailManager没显示时不处理
            ThumbnailPage currentScreenContent = (ThumbnailPage) multiScreenView.getScreenContent(multiScreenView.getCurrentScreen());
            if ((null != currentScreenContent && currentScreenContent.isAnimating())//判断thumbnailview是否有动画在进行
                    || (null != showAnimator && showAnimator.isRunning())//判断动画
                    || (null != dismissAnimator && dismissAnimator.isRunning())
                    || !shown) {
                Log.d(TAG, "don't hanle event during animating");
                return false;
            }
        }
        return super.dispatchTouchEvent(event);
    }

    /*
     * 调用forwardUnhandledMove
     */
    @Override
    public boolean dispatchUnhandledMove(View focused, int direction) {
        // Focus moves that no child handled are passed on to the drag controller.
        return dragController.forwardUnhandledMove(focused, direction);
    }

    /*
     * 调用launcher的dismissThumbnailPreviews()
     */
    public final void refreshLauncher() {
        launcher.dismissThumbnailPreviews();
    }

    @Override
    public final void onDragExit(DragObject dragObject) {
        // Drag exits are forwarded to the page on screen, if there is one.
        ThumbnailPage currentScreenContent = (ThumbnailPage) multiScreenView.getScreenContent(multiScreenView.getCurrentScreen());
        if (currentScreenContent != null) {
            currentScreenContent.onDragExit(dragObject);
        }
    }

    @Override
    public final void onDrop(DragObject dragObject) {
    }

    public final boolean isDragInProgress() {
        return dragController.isDragActive();
    }

    @Override
    public final DropTarget getDropDelegate(DragObject dragObject) {
        return null;
    }

    public final void cancelDrag() {
        dragController.cancelDrag();
    }

    public final boolean isPositionChanged() {
        return positionChanged;
    }

    /**
     * Logs each entry's id, position and pageIndex and throws at the first entry whose position
     * differs from its index, so every caller must finish renumbering before calling it.
     */
    private void dumpPreviewOrder(String
                                          message) {
        Log.d(TAG, message + " dumpPreviewOrder start");
        ThumbnailData preview = null;
        int i = 0;
        Iterator it = previews.iterator();
        while (it.hasNext()) {
            preview = (ThumbnailData) it.next();
            Log.d(TAG, "preview: screen id is " + preview.pageId + " screen index is " + preview.position
                    + " screen type is " + preview.pageIndex);
            if (i != preview.position) {
                throw new RuntimeException("PreviewManager preview order error");
            }
            i++;
        }
        Log.d(TAG, message + " dumpPreviewOrder end");
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // dragController is read here, so setup must have run before this view is attached.
        dragController.setWindowToken(this.        getWindowToken());
    }

    @Override
    public void onClick(View v) {
        // For a ThumbnailItem tag, the first preview of the following page is taken with
        // pollFirstPreview and passed, with the clicked data, to shiftPreviews on the clicked
        // page; on the last page null is passed instead. A following page left empty is removed so
        // that no blank page stays.
        Object tag = v.getTag();
        if ((null != tag) && (tag instanceof ThumbnailItem)) {
            ThumbnailData data = ((ThumbnailItem) tag).data;
            int targetPageIndex = multiScreenView.indexOfScreen(data.pageView);
            assert (targetPageIndex >= 0) : "targetPageIndex is" + targetPageIndex;
            ThumbnailPage nextScreen = (ThumbnailPage) multiScreenView.getScreenContent(targetPageIndex + 1);
            if (nextScreen != null) {
                int nextScreenPreviewCount = nextScreen.getPreviewCount();
                assert (nextScreenPreviewCount >= 0) : "the next preview page has none preview";
                ThumbnailData nextScreenPreview = nextScreen.pollFirstPreview();
                data.pageView.shiftPreviews(data, nextScreenPreview);
                //下一页已经没有缩略图就去掉该页
                if (nextScreen.getPreviewCount() <= 0) {
                    multiScreenView.removeScreen(targetPageIndex + 1);
                }
            } else {
                data.pageView.shiftPreviews(data, null);
            }
        }
    }

    /*
     * 初始化多屏组件/计数指示器组件/添加滚屏监听/初始化装载器
     */
    @Override
    protected void onFinishInflate() {
        // Registers for scroll callbacks so that onScroll keeps the count indicator in step, and
        // stores the inflater in the static field that layoutPages uses to create pages.
        multiScreenView = (MultiScreenView) findViewById(R.id.thumbnail_manager_multiscreen);
        multiScreenView.addScreenListener(this);
        countIndicator = (BBKCountIndicator) findViewById(R.id.thumbnail_page_indicator);

        inflater = LayoutInflater.from(this.getContext());
    }

    //交给DragController处理
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        Log.d(TAG, "onInterceptTouchEvent action is " + ev.getAction());
        // Interception is decided entirely by the DragController, so drags can start from any
        // child. The drag layer above hands it the same events first; the cancel this view gets
        // when the drag layer takes a drag's gesture over does not end that drag.
        if (ev.getAction() == MotionEvent.ACTION_CANCEL) {
            return false;
        }
        // Any other action, the down included, is intercepted whenever the drag controller asks
        // for it, after which this view's onTouchEvent receives the rest of the gesture.
        return dragController.interceptTouchEvent(ev);
    }

    /*
     * 交给DragController处理
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The controller's return value decides whether this view keeps receiving the gesture.
        Log.d(TAG, "onTouchEvent action is " + ev.getAction());
        return dragController.onTouchEvent(ev);
    }
}
