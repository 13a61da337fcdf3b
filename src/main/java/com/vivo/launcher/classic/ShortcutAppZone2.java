/*
 * Shows a single row of app shortcut and folder icons that serves as both drag source and drop
 * target. It inserts, reorders and restores icons while items are dragged, and saves each moved
 * icon's cell to the launcher model. While a drag hovers, onDragExit holds the per-move logic:
 * items from outside arm dragEnterAlarm or are inserted as hidden icons, and icons already here
 * are reordered through findTargetView and adjustChild. onDragOver acts as the leave hook and
 * clears the alarms and insertSuccess; isHitBy and onItemDropped finish the drop, animate the
 * dragged view into its cell and call saveApplicationPositions. childInfos mirrors the child
 * views' tags and backs isInZone, while originateIndex remembers the slot an icon was taken from
 * so failed drops, cancelled download deletes and uninstall restores can put it back. A
 * self-reposting 60 ms wobble loop animates the icons while iconsAnimating is set.
 */
package com.vivo.launcher.classic;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.vivo.launcher.Animatable;
import com.vivo.launcher.CompletionCallback;
import com.vivo.launcher.DeleteDropTarget;
import com.vivo.launcher.DelayedTrigger;
import com.vivo.launcher.DragController;
import com.vivo.launcher.DragObject;
import com.vivo.launcher.DragSource;
import com.vivo.launcher.DragView;
import com.vivo.launcher.DropTarget;
import com.vivo.launcher.LauncherApplication;
import com.vivo.launcher.R;
import com.vivo.launcher.ThemedIconUtilities;
import com.vivo.launcher.model.LauncherModel;
import com.vivo.launcher.spirit.AppWidgetItemInfo;
import com.vivo.launcher.spirit.DownloadAppIcon;
import com.vivo.launcher.spirit.DownloadInfo;
import com.vivo.launcher.spirit.FlaggedItem;
import com.vivo.launcher.spirit.ItemChangeListener;
import com.vivo.launcher.spirit.ItemIcon;
import com.vivo.launcher.spirit.ItemInfo;
import com.vivo.launcher.spirit.ResourceAppItem;
import com.vivo.launcher.spirit.ShortcutIcon;
import com.vivo.launcher.spirit.ShortcutInfo;
import com.vivo.launcher.spirit.UserFolderInfo;
import com.vivo.launcher.widget.MiniGrid;

import java.util.ArrayList;
import java.util.Collections;

