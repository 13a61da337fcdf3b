/*
 * Shows the items of one user folder as icons in a MiniGrid of at most 16 cells, and keeps the
 * folder's item list, the grid's children and the saved positions in step while icons are dragged
 * in, out and within the folder. bindFolder sorts the folder's list and builds one icon per item.
 * The drag callbacks then insert a foreign item, reorder an item already here, or take a leaving
 * item out of the folder. onItemDropped and isHitBy finish the drag by saving changed cell
 * positions through LauncherModel. The flags insertSuccess, originateIndex, canAdjust, pendingDrop
 * and acceptingDrops carry state between these callbacks, and setLauncher must run before
 * bindFolder because building icons goes through the launcher.
 */
package com.vivo.launcher.classic;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.vivo.launcher.Animatable;
import com.vivo.launcher.DeleteDropTarget;
import com.vivo.launcher.DragController;
import com.vivo.launcher.DragObject;
import com.vivo.launcher.DragView;
import com.vivo.launcher.DropTarget;
import com.vivo.launcher.ItemDropCallback;
import com.vivo.launcher.R;
import com.vivo.launcher.model.LauncherModel;
import com.vivo.launcher.spirit.DownloadAppIcon;
import com.vivo.launcher.spirit.DownloadInfo;
import com.vivo.launcher.spirit.ItemIcon;
import com.vivo.launcher.spirit.ItemInfo;
import com.vivo.launcher.spirit.ShortcutIcon;
import com.vivo.launcher.spirit.ShortcutInfo;
import com.vivo.launcher.spirit.UserFolderInfo;
import com.vivo.launcher.widget.MiniGrid;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Serves as the drag source for its own icons, as a drop target for shortcut drags, and as the
 * owner of a looping shake animation of its children.
 */
public class UserFolderGridView2 extends MiniGrid implements ItemDropCallback, com.vivo.launcher.spirit.DropTarget, DropTarget {

    /**
     * True from startAnimationIfVisible until stopAnimation; animateChildren does its work and
     * posts the next frame only while this is set.
     */
    boolean animating;

    /**
     * Set by bindFolder, which also registers this grid with the folder; the drop handlers remove
     * items through it and read its item count to decide whether the folder itself must go.
     */
    UserFolderInfo folderInfo = null;

    /**
     * The same list object as folderInfo.items, assigned and not copied, so inserts and moves made
     * here change the folder's own list.
     */
    private ArrayList items = null;

    private ItemComparator itemComparator = new ItemComparator();
    private ClassicLauncherFragment launcher = null;
    private DragController dragController = null;
    private ItemClickCallback itemClickListener = null;
    /**
     * Reported by acceptsDrop while the grid is visible; onDragOver clears it once the dragged
     * item is taken out of the folder, and enableDrop sets it again.
     */
    private boolean acceptingDrops = true;
    /**
     * Set when onDragEnter or onDragExit inserts an item dragged from another source; acceptsDrag
     * accepts such items only while this is true, and isHitBy, onDragEnter and onDragOver reset
     * it.
     */
    private boolean insertSuccess = false;
    /**
     * Reused buffer for the drop animation's target point, so isHitBy does not allocate one per
     * drop.
     */
    private int[] dragOffset = new int[2];
    /**
     * Cell index the dragged item had before onDragOver removed it from the folder; -1 means there
     * is no position to restore, which onDownloadCanceled and restoreUninstallingItem check.
     */
    int originateIndex = -1;
    /**
     * Gate for reordering in onDragExit; each adjustment clears it and posts adjustRunnable 325 ms
     * later, and allowAdjust is the only method here that sets it back to true.
     */
    boolean canAdjust = true;
    private Runnable adjustRunnable = new AdjustRunnable(this);
    /**
     * Set by isHitBy when it starts animating the drag view into a cell; while set, onItemDropped
     * does not make the dragged icon visible itself.
     */
    boolean pendingDrop = false;
    /**
     * Shake directions kept across frames; they start as 0 and 1 and animateChildren swaps them at
     * the start of each group of children.
     */
    private int evenShakeDirection = 0;
    private int oddShakeDirection = 1;
    private Runnable shakeRunnable = new ShakeRunnable(this);

    public UserFolderGridView2(Context context) {
        this(context, null);
    }

    public UserFolderGridView2(Context context, AttributeSet set) {
        this(context, set, 0);
    }

    public UserFolderGridView2(Context context, AttributeSet set, int defStyle) {
        super(context, set, defStyle);
        // onDragEnter and onDragExit insert a foreign item only while the child count is below
        // this limit.
        maxCount = 16;
        setVerticalGap(context.getResources().getDimensionPixelSize(R.dimen.userfolder_verticalspacing));
        staggerAnimation = true;
        setFocusable(false);
    }

    /**
     * Finds the child to place the dragged item next to. Each child's hit rect is shrunk by 10 px
     * on every side, so a point in the gap between two cells hits neither: a rect of (0,0,100,120)
     * is tested as (10,10,90,110), and x = 5 misses it. Failing that, the last cell is returned
     * when the point lies beyond it, and null otherwise.
     */
    private View findChildAt(float x, float y, float xOffset, float yOffset) {
        // Adds the scroll offset so the touch point is compared in the same content coordinates as
        // the child hit rects.
        int testx = (int) (getScrollX() + x);
        int testy = (int) (getScrollY() + y);
        Rect r = new Rect();
        int layoutDelta = 10;
        View child;
        // Try to find a child that we can place the dragged item relative to
        int len = getChildCount();
        for (int i = 0; i < len; ++i) {
            child = getChildAt(i);
            child.getHitRect(r);
            r.left += layoutDelta;
            r.right -= layoutDelta;
            r.top += layoutDelta;
            r.bottom -= layoutDelta;
            // Only visible, not animating and not locked children qualify, so a cell that is still
            // moving is never chosen as the target.
            if (r.contains(testx, testy) && child.getVisibility() == View.VISIBLE &&
                    child.getAnimation() == null && !isLocked(child)) {
                return child;
            }
        }

        // try to place the last element in the gridview
        child = this.getChildAtCell(this.getChildCount() -1);
        if (child != null && child.getVisibility() == View.VISIBLE &&
                child.getAnimation() == null && !isLocked(child)) {

            // The point is shifted back by the drag offsets before it is compared with the last
            // child's edges.
            int actualX = (int) (testx - xOffset);
            int actualY = (int) (testy - yOffset);
            // Example with the last child at left 200, top 300, bottom 400: a point of (250, 350)
            // is right of and below its top-left corner and returns it; (100, 350) is left of it
            // but not below its bottom, so null is returned.
            if (actualX > child.getLeft() && actualY > child.getTop()
                    || actualX < child.getLeft() && actualY > child.getBottom()) {
                return child;
            }
        }

        return null;
    }

    static void allowAdjust(UserFolderGridView2 view) {
        view.canAdjust = true;
    }