public class ShortcutAppZone2 extends MiniGrid implements DragSource, DropTarget, 
        ItemChangeListener, com.vivo.launcher.spirit.DropTarget {

    private static final String TAG = "vivoLauncher.ShortcutAppZone2";
    /**
     * Width in pixels at each side, measured against the raw screen x and this zone's width, where
     * dispatchTouchEvent swallows a touch-down outside sorting mode.
     */
    private static final int EDGE_IGNORE = 25;
    
    /**
     * Gates the verbose drag logs and the child dumps that follow drops and long clicks.
     */
    private boolean logEnabled = true;
    /**
     * Tags of the current child views, kept in step by onChildViewAdded, onChildViewRemoved and
     * removeAllViewsInLayout; isInZone and the loading branch of addIconAtWithLoading read this
     * list instead of walking the views.
     */
    private ArrayList childInfos = new ArrayList();

    /**
     * Passed as a visibility, so inserted icons stay hidden until an
     * animation or caller shows them.
     */
    private final static int INSERT_VALUE = View.INVISIBLE;
    /**
     * Delay in milliseconds for both alarms armed in onDragExit, so a hover must last this long
     * before its callback runs.
     */
    private final static int DRAG_DELAY_DURATION = 200;

    /**
     * Grid index the dragged icon held when onItemChanged took it out, or -1 when no slot is
     * known; the end of every drop and each restore path reset it to -1.
     */
    int originateIndex = -1;
    /**
     * The wobble loop reposts itself only while this is true; startWobbleIfVisible sets it and
     * stopWobble clears it.
     */
    boolean iconsAnimating;

    /**
     * Set to the drag that onDragExit handled most recently.
     */
    DragObject dragObject = null;

    /**
     * True once an outside item has been inserted during the current drag, or at drag enter when
     * the item is already here; acceptsDrag returns it for foreign drags, and onDragOver and
     * isHitBy clear it.
     */
    boolean insertSuccess = false;

    /**
     * Stays -1 until onMeasure has read the cell spacing of the first workspace page, so the side
     * padding is derived only once.
     */
    private int cellSpacing2 = -1;
    /**
     * Top margins given to each icon's title and reflection views when the favorite reflection
     * theme is on.
     */
    private int titleMarginTop = 0;
    private int reflectionMarginTop = 0;
    /**
     * Set by onDragOver when a drag leaves, cleared by onItemChanged, and read through
     * hasExitedDrag.
     */
    private boolean exitedDrag = false;

    private ClassicLauncherFragment launcher;

    /**
     * Armed in onDragExit for items not yet in the zone and cancelled on leave and on drop; its
     * listener receives this zone.
     */
    private DelayedTrigger dragEnterAlarm = new DelayedTrigger();
    CompletionCallback dragEnterCallback = new DragEnterListener(this);
    /**
     * Armed in onDragExit when findTargetView returns a reorder target and cancelled on leave and
     * on drop.
     */
    private DelayedTrigger dragOverAlarm = new DelayedTrigger();
    CompletionCallback dragOverCallback = new DragTimeoutListener(this);
    private DragController dragController = null;

    /**
     * Reused buffer for the centre of the drag view; computeDragPosition fills it in drag-layer
     * coordinates and findTargetView shifts it into zone coordinates.
     */
    private float[] dragPosition = new float[2];
    /**
     * Bounds of the drag view, shifted into zone coordinates and shrunk before the overlap test in
     * findTargetView.
     */
    private Rect dragBounds = new Rect();
    private Matrix matrix = new Matrix();
    /**
     * Drag-centre x from the previous findTargetView pass that reached the hysteresis test;
     * onDrop(View, ItemInfo) seeds it with the picked icon's x.
     */
    private float lastDragX = 0;
    /**
     * Buffer for this zone's position inside the drag layer.
     */
    private int[] launcherOffset = new int[2];
    /**
     * While true, findTargetView returns no target. It is set after each reorder and cleared once
     * the pointer moves toward the target's x or crosses it. Example: with the target at x 200, a
     * pointer going from 260 to 240 unlocks it, while 260 to 280 keeps it locked.
     */
    private boolean scrollLocked = true;
    /**
     * Buffer for the drag-layer point that animateToZone sends the drag view to.
     */
    private int[] childPosition = new int[2];
    /**
     * Orders childInfos before a loading-time insert maps a saved cell to a list position.
     */
    private RankComparator sortComparator = new RankComparator();
    /**
     * Cleared by adjustChild after a reorder, which also posts adjustChildRunnable 325 ms later;
     * while false, onDragExit makes no further adjustments.
     */
    boolean allowAdjust = true;

    public ShortcutAppZone2(Context context) {
        this(context, null);
    }
    
    public ShortcutAppZone2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Wires both alarms to their listeners, then takes the icon margins from the theme or from
     * resources. On a 4 by 5 workspace grid it switches to the matching item size, and it finally
     * applies the zone's top padding while keeping the other sides.
     */
    public ShortcutAppZone2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        
        dragEnterAlarm.setListener(dragEnterCallback);
        dragOverAlarm.setListener(dragOverCallback);

        Resources res = context.getResources();
        // The reflection theme brings its own title and reflection offsets, so the dimension
        // resources are read only when that theme is off.
        if (ThemedIconUtilities.isFavoriteReflection()) {
            titleMarginTop = ThemedIconUtilities.getFavoriteTitleMarginTop();
            reflectionMarginTop = ThemedIconUtilities.getFavoriteReflectionMarginTop();
        } else {
            titleMarginTop = res.getDimensionPixelOffset(R.dimen.shortcut_app_zone_title_margin_top);
            reflectionMarginTop = res.getDimensionPixelOffset(R.dimen.shortcut_app_zone_reflection_margin_top);
        }
        
        // Only a 4 by 5 grid overrides the item size inherited from MiniGrid; both the default and
        // the current size are set so they agree.
        if (4 == LauncherModel.getCellCountX() && 5 == LauncherModel.getCellCountY()) {
            defaultItemWidth = getResources().getDimensionPixelSize(R.dimen.cellayout_child_spanX4_spanY5_cell_width);
            defaultItemHeight = getResources().getDimensionPixelSize(R.dimen.cellayout_child_spanX4_spanY5_cell_height);
            itemWidth = defaultItemWidth;
            itemHeight = defaultItemHeight;
        }
        setPadding(getPaddingLeft(), res.getDimensionPixelSize(R.dimen.shortcut_app_zone_padding_top), getPaddingRight(), getPaddingBottom());
    }
    
    /**
     * Moves or inserts the dragged item at moveTarget's slot. An item not yet here is added as a
     * hidden icon at that index if the zone has room, and insertSuccess is set when the add works.
     * An item already here is shifted from its current index to the target's; for example, an icon
     * at 1 with a target at 3 gives moveChildren(1, 3).
     */
    private void adjustChild(DragObject d, View moveTarget) {
        Log.d(TAG, "--- adjustChild: moveTarget=" + moveTarget);
        if (moveTarget == null) {
            return;
        }
        
        // Null targets return early, so the drag info is read only once a target exists; it must
        // be an ItemInfo.
        ItemInfo info = (ItemInfo) d.dragInfo;
        boolean isFileExist = isInZone(info);
        final int targetIndex = indexInGrid(moveTarget);
        if (targetIndex < 0) { 
            Log.e(TAG, "adjustChild, targetIndex < 0");
            return;
        }

        if (!isFileExist) {
            if (getChildCount() < maxCount) {
                int insertIndex = targetIndex;
                if (logEnabled) {
                    Log.d(TAG, "adjustChild insert an item to shortcut applications bar, the insert index is " + insertIndex);
                }
    
                final View insertView = createIconView(info, INSERT_VALUE);
                insertIndex = Math.max(insertIndex, 0);
                boolean isInsert = addIconAt(insertView, insertIndex);
                if (isInsert) {
                    insertSuccess = true;
                }
            }
        } else {
            // This local holds the icon's current index and shadows the field of the same name,
            // which stays unchanged here.
            final int originateIndex = indexInGrid(findChildViewForInfo(info));
            if (logEnabled) {
                Log.d(TAG, "adjustChild originateIndex = " + originateIndex + " targetIndex = " + targetIndex);
            }
            // An index of -1 means no view carries this info, and an equal index means the icon is
            // already in place; neither case moves anything.
            if (originateIndex != targetIndex && originateIndex >= 0) {
                moveChildren(originateIndex, targetIndex);
                // Relocking makes findTargetView ignore the new neighbour until the pointer heads
                // toward it, which stops the icons from swapping back and forth.
                scrollLocked = true;
            }
            // Adjustment stays blocked for 325 ms after a reorder, whether or not anything moved,
            // while the grid animation plays.
            allowAdjust = false;
            postDelayed(adjustChildRunnable, 325);
        }
    }

    /**
     * Logs the index, title, layout params and view of every child; each tag is cast to ItemInfo
     * for its title.
     */
    private void dumpChildren(String tag) {
        Log.d(TAG, tag + "------ dump children start ------>>>");
        final int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child != null) {
                Log.d(TAG, "index = " + i
                        + ", title = " + ((ItemInfo) child.getTag()).title
                        + ", layoutParam = " + (LayoutParams) child.getLayoutParams()
                        + ", child is " + child);
            }
        }
        Log.d(TAG, tag + " <<<------ dump children end ------");
    }

    /**
     * Only app shortcuts and user folders count as droppable here; acceptsDrop and isHitBy both
     * use this test.
     */
    private static boolean isAppOrFolderInfo(Object info) {
        return (info instanceof ShortcutInfo) || (info instanceof UserFolderInfo);
    }

    /**
     * Returns the centre of the drag view in drag-layer coordinates: the touch point plus the
     * dimension offsets, minus the touch offset inside the view, plus half the view size. Example:
     * touch x 300, offset dimension 0, xOffset 40 and width 80 give a left of 260 and a centre of
     * 300. Bounds receive the whole view rect when non-null; with no drag view the result is null,
     * not the passed buffer.
     */
    private float[] computeDragPosition(final int dragLayerX, final int dragLayerY, 
            final int xOffset, final int yOffset, final DragView dragView, 
            float positionXY[], Rect bounds) {

        int adjustX = getResources().getDimensionPixelSize(R.dimen.dragViewOffsetX);
        int adjustY = getResources().getDimensionPixelSize(R.dimen.dragViewOffsetY);

        // A null buffer is replaced with a fresh array so callers may pass null.
        if (positionXY == null) {
            positionXY = new float[2];
        }
    
        adjustX += dragLayerX;
        adjustY += dragLayerY;
    
        int lx = adjustX - xOffset;
        int ly = adjustY - yOffset;
    
        if (dragView != null) {
            positionXY[0] = lx + dragView.getBounds().width() / 2;
            positionXY[1] = ly + dragView.getBounds().height() / 2;
            if (bounds != null) {
                bounds.set(lx, ly, lx + dragView.getBounds().width(), ly + dragView.getBounds().height());
            }
        } else {
            positionXY = null;
        }
    
        return positionXY;
    }

    /**
     * Finds the child whose shortcut intent has the same component as info, and returns its index
     * or -1. An empty zone, a null info and an info without intent or component all give -1;
     * children without an intent are skipped, and a null child is skipped by the catch.
     */
    private int findChildIndexForInfo(ShortcutInfo info) {
        int index = -1;

        final int childCount = getChildCount();
        if (0 == childCount || null == info) {
            return index;
        }
        
        if (null == info.intent || null == info.intent.getComponent()) {
            return index;
        }

        final ComponentName eqAppN = info.intent.getComponent();
        ComponentName itemN = null;
        View child = null;
        ItemInfo itemInfo = null;
        boolean isEqual = false;
        
        for (int i = 0; i < childCount; i++) {
            try {
                child = getChildAt(i);
                itemInfo = (ItemInfo) child.getTag();
                if (itemInfo instanceof ShortcutInfo) {
                    ShortcutInfo applicationInfo = (ShortcutInfo) itemInfo;
                    if (null == applicationInfo.intent) {
                        continue;
                    }
                    
                    itemN = applicationInfo.intent.getComponent();
                    isEqual = eqAppN.equals(itemN);
                    if (isEqual) {
                        index = i;
                        break;
                    }
                }
            } catch (NullPointerException e) {
            }
        }
        return index;
    }

    /**
     * Flies the drag view to newIcon's cell and hands newIcon to ShowIconRunnable for when the
     * flight ends. It returns false when there is no drawn drag view or newIcon is not an
     * ItemIcon, and callers then make the icon visible themselves.
     */
    private boolean animateToZone(DragObject d, View newIcon) {
        boolean animated = false;
        DragView dragView = d.dragView;
        if (dragView != null && newIcon != null && dragView.isDrawn() && newIcon instanceof ItemIcon) {
            ItemIcon ia = (ItemIcon) newIcon;
            LayoutParams lp = (LayoutParams) ia.getLayoutParams();
            // The layout params are refreshed first so posX and posY hold the cell's current
            // offset.
            computeCellLayout(lp);
            // The drag is flagged as cancelled before this animation is started.
            d.cancelled = true;
        
            getLocationInDragLayer(childPosition);
        
            // The target is this zone's drag-layer position plus the cell offset inside the zone.
            childPosition[0] += lp.posX;
            childPosition[1] += lp.posY;
            Log.d(TAG, "mChildPosition[1] = " +  childPosition[1]);

            launcher.getDragLayer().animateViewIntoPosition(d.dragView, childPosition, 1.0f, 1.0f, 1.0f, new ShowIconRunnable(this, newIcon), -1);
            animated = true;
        }
        
        return animated;
    }

    /**
     * Returns the index of the first child whose x from getChildPosition is at or right of dragX,
     * or the child count when none is. Example: children at x 0, 100 and 200 with dragX 150 give
     * 2, and dragX 250 gives 3, which appends.
     */
    final int findInsertPosition(final int dragX) {
        final int childCount = getChildCount();
        int insertIndex = childCount;
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child == null) {
                Log.e(TAG, "ShortcutAppZone2 --- findInsertPosition, child is null");
            } else {
                if (dragX <= getChildPosition(child)[0]) {
                    insertIndex = i;
                    break;
                }
            }
        }
        return insertIndex;
    }

    /**
     * Matches by identity on the view tag, so an equal but distinct info is not found; null when
     * no child carries it.
     */
    private View findChildViewForInfo(ItemInfo info) {
        View view = null;
        final int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child.getTag() == info) {
                view = child;
                Log.d(TAG, "find real view for info, and found, title is " + info.title);
                break;
            }
        }
        return view;
    }

    /**
     * Picks the visible, unlocked icon the dragged view overlaps enough to take its place, or
     * returns null. The drag centre is moved into zone coordinates and mapped to a fractional
     * cell. The shrunken drag bounds must overlap the inset hit rect of that cell's icon, and the
     * hysteresis on scrollLocked must let it through.
     */
    private View findTargetView(DragObject d) {
        final int childCount = getChildCount();
        // An empty zone has nothing to reorder against.
        if (childCount <= 0) {
            return null;
        }
    
        dragPosition = computeDragPosition(d.dragX, d.dragY, d.xOffset, d.yOffset, d.dragView, dragPosition, dragBounds);
        
        // Drag-layer coordinates are made relative to this zone so they match child hit rects.
        getLocationInDragLayer(launcherOffset);
        dragPosition[0] -= launcherOffset[0];
        dragPosition[1] -= launcherOffset[1];
        dragBounds.offset(-launcherOffset[0], -launcherOffset[1]);
        // Clamping keeps a pointer past either edge mapped to the first or last cell.
        dragPosition[0] = Math.max(0, Math.min(dragPosition[0], (float)getMeasuredWidth()));        
        float childIndex = pixelToCellX(dragPosition[0]);
        
        View moveTarget = getChildAtCell((int)childIndex);
        Log.d(TAG, "findTargetView: childIndex =" + childIndex);
        
        // If the cell under the pointer holds the hidden dragged icon, the neighbour on the side
        // of the half the pointer is in is used. Example: 2.7 rounds to 3, which is above 2, so
        // cell 3 is taken; 2.3 rounds to 2, so cell 1 is taken. There is no step past either end.
        if (moveTarget != null && moveTarget.getVisibility() == View.INVISIBLE) {
            int left = (int)(childIndex + 0.5f);
            if (left > (int) childIndex) {
                if ((int) childIndex < childCount - 1) {
                    moveTarget = getChildAtCell((int) childIndex + 1);
                }
            } else {
                if ((int) childIndex > 0) {
                    moveTarget = getChildAtCell((int) childIndex - 1);
                }
            }
        }
        
        if (moveTarget == null || moveTarget.getVisibility() != View.VISIBLE || isLocked(moveTarget)) {
            return null;
        }
    
        Rect r = new Rect();
        moveTarget.getHitRect(r);
        // The drag bounds lose 20 dp and the target 10 dp on each side, so a grazing touch of the
        // two rects does not count as a hit.
        dragBounds.inset((int) (20 * densityScale), (int) (20 * densityScale));
        int prl = (int) (10 * densityScale);
        r.inset(prl, prl);
    
        int[] childPosition = getChildPosition(moveTarget);
    
        if (!dragBounds.intersect(r)) {
            return null;
        }
    
        // diff1 and diff2 are the previous and current offsets from the target's x. A shrinking
        // distance, or a sign change or zero product meaning the pointer reached or crossed the
        // target, releases the lock.
        float diff1 = lastDragX - childPosition[0];
        float diff2 = dragPosition[0] - childPosition[0];
        if ((scrollLocked && (Math.abs(diff1) > Math.abs(diff2)))
                || (diff1 * diff2 <= 0)) {
            scrollLocked = false;
        }
        // lastDragX is updated before the lock check so the next pass compares against this move
        // even when this pass returns null.
        lastDragX = dragPosition[0];
    
        if (scrollLocked) {
            return null;
        }
    
        Log.d(TAG, "findTargetView: found, target index is " + childIndex);
        return moveTarget;
    }

    /**
     * Runs every 60 ms while iconsAnimating. Even-indexed icons use wobbleOffsetA and odd ones
     * wobbleOffsetB. The pair is swapped at every index that is a multiple of SLOT_TABLE.length, so
     * neighbours swing out of phase. Icons that asked to stop are stopped instead.
     */
    final void updateWobble() {
        if (iconsAnimating) {
            final int childCount = getChildCount();
            for (int i = 0; i < childCount; i++) {
                final View view = getChildAt(i);
                if (view != null && view instanceof Animatable) {
                    final Animatable iconAnim = (Animatable) view;
                    final int timeOffset = i % Animatable.SLOT_TABLE.length;
                    if (timeOffset == 0) {
                        // Swap the offsets at the start of each cycle
                        int temp = wobbleOffsetA;
                        wobbleOffsetA = wobbleOffsetB;
                        wobbleOffsetB = temp;
                    }
    
                    final boolean left = iconAnim.isPositioned();
                    if (left) {
                        iconAnim.stepSlot();
                    } else {
                        if (i % 2 == 0) {
                            iconAnim.setSlot(timeOffset, wobbleOffsetA);
                        } else {
                            iconAnim.setSlot(timeOffset, wobbleOffsetB);
                        }
                    }
                }
            }
            // The next tick is posted only from inside this guard, so the loop ends on the first
            // run after iconsAnimating is cleared.
            postDelayed(wobbleRunnable, 60);
        }
    }

    /**
     * Shorthand that creates the icon already visible.
     */
    public final View createIconView(ItemInfo info) {
        return createIconView(info, View.VISIBLE);
    }

    /**
     * Inflates the download, shortcut or folder icon layout for info, tags it through the
     * launcher's inflater, applies a visibility other than VISIBLE, and sets up the reflection
     * view for the current theme. A DownloadInfo is tested first so it gets the download layout
     * and its status; other info types leave child null.
     */
    public final View createIconView(ItemInfo info, int visibility) {
        View child = null;
        if (info instanceof DownloadInfo) {
            child = launcher.inflateItemView(R.layout.favorites_download_icon, this, (ShortcutInfo) info);

            ((DownloadAppIcon) child).updateStatus(((DownloadInfo) info).status);
        } else if (info instanceof ShortcutInfo) {
            child = launcher.inflateItemView(R.layout.favorites_shortcut_icon, this, (ShortcutInfo) info);
        } else if (info instanceof UserFolderInfo) {
            child = launcher.inflateItemView(R.layout.favorites_userfolder_icon, this, (UserFolderInfo) info);
        }
        
        // Only a non-visible value is applied; INSERT_VALUE makes inserted icons start hidden.
        if (visibility != View.VISIBLE) {
            child.setVisibility(visibility);
        }

        // With the reflection theme, the title and reflection get the themed margins and the icon
        // bitmap becomes the background; otherwise the reflection view is removed from layout.
        if (ThemedIconUtilities.isFavoriteReflection()) {
            ((ViewGroup.MarginLayoutParams)((ItemIcon)child).titleView.getLayoutParams()).topMargin = titleMarginTop;
            ((ViewGroup.MarginLayoutParams)((ItemIcon)child).reflectionView.getLayoutParams()).topMargin = reflectionMarginTop;
            ((ItemIcon)child).setIconBackground(new android.graphics.drawable.BitmapDrawable(getResources(), info.getIcon(getContext())));
            ((ItemIcon)child).reflectionView.setVisibility(View.VISIBLE);
        } else {
            ((ItemIcon)child).reflectionView.setVisibility(View.GONE);
        }
        
        return child;
    }

    /**
     * Casts the found view to ShortcutIcon, so the info must belong to a shortcut icon; null when
     * no child carries this exact info.
     */
    public final ShortcutIcon findShortcutIcon(ShortcutInfo info) {
        View v = findChildViewForInfo(info);
        return v != null ? (ShortcutIcon) v : null;
    }

    /**
     * Source-side end of a drag that started here. A drop on the zone itself inserts an item not
     * yet present. A failed drop elsewhere shows the icon again, or tries the workspace, and
     * failing that puts the icon back at originateIndex with a toast. A successful drop elsewhere
     * removes any copy still held. A DeleteDropTarget target returns before positions are saved.
     */
    @Override
    public final void onItemDropped(View target, DragObject d, boolean success) {
        Log.d(TAG, "onDropCompleted, target is " + target);
        
        // Both hover alarms are cancelled so no delayed insert or reorder fires after the drag has
        // ended.
        if (dragOverAlarm.isActive()) {
            dragOverAlarm.cancel();
        }

        if (dragEnterAlarm.isActive()) {
            dragEnterAlarm.cancel();
        }

        if (target instanceof DeleteDropTarget) {
            return;
        }

        ItemInfo dragItemInfo = (ItemInfo) d.dragInfo;
        boolean isFileExist = isInZone(dragItemInfo);

        // Dropping here with the item absent inserts it where the drop x falls, hidden until the
        // fly-in animation finishes or it is shown directly.
        if (this == target) {
            if (!isFileExist) {
                if (getChildCount() < maxCount) {
                    final int dragX = d.dragX;
                    final int dragY = d.dragY;
                    int insertIndex = findInsertPosition(dragX);
                    if (logEnabled) {
                        Log.d(TAG, "insertIndex is " + insertIndex);
                    }
        
                    insertIndex = Math.max(insertIndex, 0);
                    final View child = createIconView(dragItemInfo, INSERT_VALUE);
                    addIconAt(child, insertIndex);
        
                    if (!animateToZone(d, child)) {
                        child.setVisibility(View.VISIBLE);
                        ((ItemIcon) child).reflectionView.setVisibility(View.VISIBLE);
                    }
                }
            }
        } else {
            if (logEnabled) {
                Log.d(TAG, "--- onDropCompleted succees ? " + success);
            }
            
            // Failure with the icon still present only needs that icon revealed again.
            if (!success) {
                if (isFileExist) {
                    final View target2 = findChildViewForInfo(dragItemInfo);
                    if (!animateToZone(d, target2)) {
                        target2.setVisibility(View.VISIBLE);
                        ((ItemIcon) target2).reflectionView.setVisibility(View.VISIBLE);
                    }
                } else {
                    // When the workspace cannot take the item, it returns to its old slot. A drop
                    // that defers removal gets no toast.
                    if (target == launcher.getDeleteDropTarget()
                            || !launcher.tryPlaceItem(dragItemInfo, d.dragX, d.dragY)) {
                        if (target != this && !d.deferRemoval) {
                            String text = launcher.getResources().getString(R.string.icon_move_failed);
                            Toast.makeText(launcher.getAppContext(), text, Toast.LENGTH_SHORT).show();
                        }

                        if (originateIndex >= 0) {
                            final View newIcon = createIconView(dragItemInfo, INSERT_VALUE);
                            addIconAt(newIcon, originateIndex);
                            if (!animateToZone(d, newIcon)) {
                                newIcon.setVisibility(View.VISIBLE);
                                ((ItemIcon)newIcon).reflectionView.setVisibility(View.VISIBLE);
                            }
                        } else {
                            Log.e(TAG, "drop failed, shold add the originate item to shortcut app zone, but the mOriginateIndexOfDraggingApp < 0");
                        }
                    }
                }
            } else {
                // The item now lives at the drop target, so the copy still in this zone is
                // removed.
                if (isFileExist) {
                    Log.i(TAG, "drag successfully, so the dragging app should be in the new app grid view, but originate girdvew also have the dragging app, so remove it");
                    removeIcon(dragItemInfo);
                }
            }
        }
        // Any icons moved during the drag are written to the model before originateIndex is
        // cleared for the next drag.
        saveApplicationPositions();
        originateIndex = -1;

        if (logEnabled) {
            dumpChildren("onDropCompleted");
        }
    }

    /**
     * Must be set before the zone handles touches, measures its padding or creates icons, since
     * those paths use launcher.
     */
    public final void setLauncher(ClassicLauncherFragment l) {
        launcher = l;
    }
    
    public final void setDragController(DragController d) {
        dragController = d;
    }
    
    /**
     * Undoes a cancelled delete of a download icon. If the icon is still here it is just made
     * visible. Otherwise, when the original slot is known, a view found with this zone's layout
     * params gives the new icon those params; if not, a new icon goes back at originateIndex with
     * animation off so it appears in place.
     */
    final void onDownloadAppDeleteCanceled(DownloadInfo info) {
        Log.d(TAG, "delete download app canceled, info=" + info + ", mOriginateIndexOfDraggingApp=" + originateIndex);
        if (isInZone(info)) {
            final View v = findChildViewForInfo(info);
            v.setVisibility(View.VISIBLE);
        } else {
            if (originateIndex >= 0) {
                final View view = findChildViewForInfo(info);
                if (null != view) {
                    ViewGroup.LayoutParams lp1 = view.getLayoutParams();
                    if (lp1 instanceof LayoutParams) {
                        final View newIcon = createIconView(info, View.VISIBLE);
                        addIconWithLayout(newIcon, (LayoutParams)lp1);
                        originateIndex = -1;
                        return;
                    }
                }
    
                final View newIcon = createIconView(info, View.VISIBLE);
                disableAnimation();
                addIconAt(newIcon, originateIndex);
                originateIndex = -1;
                enableAnimation();
            } else {
                Log.e(TAG, "delete download canceled, but it's position is miss!");
            }
        }
    }

    /**
     * Replaces a download placeholder with the installed app's shortcut. If the shortcut already
     * has a view, only the download icon is removed; otherwise the download icon is found by
     * component name, removed, and the new icon added at the same index with animation off. A null
     * argument only logs.
     */
    public final void updateShortcutInfo(ShortcutInfo si, DownloadInfo downloadInfo) {
        if (si != null && downloadInfo != null) {
            ItemInfo newInfo = si;
            ItemInfo oldInfo = downloadInfo;
            int childIndex = -1;

            View child = findChildViewForInfo(newInfo);
            childIndex = indexOfChild(child);
            // we will update the newInfo into my child view, first, we should test whether the newInfo already in my child view.
            if (childIndex >= 0) {
                removeIcon(oldInfo);
                Log.d(TAG, "the shortcutInfo is already in the shortcutAppZone");
            } else {
                // the newInfo is not in my child views yet, so it takes the place of the download icon:
                // find the index of the oldInfo, remove the download icon and add the new icon there.
                childIndex = findChildIndexForInfo(downloadInfo);
                if (childIndex >= 0) {
                    disableAnimation();
                    removeIcon(oldInfo);
                    // add the new item at the old item's index.
                    final View newIcon = createIconView(newInfo, View.VISIBLE);
                    addIconAtWithLoading(newIcon, childIndex, false);
                    enableAnimation();
                    Log.d(TAG, "the update " + downloadInfo.title2 + " success the new shortcut cellx is " + newInfo.cellX);
                }
            }
        } else {
            Log.d(TAG, "the added info is null and reture");
        }
    }

    /**
     * For each shortcut icon whose info does not hide notifications, asks the info to refresh its
     * notification state and starts the icon's pulse when that call reports a change.
     */
    final void updateShortcutIcons(boolean updateNotification) {
        final int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View v = getChildAt(i);
            if (v != null && v instanceof ShortcutIcon) {
                final ShortcutInfo info = (ShortcutInfo) v.getTag();
                if (info != null && !info.hideNotification) {
                    if (info.updateNotification(updateNotification)) {
                        ((ShortcutIcon) v).startPulse();
                    }
                }
            }
        }
    }

    @Override
    public final void getLocationInDragLayer(int[] loc) {
        // Coordinates come from the launcher's drag layer, so setLauncher must have run first.
        launcher.getDragLayer().getLocationInDragLayer(this, loc);
    }

    @Override
    public final boolean isDropEnabled2() {
        return false;
    }

    /**
     * Long clicks start a drag check only in touch mode; returning false leaves the event
     * unconsumed.
     */
    @Override
    protected final boolean onItemLongClick(View v) {
        if (v.isInTouchMode()) {
            if (logEnabled) {
                dumpChildren("onItemLongClick");
            }
            ((ItemIcon) v).checkDragStart();
        }

        return false;
    }

    public final boolean addIconAt(View newIcon, int insertIndex) {
        return addIconAtWithLoading(newIcon, insertIndex, false);
    }
    
    /**
     * Adds newIcon at insertIndex unless it is not an ItemIcon, the zone is full or its info is
     * already here, returning false in those cases. With loading set, insertIndex is read as a
     * saved cellX and mapped to a list position over childInfos sorted by sortComparator, with
     * animation off. Example: sorted cellX 2 and 3 with insertIndex 0 give position 0; cellX 0 and
     * 4 with insertIndex 1 set index to 1 on the first pass and stop at 1 <= 4, giving position 1.
     */
    public final boolean addIconAtWithLoading(View newIcon, int insertIndex, boolean loading) {
        int childCount = getChildCount();

        ItemInfo info = (ItemInfo) newIcon.getTag();
        if ((newIcon != null && newIcon instanceof ItemIcon) && (childCount < maxCount)
                && !isInZone(info)) {
            Log.d(TAG, "add to ShortcutAppZone2, info is " + info.title
                    + ", cell(" + info.cellX + ", " + info.cellY
                    + "), add index is " + insertIndex + ", workspaceLoading = " + loading);

            if (loading) {
                disableAnimation();
                if (0 != childCount) {
                    Collections.sort(childInfos, sortComparator);

                    int size = childInfos.size();
                    int index = insertIndex;
                    int i = 0;
                    for (; i < size; ++i) {
                        if (index <= ((ItemInfo) (childInfos.get(i))).cellX) {
                            break;
                        }
                        index = i + 1;
                    }
                    // Running off the end of the list uses the last computed index, which appends.
                    insertIndex = i < size ? i : index;
                } else {
                    insertIndex = 0;
                }
            }
            addToGrid(newIcon, insertIndex, 0);

            if (loading) {
                enableAnimation();
            }
        } else {
            Log.d(TAG, "add to ShortcutAppZone2 failed, addChild is " + newIcon
                    + ", childCount = " + childCount + ", isExist ? " + isInZone(info));
            return false;
        }

        return true;
    }

    /**
     * Adds newIcon with ready-made grid params instead of an index; rejected under the same
     * conditions as addIconAtWithLoading, or when lp is null.
     */
    public final boolean addIconWithLayout(View newIcon, LayoutParams lp) {
        int childCount = getChildCount();
        ItemInfo info = (ItemInfo) newIcon.getTag();
        if (newIcon != null && lp != null && (newIcon instanceof ItemIcon) && (childCount < maxCount) && !isInZone(info)) {
            Log.d(TAG, "add to ShortcutAppZone2 with lp, info is " + info.title
                    + ", cell(" + info.cellX + ", " + info.cellY
                    + "), add index is " + lp.cellX);

            addToGridWithParams(newIcon, lp);
        } else {
            return false;
        }
        return true;
    }

    /**
     * Hides the reflection while the view settles and records its x as lastDragX, so the
     * hysteresis starts from this icon. The view then goes to the drag layer: its drag starts,
     * with this zone as the source.
     */
    @Override
    public final boolean onDrop(View itemView, ItemInfo itemInfo) {        
        if (itemView instanceof ItemIcon) {
            ItemIcon icon = (ItemIcon) itemView;
            if (icon.reflectionView.getVisibility() == View.VISIBLE) {
                icon.reflectionView.setVisibility(View.INVISIBLE);
            }
            lastDragX = getChildPosition(itemView)[0];
        }
        
        itemView.clearFocus();
        itemView.setPressed(false);
        
        launcher.getWorkspace().removeFromLayer(itemView);
        launcher.getWorkspace().addToLayer(itemView, this);

        // No removal slot is known yet at pick-up; onItemChanged records one when the icon is
        // taken out.
        originateIndex = -1;
        return true;
    }
    
    /**
     * Drags that started here are always accepted. Foreign drags are accepted only if a hover
     * already inserted their icon, which insertSuccess records.
     */
    @Override
    public final boolean acceptsDrag(DragObject d) {
        if (logEnabled) {
            Log.d(TAG, "--- acceptDrop: title is " + ((ItemInfo) d.dragInfo).title);
        }
        
        if (d.dragSource != this) {
            Log.d(TAG, "acceptDrop: DropSouce != this, return " + insertSuccess);
            return insertSuccess;
        }
        
        if (logEnabled) {
            Log.d(TAG, "acceptDrop: DropSouce == this, so return true");
        }

        return true;
    }

    /**
     * Writes every child whose layout params are flagged as moved to the model with container
     * -101, screen 0 and its current cell, clearing the flag first so each move is saved once.
     * Every child must be an ItemIcon.
     */
    final void saveApplicationPositions() {
        final int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            ItemIcon child = (ItemIcon) getChildAt(i);
            ItemInfo itemInfo = child.itemInfo;
            LayoutParams params = (LayoutParams) child.getLayoutParams();
            if (params.positionChanged) {
                Log.d(TAG, "--- saveApplicationPosition: title is " + itemInfo.title + ", lp = " + params);
                params.positionChanged = false;
                LauncherModel.moveItemInWorkspace(launcher.getAppContext(), itemInfo,
                    -101L, 0L, params.cellX, params.cellY);
            }
        }
    }

    /**
     * An item already present counts as inserted from the start, so acceptsDrag will let it be
     * dropped back.
     */
    @Override
    public final void onDragEnter(DragObject d) {
        if (logEnabled) {
            Log.d(TAG, "--- onDragEnter: title is " + ((ItemInfo) d.dragInfo).title);
        }

        ItemInfo di = (ItemInfo) d.dragInfo;
        if (isInZone(di)) {
            insertSuccess = true;
        } else {
            insertSuccess = false;
        }
    }

    /**
     * Removes the view whose tag is this exact info; false when info is null or no view carries
     * it.
     */
    public final boolean removeIcon(ItemInfo info) {
        if (info == null || !(info instanceof ItemInfo)) {
            return false;
        }

        if (logEnabled) {
            Log.d(TAG, "remove from ShortcutAppZone2, info is " + info.title
                    + ", contianer is " + info.container
                    + ", cell(" + info.cellX + ", " + info.cellY + ")");
        }
        View view = findChildViewForInfo(info);
        if (view != null) {
            removeFromGrid(view);
        } else {
            return false;
        }
        return true;
    }

    /**
     * Leave hook for a drag: both alarms are cancelled, a pending insertion no longer counts, and
     * exitedDrag is set.
     */
    @Override
    public final void onDragOver(DragObject d) {
        if (logEnabled) {
            Log.d(TAG, "--- onDragExit: title is " + ((ItemInfo) d.dragInfo).title);
        }

        if (dragOverAlarm.isActive()) {
            dragOverAlarm.cancel();
        }

        if (dragEnterAlarm.isActive()) {
            dragEnterAlarm.cancel();
        }
        
        insertSuccess = false;
        exitedDrag = true;
    }
    
    public final boolean hasExitedDrag() {
        return exitedDrag;
    }

    /**
     * True only when info is both listed in childInfos and the tag of a child view. Shortcuts and
     * downloads that are not ResourceAppItems are matched in childInfos by intent component; any
     * other type, or a null info, must be in the list itself. Example: a second ShortcutInfo
     * object for an app already here passes the component test but fails the view lookup, so the
     * result is false.
     */
    public final boolean isInZone(ItemInfo info) {
        boolean isInFile = false;

        boolean isInZone = (info instanceof ShortcutInfo || info instanceof DownloadInfo)
            && !(info instanceof ResourceAppItem);

        if (!isInZone) {
            isInFile = childInfos.indexOf(info) >= 0;
        } else {
            boolean isEqual = false;
            int childCount = childInfos.size();

            // Without children or a component there is nothing to compare, so isEqual stays false.
            if (childCount != 0 && info != null && ((ShortcutInfo) info).intent != null
                    && ((ShortcutInfo) info).intent.getComponent() != null) {
                final Intent intent = ((ShortcutInfo) info).intent;
                final ComponentName cn = intent.getComponent();
                ComponentName itemComName = null;

                for (int i = 0; i < childCount; i++) {
                    try {
                        ItemInfo itemInfo = (ItemInfo) (childInfos.get(i));
                        if (itemInfo instanceof ShortcutInfo) {
                            ShortcutInfo applicationInfo = (ShortcutInfo) itemInfo;
                            if (applicationInfo.intent == null) {
                                continue;
                            }

                            itemComName = ((ShortcutInfo) applicationInfo).intent.getComponent();
                            isEqual = cn.equals(itemComName);
                            if (isEqual) {
                                break;
                            }
                        }
                    } catch (NullPointerException e) {
                    }
                }
            }
            isInFile = isEqual;
        }

        if (indexOfChild(findChildViewForInfo(info)) >= 0 && isInFile) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Called with the dragged item; if it is here, its index is saved in originateIndex and its
     * view removed, so a failed drop can restore it to the same slot.
     */
    @Override
    public final void onItemChanged(ItemInfo info) {
        exitedDrag = false;

        boolean isInDrawer = isInZone(info);
        Log.d(TAG, "favoriteDragEnd -- item info : " + info);
        Log.d(TAG, "favoriteDragEnd -- have exsited in dock ? : "
                + isInDrawer);

        if (isInDrawer) {
            int removeFromIndex = -1;
            View view = findChildViewForInfo(info);
            removeFromIndex = indexInGrid(view);
            originateIndex = removeFromIndex;
            removeIcon(info);
        }
    }
    
    /**
     * Full when the child count reaches maxCount; the add methods refuse icons from then on.
     */
    public final boolean isFull() {
        return getChildCount() >= maxCount;
    }

    @Override
    public final boolean acceptsDrop(DragObject d) {
        return isAppOrFolderInfo(d.dragInfo);
    }

    /**
     * All touches are ignored while the launcher blocks them. Outside sorting mode, a touch-down
     * within EDGE_IGNORE of either edge is consumed here and never reaches the icons.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (launcher.isTouchBlocked()) {
            return false;
        }

        final float screenX = ev.getRawX();
        if (!launcher.isSortingMode() && ev.getAction() == MotionEvent.ACTION_DOWN
                && (screenX < EDGE_IGNORE || screenX > getWidth() - EDGE_IGNORE)) {
            return true;
        } else {
            return super.dispatchTouchEvent(ev);
        }
    }

    /**
     * The iconsAnimating check stops a second loop from starting while one runs; a hidden zone
     * does not start one.
     */
    protected final void startWobbleIfVisible() {
        if (getVisibility() == View.VISIBLE && !iconsAnimating) {
            iconsAnimating = true;
            updateWobble();
        }
    }

    /**
     * Per-move hover logic. An outside item arms dragEnterAlarm; an item already here arms
     * dragOverAlarm when findTargetView finds a target, and otherwise uses a fallback that picks a
     * cell from the pointer's position relative to the cell centres. An empty zone or a flagged
     * item inserts the item at once.
     */
    @Override
    public final void onDragExit(DragObject d) {
        if (logEnabled) {
            Log.d(TAG, "--- onDragOver: title is " + ((ItemInfo) d.dragInfo).title);
        }

        final int childCount = getChildCount();
        ItemInfo info = (ItemInfo) d.dragInfo;
        // Index of the dragged icon's own view, or a negative value when no view carries this
        // info.
        final int dragFromIndex = indexInGrid(findChildViewForInfo(info));
        boolean inZone = isInZone(info);
        dragObject = d;

        if (childCount > 0 && (!(info instanceof FlaggedItem))) {
            // Only one enter alarm runs at a time; later moves within the delay do not restart it.
            if (!inZone) {
                if (!dragEnterAlarm.isActive()) {
                    Log.d(TAG, "mDragEnterAlarm start --- ");
                    dragEnterAlarm.schedule(DRAG_DELAY_DURATION);
                }
            } else {
                View moveTarget = findTargetView(d);
                if (moveTarget != null) {
                    if (!dragOverAlarm.isActive()) {
                        Log.d(TAG, "mDragOverAlarm start --- ");
                        dragOverAlarm.schedule(DRAG_DELAY_DURATION);
                    }
                } else {
                     // The fallback needs at least two icons; the zone width is split evenly, so
                     // cell i has its centre at width / count * (i + 0.5).
                     if (childCount >= 2) {
                          // determine the closest child to the location of the drop
                         dragPosition = computeDragPosition(d.dragX, d.dragY, d.xOffset, d.yOffset, d.dragView, dragPosition, dragBounds);
                                 
                         int childIndex = (int) pixelToCellX(dragPosition[0]);
                         // The cell index is clamped to the existing children so a pointer past
                         // either end maps to the first or last icon.
                         childIndex = Math.max(0, Math.min(childCount - 1, childIndex));
                         View child = getChildAtCell(childIndex);
                         if (child != null &&(childIndex != dragFromIndex && child.getVisibility() == View.VISIBLE)) {
                             float dragCellLeft = (float) getMeasuredWidth() / childCount * (dragFromIndex + 0.5f);
                             int startIndex = childIndex;
                             childIndex = -1;
                             // Walking from the pointer's cell back toward the dragged icon, the
                             // first cell whose centre the pointer has passed becomes the target.
                             // Example: width 500 with 5 icons and the dragged icon at 1; at x 340
                             // from cell 3, centre 350 is not passed but centre 250 is, so cell 2.
                             if (dragPosition[0] > dragCellLeft) {
                                 for (int i = startIndex; i > dragFromIndex; --i) {
                                     float cellRight = (float) getMeasuredWidth() / childCount * (i + 0.5f);
                                     if (dragPosition[0] > cellRight) {
                                         childIndex = i;
                                         break;
                                     }
                                 }
                             } else if (dragPosition[0] < dragCellLeft) {
                                 for (int i = startIndex; i < dragFromIndex; ++i) {
                                     float cellLeft = (float) getMeasuredWidth() / childCount * (i + 0.5f);
                                     if (dragPosition[0] < cellLeft) {
                                         childIndex = i;
                                         break;
                                     }
                                 }
                             }
                           
                             // -1 means no centre was passed, or the pointer sits exactly on the
                             // dragged cell's centre, so nothing moves.
                             if (childIndex != -1) {
                                 child = getChildAtCell(childIndex);
                                 if (child != null && child.getVisibility() == View.VISIBLE) {
                                     if (allowAdjust) {
                                         Log.d(TAG, "drag over but no target, if necessary, we will give one, the index is " + childIndex);
                                         adjustChild(d, child);
                                     }
                                 }
                             }
                         }
                    }
                }
            }
        } else {
            // no children in this container, or a flagged item is dragged
            if (childCount < maxCount && !inZone) {
                // The outside item is added hidden where the pointer's x falls; a full zone or an
                // item already here skips the add.
                int insertIndex = 0;
                final int dragX = d.dragX;
                final int dragY = d.dragY;
                insertIndex = findInsertPosition(dragX);
                Log.d(TAG, "onDragOver: insertIndex is " + insertIndex);

                final View child = createIconView(info, INSERT_VALUE);
                boolean isInsert = addIconAt(child, insertIndex);
                if (isInsert) {
                    insertSuccess = true;
                }
            }
      
            // After inserting, the pointer may already overlap a neighbour, so the usual target
            // search and adjustment run unless adjustments are on hold.
            if (allowAdjust) {
                updateDragTarget(d);
            }
        }
    }

    /**
     * Brings back an icon whose uninstall did not happen. If it is still here, its icon is
     * refreshed. Otherwise a new visible icon is built and handed 200 ms later to
     * ShortcutDropRunnable, but only when the original slot is known.
     */
    final void restoreUninstallingIcon(ItemInfo info) {
        Log.d(TAG, "restoreUninstallingItem, info=" + info + ", mOriginateIndexOfDraggingApp=" + originateIndex);
        if (isInZone(info)) {
            final View view = findChildViewForInfo(info);
            launcher.getAppContext().refreshIconDelayed((ItemIcon) view);
        } else {
            if (originateIndex >= 0) {
                // add the view back to the shortcut zone after a 200ms delay
                final View newIcon = createIconView(info, View.VISIBLE);
                newIcon.postDelayed(new ShortcutDropRunnable(this, newIcon), 200);
            } else {
                Log.e(TAG, "restoreUninstallingItem, but it's position is miss!");
            }
        }
    }

    /**
     * Clearing the flag ends the loop at its next tick, and each animatable icon is reset to its
     * rest state.
     */
    protected final void stopWobble() {
        iconsAnimating = false;
        final int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View view = getChildAt(i);
            if (view instanceof Animatable) {
                final Animatable iconAnim = (Animatable) view;
                iconAnim.reset();
            }
        }
    }

    /**
     * For drags from elsewhere, the leave hook onDragOver runs so insertSuccess does not carry into the next
     * drag.
     */
    @Override
    public final void onDrop(DragObject d) {
        // Any pending hover action is dropped once the drag ends here.
        if (dragOverAlarm.isActive()) {
            dragOverAlarm.cancel();
        }

        if (dragEnterAlarm.isActive()) {
            dragEnterAlarm.cancel();
        }

        if (d.dragSource != this) {
            onDragOver(d);
        }
    }

    /**
     * Hands a drop to another target. Folders and widgets go to the workspace. A shortcut dropped
     * over a visible icon that is itself a DropTarget, within its hit rect shrunk by 10 dp per
     * side, goes to that icon if it accepts the drop. Null means no delegate.
     */
    @Override
    public final DropTarget getDropDelegate(DragObject d) {
        int childCount = getChildCount();

        boolean chossAppzone = d.dragInfo instanceof FolderInfo
                || d.dragInfo instanceof AppWidgetItemInfo;
        if (chossAppzone) {
            return launcher.getWorkspace();
        } else if (d.dragInfo instanceof ShortcutInfo && childCount > 0) {
            // Bounds are not needed here, so null is passed and only the centre is computed.
            dragPosition = computeDragPosition(d.dragX, d.dragY, d.xOffset, d.yOffset, d.dragView, dragPosition, null);
            getLocationInDragLayer(launcherOffset);
            dragPosition[0] -= launcherOffset[0];
            dragPosition[1] -= launcherOffset[1];

            int childIndex = (int) pixelToCellX(dragPosition[0]);
            View child = getChildAtCell(childIndex);

            if (child != null && child.getVisibility() == View.VISIBLE && child instanceof DropTarget) {
                Rect r = new Rect();
                child.getHitRect(r);
                int prl = (int) (10 * densityScale);
                r.inset(prl, prl);
                if (r.contains((int) dragPosition[0], (int) dragPosition[1])) {
                    DropTarget delegate = (DropTarget) child;
                    Log.d(TAG, "delegate = " + delegate);
                    if (delegate.acceptsDrop(d)) {
                        return delegate;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Final drop handling for app and folder items; other items return true at once. It clears
     * insertSuccess, saves moved icons, cancels the hover alarms, and reveals the dropped icon,
     * either by animating the drag view into its cell or by showing it directly.
     */
    @Override
    public final boolean isHitBy(DragObject d) {
        Log.d(TAG, " --- onDrop: title is " + ((ItemInfo) d.dragInfo).title);
        
        if (!isAppOrFolderInfo(d.dragInfo)) {
            return true;
        }

        ItemInfo info = (ItemInfo) d.dragInfo;
        if (insertSuccess && !isInZone(info)) {
            Log.e(TAG, "onDrop: mInsertSuccess is true, but can't find the info in ShortcutAppZone2");
        }
        
        insertSuccess = false;
        
        saveApplicationPositions();
        
        if (dragOverAlarm.isActive()) {
            dragOverAlarm.cancel();
        }
        if (dragEnterAlarm.isActive()) {
            dragEnterAlarm.cancel();
        }
        
        boolean isFileExist = isInZone(info);
        if (isFileExist) {
            final ItemIcon newIcon = (ItemIcon) findChildViewForInfo(info);
            if (!animateToZone(d, newIcon)) {
                newIcon.setVisibility(View.VISIBLE);
                // The reflection is shown again only under the reflection theme, where
                // createIconView made it visible.
                if (ThemedIconUtilities.isFavoriteReflection()) {
                    newIcon.reflectionView.setVisibility(View.VISIBLE);
                }
            }
        }

        if (logEnabled) {
            dumpChildren("onDrop");
        }
        
        return true;
    }

    /**
     * findTargetView may return null, which adjustChild treats as a no-op.
     */
    protected final void updateDragTarget(DragObject d) {
        final View moveTarget = findTargetView(d);
        adjustChild(d, moveTarget);
    }
    
    @Override
    public final boolean isDropEnabled() {
        // The zone takes drops only while the launcher is in sorting mode.
        return launcher.isSortingMode();
    }

    /**
     * Every child must be an ItemIcon; it becomes long-clickable, uses this zone as its drop
     * target, and its tag joins childInfos. When the count reaches exactly 5, each info's
     * lastPosition is set to the per-icon content width and the title is reapplied. Example: width
     * 1080 with 40 px padding on each side gives 200.
     */
    @Override
    public void onChildViewAdded(View parent, View child) {
        super.onChildViewAdded(parent, child);

        ItemIcon ia = (ItemIcon) child;
        ia.setLongClickable(true);
        ia.setDropTarget(this);
        
        childInfos.add((ItemInfo)child.getTag());
        
        final int childCount = getChildCount();
        if (childCount == 5) {
            int w = (getMeasuredWidth() - getPaddingLeft() - getPaddingRight()) / childCount;
            for (int i = 0; i < childCount; i++) {
                ItemIcon ic = (ItemIcon) getChildAt(i);
                if (ic != null) {
                    ItemInfo ii = (ItemInfo) ic.getTag();
                    ii.lastPosition = w;
                    ic.setTitle(ii.title);
                }
            }
        }
    }
    
    /**
     * Drops the tag from childInfos. At a count of 5, each remaining icon's lastPosition goes back
     * to -1 and its title is reapplied; the departing view is skipped by identity in case it is
     * still counted.
     */
    @Override
    public void onChildViewRemoved(View parent, View child) {
        super.onChildViewRemoved(parent, child);
        childInfos.remove((ItemInfo)child.getTag());

        final int childCount = getChildCount();
        if (childCount == 5) {
            for (int i = 0; i < childCount; i++) {
                ItemIcon ic = (ItemIcon) getChildAt(i);
                if (ic != null && ic != child) {
                    ItemInfo ii = (ItemInfo) ic.getTag();
                    ii.lastPosition = -1;
                    ic.setTitle(ii.title);
                }
            }
        }
    }

    /**
     * Once per instance, after the workspace has a first page, sets equal side padding so the
     * icons line up with that page's cells: the page's left padding, plus half the screen margin
     * around the page, minus half the cell spacing. Example: screen 1080, page width 1000, page
     * padding 20 and spacing 16 give 20 + 40 - 8 = 52.
     */
    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        if (cellSpacing2 < 0 && launcher != null) {
            final Workspace workspace = launcher.getWorkspace();
            if (workspace != null) {
                CellLayout cell = (CellLayout) workspace.getChildAt(0);
                if (cell != null) {
                    cellSpacing2 = Math.max(cell.getCellSpacing(), 0);
                    int width = cell.getMeasuredWidth();
                    int offsetY = (LauncherApplication.getScreenWidth() - width) / 2;
                    int offsetX = cell.getPaddingLeft() + offsetY - (cellSpacing2 / 2);
                    setPadding(offsetX, getPaddingTop(), offsetX, getPaddingBottom());
                }
            }
        }

        super.onMeasure(widthSpec, heightSpec);
    }

    /**
     * childInfos is emptied along with the children so isInZone finds nothing afterwards.
     */
    @Override
    public void removeAllViewsInLayout() {
        super.removeAllViewsInLayout();
        childInfos.clear();
    }

    /**
     * Slot offsets for even and odd icons; updateWobble swaps them during each pass.
     */
    private int wobbleOffsetA = 0, wobbleOffsetB = 1;
    /**
     * Posted every 60 ms by updateWobble to run the next wobble step.
     */
    private Runnable wobbleRunnable = new PendingUpdateRunnable(this);
    
    /**
     * Posted 325 ms after a reorder in adjustChild; allowAdjust stays false until then.
     */
    Runnable adjustChildRunnable = new ZoneRefreshRunnable(this);
}