    /**
     * Debug logging only; it casts every child's tag to ShortcutInfo.
     */
    private void dumpChildren(String prefix) {
        Log.d("demoLauncher.UserFolderGridView", prefix + ", dump children start >>>>>>>>>>>>>>>>");
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            ShortcutInfo info = (ShortcutInfo) getChildAt(i).getTag();
            Log.d("demoLauncher.UserFolderGridView", "i = " + i + ", title = " + info.title + ", cellX = "
                    + info.cellX);
        }
        Log.d("demoLauncher.UserFolderGridView", prefix + ", dump children end <<<<<<<<<<<<<<<<");
    }

    /**
     * Clears pendingDrop, so a later failed drop makes the dragged icon visible again in
     * onItemDropped.
     */
    static void clearPendingDrop(UserFolderGridView2 view) {
        view.pendingDrop = false;
    }

    /**
     * Returns the index of the child that covers the given x position,
     * or the last index if no child covers it.
     */
    private int findInsertIndex(int x) {
        // Only the x position is tested, and children are scanned in index order, so the first
        // child whose horizontal span contains x wins; with spans 0-100 and 100-200, x = 100 gives
        // index 0 because both bounds are inclusive. With no children this returns -1, which
        // callers clamp to 0.
        int testX = x + getScrollX();
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (testX >= child.getLeft() && testX <= child.getRight()) {
                return i;
            }
        }
        return childCount - 1;
    }

    /**
     * Clears originateIndex so a later cancel or restore finds no recorded position.
     */
    static void onItemAdded(UserFolderGridView2 view) {
        view.originateIndex = -1;
    }

    /**
     * Persists the cell index of every child whose layout params are marked as moved, with
     * folderInfo.itemId as the container; it runs at the end of onItemDropped and inside isHitBy,
     * and needs launcher and folderInfo to be set.
     */
    private void saveApplicationPositions() {
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            ItemIcon icon = (ItemIcon) getChildAt(i);
            ItemInfo info = icon.itemInfo;
            MiniGrid.LayoutParams lp = (MiniGrid.LayoutParams) icon.getLayoutParams();
            // Only children whose position changed are written, each at its current cell index
            // inside this folder. The flag is cleared first so the same move is not written twice.
            if (lp.positionChanged) {
                Log.d("demoLauncher.UserFolderGridView",
                        "--- saveApplicationPosition: title is " + info.title + ", lp = " + lp);
                lp.positionChanged = false;
                LauncherModel.moveItemInWorkspace(launcher.getLauncherContext(), info, folderInfo.itemId, 0L, getCellIndex(icon, this), 0);
            }
        }
    }

    /**
     * Advances the shake animation of all children and reschedules itself
     * while animating. The shake direction alternates between rows.
     */
    final void animateChildren() {
        if (animating) {
            int childCount = getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = getChildAt(i);
                if (child != null && child instanceof Animatable) {
                    Animatable animatable = (Animatable) child;
                    // column runs from 0 to SLOT_TABLE.length - 1. Each time it returns to 0 the two
                    // directions swap, so consecutive groups shake in opposite senses, and within
                    // a group even and odd indexes also differ.
                    int column = i % Animatable.SLOT_TABLE.length;
                    if (column == 0) {
                        int tmp = evenShakeDirection;
                        evenShakeDirection = oddShakeDirection;
                        oddShakeDirection = tmp;
                    }
                    if (animatable.isPositioned()) {
                        animatable.stepSlot();
                    } else if (i % 2 == 0) {
                        animatable.setSlot(column, evenShakeDirection);
                    } else {
                        animatable.setSlot(column, oddShakeDirection);
                    }
                }
            }
            // A frame is posted only while animating is set, so once stopAnimation clears it this
            // method schedules nothing further.
            postDelayed(shakeRunnable, 60L);
        }
    }

    @Override
    public final void onItemDropped(View dropTarget, DragObject dragObject,
            boolean success) {
        if (dropTarget instanceof DeleteDropTarget) {
            return;
        }

        ShortcutInfo dragInfo = (ShortcutInfo) dragObject.dragInfo;
        ShortcutIcon dragView = findIconForItem(dragInfo);
        Log.d("demoLauncher.UserFolderGridView", "onDropCompleted, success ? " + success + ", title is "
                + dragInfo.title);
        Log.d("demoLauncher.UserFolderGridView", "onDropCompleted, drop target is " + dropTarget);
        // A drop back onto this grid skips straight to the visibility and save steps below.
        if (this != dropTarget) {
            if (!success) {
                // When the shortcut app zone had inserted the item during this drag, it is told
                // through onItemChanged that the drop failed.
                if (launcher.shortcutAppZone.insertSuccess) {
                    Log.d("demoLauncher.UserFolderGridView", "call favoriteDragEnd"
                                    + " from UserFolderGridView -- onDropCompleted failed");
                    launcher.shortcutAppZone.onItemChanged((ItemInfo) dragObject.dragInfo);
                }

                // A negative index means the item's icon is no longer in this grid, which is the
                // case after onDragOver took it out of the folder.
                int index = getCellIndex(dragView, this);
                if (index < 0) {
                    Log.d("demoLauncher.UserFolderGridView", "Drag failed, drop the icon to the"
                                    + " current screen of the desktop");
                    // if drag over desktop, try to add the item to current screen
                    if (dropTarget != launcher.getWorkspace() && launcher.addToCurrentScreen(dragInfo,
                            dragObject.dragView.getLeft() + dragObject.dragView.getTranslationX(),
                            dragObject.dragView.getTop() + dragObject.dragView.getTranslationY())) {
                        // An open folder is removed only after it is dismissed; a closed one is
                        // removed at once, and only when it holds one item or none.
                        if (launcher.isUserFolderOpen()) {
                            Log.d("demoLauncher.UserFolderGridView", "remove user folder after dismiss");
                            launcher.removeUserFolderAfterDismiss();
                        } else {
                            Log.d("demoLauncher.UserFolderGridView", "remove user folder directly");
                            if (folderInfo.items.size() <= 1) {
                                Log.d("demoLauncher.UserFolderGridView", "remove user folder");
                                launcher.removeUserFolder(folderInfo, true);
                            }
                        }
                    } else {
                        Log.i("demoLauncher.UserFolderGridView", "Drag failed, but the dragging app is not in"
                                        + " the originate grid view,we add it to the"
                                        + " originate grid view, the mOriginateIndexOfDraggingApp is "
                                        + originateIndex);
                        // Without a recorded origin the item is not put back anywhere and only an
                        // error is logged; with one it returns to that index and a toast is shown.
                        if (originateIndex >= 0) {
                            String moveFailedString =
                                getResources().getString(R.string.icon_move_failed);
                            Toast.makeText(launcher.getLauncherContext(), moveFailedString,
                                    Toast.LENGTH_SHORT).show();
                            folderInfo.addItemAt(originateIndex, dragInfo);
                        } else {
                            Log.e("demoLauncher.UserFolderGridView",
                                    "drop failed, shold add the originate item to shortcut app zone, but the "
                                            + "mOriginateIndexOfDraggingApp < 0");
                        }
                    }
                }

                // The folder icon's preview is refreshed after every failed drop on another
                // target, whatever branch ran above.
                folderInfo.folderIcon.refreshPreview();
            } else {
                // The icon is still here but the drop landed in another folder's target, so the
                // item is removed from this folder to avoid it being in both.
                if (getCellIndex(dragView, this) >= 0) {
                    if (dropTarget.getTag() != folderInfo) {
                        Log.i("demoLauncher.UserFolderGridView", "drag successfully, so the dragging app should be "
                                        + "in the new app grid view, but originate girdvew also"
                                        + " have the dragging app, so remove it");
                        folderInfo.removeItem(dragInfo);
                   }
                }

                // folder is empty, remove it from workspace
                if (folderInfo.items.size() <= 1) {

                    if (launcher.isUserFolderOpen()) {
                        Log.d("demoLauncher.UserFolderGridView", "remove user folder after dismiss");
                        launcher.removeUserFolderAfterDismiss();
                    } else {

                        Log.d("demoLauncher.UserFolderGridView", "remove user folder directly");

                        if (folderInfo.items.size() <= 1) {
                            Log.d("demoLauncher.UserFolderGridView", "remove user folder");
                            launcher.removeUserFolder(folderInfo, true);
                        }
                    }
                }
            }
        }

        // Restores the source icon hidden during the drag; this is skipped while isHitBy's drop
        // animation has set pendingDrop.
        if (!success && !pendingDrop && dragView != null) {
            dragView.setVisibility(View.VISIBLE);
        }

        dumpChildren("onDropCompleted");

        saveApplicationPositions();
        originateIndex = -1;
    }

    public final void setItemClickListener(ItemClickCallback callback) {
        itemClickListener = callback;
    }

    public final void setLauncher(ClassicLauncherFragment launcher) {
        this.launcher = launcher;
    }

    public final void setDragController(DragController dragController) {
        this.dragController = dragController;
    }

    /**
     * Rebinds the grid to a folder. Because the items are added in sorted order and each goes to
     * its cellX, cellX values 0, 1, 2 give cells 0, 1, 2, while a cellX larger than the current
     * child count is appended at the end by addItemAt.
     */
    final void bindFolder(UserFolderInfo folderInfo) {
        this.folderInfo = folderInfo;
        folderInfo.setGridView(this);
        // Sorting also reorders the folder's own list. The views are then rebuilt from scratch
        // with the grid's animation off.
        this.items = folderInfo.items;
        Collections.sort(items, itemComparator);
        if (items != null) {
            Log.d("demoLauncher.UserFolderGridView", "layoutContent, dump item list start >>>>>>>>>>>>>>>>");
            int size = items.size();
            for (int i = 0; i < size; i++) {
                ShortcutInfo info = (ShortcutInfo) items.get(i);
                Log.d("demoLauncher.UserFolderGridView", "i = " + i + ", title = " + info.title + ", cellX = "
                        + info.cellX);
            }
            Log.d("demoLauncher.UserFolderGridView", "layoutContent, dump item list end <<<<<<<<<<<<<<<<");
            disableAnimation();
            removeAllViews();
            int count = items.size();
            for (int i = 0; i < count; i++) {
                addItem((ShortcutInfo) items.get(i));
            }
            enableAnimation();
        }
    }

    /**
     * Puts a canceled download back into the folder only when a drag origin was recorded; it is
     * re-added through addItem, not at the recorded index.
     */
    final void onDownloadCanceled(DownloadInfo info) {
        Log.d("demoLauncher.UserFolderGridView", "delete download app canceled, info=" + info
                        + ", mOriginateIndexOfDraggingApp=" + originateIndex);
        if (originateIndex >= 0) {
            folderInfo.addItem(info);

            originateIndex = -1;
        } else {
            Log.e("demoLauncher.UserFolderGridView", "delete download app canceled, but position miss!");
        }
    }

    /**
     * The item is re-added 200 ms later through GridAddRunnable; originateIndex is checked here
     * but not cleared.
     */
    final void restoreUninstallingItem(final ItemInfo info) {
        Log.d("demoLauncher.UserFolderGridView", "restoreUninstallingItem, info=" + info
                        + ", mOriginateIndexOfDraggingApp=" + originateIndex);
        if (originateIndex >= 0) {
            postDelayed(new GridAddRunnable(this, info), 200);
        } else {
            Log.e("demoLauncher.UserFolderGridView", "restoreUninstallingItem, but position miss!");
        }
    }

    /**
     * Adds an item to the grid at the position given by its cellX.
     * @param info item to add to the grid
     */
    public final void addItem(ShortcutInfo info) {
        addItemAt(info, info.cellX);
    }

    /**
     * Creates the icon with the download layout for DownloadInfo items and the plain layout
     * otherwise, then inserts it into the grid.
     */
    public final void addItemAt(ShortcutInfo info, int index) {
        View child = null;
        if (info instanceof DownloadInfo) {
            child = (DownloadAppIcon) launcher.createItemIcon(R.layout.userfolder_download_application, this,
                    (DownloadInfo) info);
        } else if (info instanceof ShortcutInfo) {
            child = launcher.createItemIcon(R.layout.userfolder_application, this, info);
        }

        // A selected item is kept hidden while the folder is open.
        if (info.selected && launcher.isUserFolderOpen()) {
            child.setVisibility(View.INVISIBLE);
        }

        child.setLongClickable(true);
        ((ItemIcon) child).setDropTarget(this);

        if (child != null) {
            int childCount = getChildCount();
            // An index past the end is appended instead: index 7 with 5 children inserts at 5.
            if (index <= childCount) {
                addToGridAt(child, index);
            } else {
                Log.w("demoLauncher.UserFolderGridView", "add item, but index bigger than childCount,"
                                + " index is " + index + ", child count is " + childCount);
                addToGridAt(child, childCount);
            }
        }

        Log.d("demoLauncher.UserFolderGridView", "add child, title is " + info.title + ", index is " + index);
    }

    /**
     * Pulses each shortcut icon whose info reports a notification change, unless that info hides
     * notifications.
     */
    final void updateIcons(boolean animate) {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View v = getChildAt(i);
            if (v != null) {
                if (v instanceof ShortcutIcon) {
                    ShortcutIcon icon = (ShortcutIcon) v;
                    ShortcutInfo info = (ShortcutInfo) icon.getTag();
                    if (info != null && info.updateNotification(animate)) {
                        if (!info.hideNotification) {
                            icon.startPulse();
                        }
                    }
                }
            }
        }
    }

    /**
     * Also fills the base point that isHitBy adds the cell position to.
     */
    @Override
    public final void getLocationInDragLayer(int[] loc) {
        launcher.getDragLayer().getLocationInDragLayer(this, loc);
    }

    @Override
    public final boolean isDropEnabled2() {
        return false;
    }

    /**
     * Forwards a long click on a shortcut icon to the listener as an item click; always returns
     * false.
     */
    @Override
    protected final boolean onItemLongClick(View v) {
        if (itemClickListener != null && v instanceof ShortcutIcon) {
            ItemClickCallback listener = itemClickListener;
            v.getTag();
            listener.onItemClick(v);
        }
        return false;
    }

    @Override
    public final boolean onDrop(View view, ItemInfo info) {
        launcher.getDragController().startDragWithViewBitmap(view, this, info, DragController.MODE_HIDE_SOURCE);

        originateIndex = -1; // if item is dropped, can't be restored.
        return true;
    }

    @Override
    public final boolean acceptsDrag(DragObject dragObject) {
        Log.d("demoLauncher.UserFolderGridView", "acceptDrop----->" + this.toString());
        boolean returnValue = false;
        if (dragObject.dragInfo instanceof ShortcutInfo) {
            if (dragObject.dragSource != this) { // the item is not the same folder
                if (insertSuccess) {
                    Log.d("demoLauncher.UserFolderGridView", "acceptDrop, insert success, so return true");
                    returnValue = true;
                } else {
                    Log.d("demoLauncher.UserFolderGridView", "acceptDrop, insert failed, so return false");
                    returnValue = false;
                }
            } else {
                Log.d("demoLauncher.UserFolderGridView",
                        "The app is dropped in the oritinate grid view, so accepDrop it, return true");
                returnValue = true;
            }
        }
        return returnValue;
    }

    public final void enableDrop() {
        acceptingDrops = true;
    }

    @Override
    public final void onDragEnter(DragObject dragObject) {
        Log.d("demoLauncher.UserFolderGridView", "onDragEnter----->" + this.toString());
        if (dragObject.dragInfo instanceof ShortcutInfo) {
            insertSuccess = false;
            ShortcutInfo info = (ShortcutInfo) dragObject.dragInfo;
            Log.d("demoLauncher.UserFolderGridView", "onDragEnter, tile is " + info.title);
            ShortcutIcon view = findIconForItem(info);
            int index = getCellIndex(view, this);
            int childCount = getChildCount();
            // only add new shortcut view when the dragging item is not in the user folder
            if (index < 0) {
                if (childCount < this.maxCount) {
                    int x = dragObject.dragX;
                    int y = dragObject.dragY;
                    int insertIndex = findInsertIndex(x);
                    Log.d("demoLauncher.UserFolderGridView", "insertIndex is " + insertIndex);
                    addItemAt(info, Math.max(insertIndex, 0));
                    // The list insert uses the same clamped index as the view insert, so list
                    // order keeps matching grid order.
                    items.add(Math.max(insertIndex, 0), info);
                    insertSuccess = true;
                } else {
                    Log.w("demoLauncher.UserFolderGridView", "onDragEnter, current child count is " + childCount
                            + ", Max App Count is " + maxCount);
                }
            } else {
                Log.w("demoLauncher.UserFolderGridView", "onDragEnter, draging item's index is " + index);
            }
        }
    }

    /**
     * Removes the icon of the given item from the grid.
     */
    public final void removeItem(ShortcutInfo info) {
        Log.w("demoLauncher.UserFolderGridView", "remove item, title is " + info.title);
        View child = findIconForItem(info);
        // Icons not found or already detached are left alone.
        if (child != null && child.getParent() != null) {
            removeFromGrid(child);
        }
    }

    /**
     * Every icon scales in over 600 ms with a bounce interpolator while its title fades in after
     * 200 ms. Rows are staggered by cellY times 100 ms, so row 0 starts at once and row 2 after
     * 200 ms; GridFadeListener on the outer set receives fadeBackground.
     */
    public final void playEnterAnimation(boolean fadeBackground) {
        final int childCount = this.getChildCount();

        AnimatorSet animatorSet = new AnimatorSet();
        for (int i = 0; i < childCount; ++i) {
            ItemIcon iconView = (ItemIcon) this.getChildAt(i);
            MiniGrid.LayoutParams lp = (MiniGrid.LayoutParams) iconView.getLayoutParams();

            AnimatorSet singleIconAnimatorSet = new AnimatorSet();
            final ValueAnimator iconAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
            iconAnimator.setInterpolator(new CustomBounceInterpolator());
            iconAnimator.setDuration(600);
            iconAnimator.addUpdateListener(new IconScaleUpdateListener(this, iconView));
            singleIconAnimatorSet.play(iconAnimator);
            ObjectAnimator textAnimator = ObjectAnimator.ofFloat(iconView.titleView, "alpha",
                    new float[] {
                            0.0f, 1.0f
                    });
            textAnimator.setStartDelay(200);
            singleIconAnimatorSet.play(textAnimator);
            singleIconAnimatorSet.setStartDelay(lp.cellY * 100);
            singleIconAnimatorSet.addListener(new IconScaleAnimatorListener(this, iconView));
            animatorSet.play(singleIconAnimatorSet);
        }

        animatorSet.addListener(new GridFadeListener(this, fadeBackground));
        animatorSet.start();
    }

    /**
     * Matches by identity of the view tag and returns null when no child carries this info;
     * callers pass the result to getCellIndex to test whether the item is in this grid.
     */
    public final ShortcutIcon findIconForItem(ShortcutInfo info) {
        ShortcutIcon tmpIcon = null;
        final int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if(child.getTag() == info) {
                tmpIcon = (ShortcutIcon)child;
                break;
            }
        }

        return tmpIcon;
    }

    final void hideChildren() {
        final int childCount = getChildCount();
        for (int i = 0; i < childCount; ++i) {
            getChildAt(i).setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public final void onDragOver(DragObject dragObject) {
        if (dragObject.dragInfo instanceof ShortcutInfo) {
            ShortcutInfo info = (ShortcutInfo) dragObject.dragInfo;
            Log.d("demoLauncher.UserFolderGridView", "onDragExit, title is " + info.title);
            ShortcutIcon view = findIconForItem(info);
            int index = getCellIndex(view, this);
            if (index >= 0) {
                originateIndex = index;
                insertSuccess = false;
                folderInfo.removeItem(info);

                launcher.setFolderDirty(true);
                acceptingDrops = false;
                Log.d("demoLauncher.UserFolderGridView", "onDragExit, mOriginateIndexOfDraggingApp is "
                        + originateIndex);
            }
        }
    }

    /**
     * Only children tagged with DownloadInfo are refreshed; their views are cast to
     * DownloadAppIcon.
     */
    public final void refreshDownloadIcons() {
        final int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = getChildAt(i);
            if (view.getTag() instanceof DownloadInfo) {
                ((DownloadAppIcon) view).refreshData();
            }
        }
    }

    @Override
    public final boolean acceptsDrop(DragObject dragObject) {
        boolean result = false;
        if (this.getVisibility() != View.VISIBLE) {
            result = false;
        } else {
            result = acceptingDrops;
        }

        return result;
    }

    /**
     * The animating check keeps a second call from starting a second frame loop.
     */
    protected final void startAnimationIfVisible() {
        if (this.getVisibility() == View.VISIBLE && !animating) {
            animating = true;
            animateChildren();
        }
    }

    @Override
    public final void onDragExit(DragObject dragObject) {
        if (dragObject.dragInfo instanceof ShortcutInfo) {
            Log.d("demoLauncher.UserFolderGridView", "onDragOver, title is " + ((ShortcutInfo) dragObject.dragInfo).title);

            if (canAdjust) {
                View targetView = findChildAt(dragObject.dragX, dragObject.dragY, dragObject.xOffset, dragObject.yOffset);
                if (targetView == null) {
                    // No suitable child under the pointer means no change, and canAdjust stays set
                    // so the next call tries again.
                    return;
                }

                int targetIndex = indexInGrid(targetView);
                if (targetIndex < 0) {
                    Log.e("demoLauncher.UserFolderGridView", "adjust icon, targetIndex < 0");
                    return;
                }

                ShortcutInfo info = (ShortcutInfo) dragObject.dragInfo;
                ShortcutIcon view = findIconForItem(info);
                int originateIndex = indexInGrid(view);

                Log.d("demoLauncher.UserFolderGridView", "adjustChild originateIndex = " +originateIndex
                        + " targetIndex = " + targetIndex);

                if (originateIndex < 0) {
                    // the item is not in this grid yet, add it at the target position
                    if (getChildCount() < maxCount) {
                        Log.d("demoLauncher.UserFolderGridView", "adjustChild insert an item to shortcut "
                                        + "applications bar, the insert index is " + targetIndex);
                        addItemAt(info, Math.max(targetIndex, 0));
                        items.add(Math.max(targetIndex, 0), info);
                        insertSuccess = true;
                    }
                } else {
                    // the dragging item is already in this grid,
                    // just move the item to the target position;
                    if (originateIndex != targetIndex) {
                        moveChildren(originateIndex, targetIndex);
                        // The list is updated after the views so both hold the item at
                        // targetIndex.
                        items.remove(info);
                        items.add(targetIndex, info);
                    }
                }

                // block further adjustments until the delayed runnable re-enables them
                canAdjust = false;
                // Every path that reaches here, even when nothing moved or the grid was full,
                // waits 325 ms before the next adjustment.
                postDelayed(adjustRunnable, 325);
            }
        }
    }

    /**
     * Clears the flag first so no further frame is posted, then returns each animatable child to
     * its rest state.
     */
    protected final void stopAnimation() {
        animating = false;
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child instanceof Animatable) {
                ((Animatable) child).reset();
            }
        }
    }

    @Override
    public final void onDrop(DragObject dragObject) {
    }

    @Override
    public final DropTarget getDropDelegate(DragObject dragObject) {
        return null;
    }

    @Override
    public final boolean isHitBy(DragObject dragObject) {
        boolean result;
        if (!(dragObject.dragInfo instanceof ShortcutInfo)) {
            result = false;
        } else {
            ShortcutInfo info = (ShortcutInfo) dragObject.dragInfo;
            ShortcutIcon icon = findIconForItem(info);
            Log.d("demoLauncher.UserFolderGridView", "ondrop, title is " + info.title);
            int index = getCellIndex(icon, this);
            if (insertSuccess && index < 0) {
                Log.e("demoLauncher.UserFolderGridView",
                        "mInsertSuccess is true, but can't find the shortinfo in UserFolderGrid");
            }
            insertSuccess = false;
            saveApplicationPositions();
            if (index >= 0) {
                DragView dragView = dragObject.dragView;
                boolean animated;
                // animate the drag view into the icon's cell when possible
                if (dragView != null && icon != null && dragView.isDrawn() && icon instanceof ItemIcon) {
                    // The cell position is computed first and added to the grid's place in the
                    // drag layer to get the target point; deferRemoval keeps the drag view alive
                    // while it animates there.
                    pendingDrop = true;
                    MiniGrid.LayoutParams lp = (MiniGrid.LayoutParams) icon.getLayoutParams();
                    computeCellLayout(lp);
                    dragObject.deferRemoval = true;
                    getLocationInDragLayer(dragOffset);
                    dragOffset[0] += lp.posX;
                    dragOffset[1] += lp.posY;
                    launcher.getDragLayer().animateViewIntoPosition(dragObject.dragView, dragOffset, 1.0f, 1.0f,
                            1.0f, new DropAnimationEndRunnable(this, icon), -1);
                    animated = true;
                } else {
                    animated = false;
                }
                if (!animated) {
                    icon.setVisibility(View.VISIBLE);
                }
            }
            folderInfo.folderIcon.refreshPreview();
            result = true;
        }
        return result;
    }

    @Override
    public final boolean isDropEnabled() {
        return launcher.isDropEnabled();
    }
}
