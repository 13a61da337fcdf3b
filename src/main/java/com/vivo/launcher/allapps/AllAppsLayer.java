/*
 * Lays out one shared app list as pages of AllAppsScreen grids and places each item by its rank:
 * page = rank / appsPerScreen, cell = the remainder. bindApps loads the list, and layoutScreens
 * builds all pages once; until then addItems, removeItems and replaceItem leave the pages alone.
 * After that, inserts, removals and hover moves shift single icons across page boundaries,
 * renumber ranks and record the touched index range in minSaveIndex and maxSaveIndex, which
 * saveRange hands to LauncherModel. A drag starts in onDrop(View, ItemInfo), reorders in
 * onDragExit and ends in onItemDropped, which animates the drag view into its cell and saves.
 * animateView shows or hides the layer once data is prepared.
 */
package com.vivo.launcher.allapps;

import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.Region;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vivo.launcher.DeleteDropTarget;
import com.vivo.launcher.DragController;
import com.vivo.launcher.DragEventListener;
import com.vivo.launcher.DragObject;
import com.vivo.launcher.DragScrollCallback;
import com.vivo.launcher.DragView;
import com.vivo.launcher.DropTarget;
import com.vivo.launcher.ItemDropCallback;
import com.vivo.launcher.Launcher;
import com.vivo.launcher.LauncherApplication;
import com.vivo.launcher.R;
import com.vivo.launcher.model.LauncherModel;
import com.vivo.launcher.model.LauncherPreconfigParser;
import com.vivo.launcher.spirit.DownloadInfo;
import com.vivo.launcher.spirit.ItemInfo;
import com.vivo.launcher.spirit.ResourceAppItem;
import com.vivo.launcher.spirit.ShortcutIcon;
import com.vivo.launcher.spirit.ShortcutInfo;
import com.vivo.launcher.widget.MiniGrid;
import com.vivo.launcher.widget.BasePagedView;

import java.util.ArrayList;
import java.util.Collections;

public class AllAppsLayer extends BasePagedView
        implements View.OnClickListener, DragScrollCallback, ItemDropCallback, DropTarget, DragEventListener, com.vivo.launcher.spirit.DropTarget {
    private DragController dragController;
    private DeleteDropTarget deleteTarget;
    /**
     * True once layoutScreens has built the pages. While it is false, addItems, removeItems and
     * replaceItem change only the list; invalidateScreens clears it so the next bindApps rebuilds
     * the pages.
     */
    private boolean dataBound = false;
    /**
     * Set by bindApps and cleared by unbindApps; animateView does nothing while it is false.
     */
    private boolean dataPrepared = false;
    /**
     * In animateView, false leads to showing and true to hiding; the immediate path flips it
     * itself.
     */
    boolean isAnimating = false;
    /**
     * Icons per page. It divides every rank into a page and a cell.
     */
    private int appsPerScreen = 0;
    /**
     * Static, so every instance and every bindApps share one list. After layout, an item's index
     * in it equals its rank, which moveItem and the rank-shifting loops rely on.
     */
    private static ArrayList apps = new ArrayList();
    private ItemPositionComparator comparator = new ItemPositionComparator((byte) 0);
    /**
     * Inclusive list-index range still to be saved by saveRange; -1 in either field means nothing
     * is pending.
     */
    private int minSaveIndex = -1;
    private int maxSaveIndex = -1;
    private LayoutInflater inflater;
    /**
     * Reused buffer for the drop cell position passed to animateViewIntoPosition.
     */
    private int[] dropPosition = new int[2];
    Launcher launcher;
    /**
     * Cleared after each hover move and set back by resetDragOverRunnable; onDragExit does nothing
     * while it is false.
     */
    boolean dragOverEnabled = true;
    /**
     * Scratch objects reused by onDrop so that starting a drag does not allocate them each time.
     */
    private final Rect drawingRect = new Rect();
    private final int[] screenLocation = new int[2];
    /**
     * Passed to every icon's setTitleColor.
     */
    private int dragIconState = -1;
    private int topPadding = 0;
    private int bottomPadding = 0;
    private ShortcutIconAction iconAction;
    private AnimatorSet fadeInAnimator = null;
    private AnimatorSet fadeOutAnimator = null;
    Runnable resetDragOverRunnable = new ResetDragOverRunnable(this);

    public AllAppsLayer(Context context) {
        this(context, null);
    }

    public AllAppsLayer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AllAppsLayer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        Resources res;
        int tPos;
        this.inflater = LayoutInflater.from(context);
        this.iconAction = new ShortcutIconAction(this);
        this.dataBound = false;
        this.pageSetting = 18;
        // A count of zero or less would break the rank divisions, so 24 is used instead.
        this.appsPerScreen = LauncherPreconfigParser.getAppLayerItemCount();
        if (this.appsPerScreen <= 0) {
            this.appsPerScreen = 24;
        }
        res = context.getResources();
        // The top padding clears the status bar plus a margin, and the bottom padding is the sum
        // of two indicator margins; createScreen applies both to every page.
        this.topPadding = LauncherApplication.getStatusBarHeight() + res.getDimensionPixelSize(R.dimen.all_apps_margin_status_bar);
        tPos = res.getDimensionPixelSize(R.dimen.all_apps_margin_indicator);
        this.bottomPadding =  res.getDimensionPixelSize(R.dimen.all_apps_indicate_margine_bottom) + tPos;
    }

    /**
     * Cell within its page: rank 50 with 24 per page on page 2 is cell 2.
     */
    private int localIndex(ShortcutInfo appsItem, int page) {
        return appsItem.rank - (this.appsPerScreen * page);
    }

    /**
     * Every icon gets the shared drag controller, this layer as click listener and dragIconState
     * as title color; callers also set the drop target.
     */
    private ShortcutIcon createIcon(int resId, ViewGroup viewLayer, ShortcutInfo data) {
        ShortcutIcon icon = ShortcutIcon.inflate2(resId, this.launcher, viewLayer, data);
        icon.setDragController(this.dragController);
        icon.setOnClickListener(this);
        icon.setTitleColor(this.dragIconState);
        return icon;
    }

    /**
     * Downloads use the download_icon layout; all other items use shortcut_icon.
     */
    private ShortcutIcon createIconForItem(ShortcutInfo appsItem, ViewGroup viewLayer) {
        if (appsItem instanceof DownloadInfo)
            return createIcon(R.layout.download_icon, viewLayer, appsItem);
        else
            return createIcon(R.layout.shortcut_icon, viewLayer, appsItem);
    }

    /**
     * Needs each list index to equal its rank. Example: rank 2 dragged onto rank 5 moves the items
     * at 3, 4 and 5 down to 2, 3 and 4, and the dragged item takes 5. The list entry then moves
     * from index 2 to index 5, so indices match ranks again.
     */
    private static void moveItem(ShortcutInfo draggedItem, ShortcutInfo targetItem) {
        int originalPos;
        int targetPos;
        int i;
        originalPos = draggedItem.rank;
        targetPos = targetItem.rank;
        if (originalPos == targetPos)
            return;
        draggedItem.rank = targetPos;
        if (originalPos < targetPos) {
            for (i = originalPos + 1; i <= targetPos; i++) {
                ShortcutInfo tmpItem = (ShortcutInfo) apps.get(i);
                tmpItem.rank--;
            }
        } else {
            for (i = originalPos - 1; i >= targetPos; i--) {
                ShortcutInfo tmpItem = (ShortcutInfo) apps.get(i);
                tmpItem.rank++;
            }
        }
        // The removal comes after the rank loop because that loop reads items by their old
        // indices.
        apps.remove(originalPos);
        apps.add(targetPos, draggedItem);
        dumpApps("adjust item tPos");
    }

    private static void dumpApps(String where) {
        int n = apps.size();
        Log.d("vivoLauncher.AllAppsLayer", where + ", dump all apps, count is " + n);
    }

    /**
     * Page from rank by integer division: rank 50 with 24 per page is page 2.
     */
    private int screenIndexOf(ShortcutInfo appsItem) {
        return appsItem.rank / this.appsPerScreen;
    }

    /**
     * Builds the pages once per binding. It is skipped while dataBound is set, so a rebuild needs
     * invalidateScreens first.
     */
    private void layoutScreens() {
        if (apps == null || dataBound) {
            return;
        }
        int n = apps.size();
        if (n == 0) {
            Log.d("vivoLauncher.AllAppsLayer", "no app data");
            return;
        }
        // Drops any old pages before adding a fresh set.
        removeAllViews();
        // Ceiling division: 49 items at 24 per page give 48/24 + 1 = 3 pages; n is at least 1
        // here.
        int screenCount = (n - 1) / appsPerScreen + 1;
        Log.d("vivoLauncher.AllAppsLayer", "add screens, count is " + screenCount);
        for (int i = 0; i < screenCount; i++) {
            AllAppsScreen screen = createScreen();
            addView(screen, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // Sorts before renumbering so the new ranks follow the comparator's order.
        Collections.sort(apps, comparator);
        dumpApps("after sort");
        n = apps.size();
        int count = 0;
        int countFromEnd = n - 1;
        // Ranked items are numbered from the front, unranked (-1) ones from the back
        for (int idx = 0; idx < n; idx++) {
            ShortcutInfo item = (ShortcutInfo) apps.get(idx);
            if (item.rank == -1) {
                // Example: with five items, two of them unranked, the ranked ones get 0, 1 and 2.
                // The first unranked item met gets 4 and the second gets 3.
                item.rank = countFromEnd;
                countFromEnd--;
            } else {
                item.rank = count;
                count++;
            }
        }
        dumpApps("after resort");
        // Every rank may have changed, so the whole list is saved.
        minSaveIndex = 0;
        maxSaveIndex = n - 1;
        saveRange();
        bindIcons();
        dataBound = true;
    }

    /**
     * Puts one icon per item at the page and cell given by its rank; one page per appsPerScreen
     * items must already exist. The list is sorted again because the ranks were just rewritten.
     */
    private void bindIcons() {
        Collections.sort(apps, comparator);
        dumpApps("after order again");
        for (int i = 0, n = apps.size(); i < n; ++i) {
            ShortcutInfo item = (ShortcutInfo) apps.get(i);
            int screen = screenIndexOf(item);
            int index = localIndex(item, screen);
            AllAppsScreen apScreen = (AllAppsScreen) getChildAt(screen);
            // The page's animation is off while each icon is inserted and is turned back on
            // afterwards.
            apScreen.disableAnimation();
            ShortcutIcon view = createIconForItem(item, apScreen);
            view.setDropTarget(this);
            apScreen.addToGridAt(view, index);
            apScreen.enableAnimation();
        }
    }

    private AllAppsScreen createScreen() {
        // Not attached here; the caller adds the screen with MATCH_PARENT layout params.
        AllAppsScreen screen = (AllAppsScreen) inflater.inflate(R.layout.all_apps_screen, this, false);
        // Each page caps its grid at appsPerScreen cells and reports long presses to iconAction.
        screen.setMaxCount(appsPerScreen);
        screen.setPadding(getPaddingLeft(), topPadding, getPaddingRight(), bottomPadding);
        screen.setIconListener(iconAction);
        return screen;
    }

    /**
     * Hands a copy of the whole list and the pending index range to LauncherModel.bindItemsBatch.
     * The range is not reset afterwards, so callers set it again before the next save.
     */
    private void saveRange() {
        Log.d("vivoLauncher.AllAppsLayer", "save---mMinSaveIndex = " + minSaveIndex + ", mMaxSaveIndex = " + maxSaveIndex);
        if (minSaveIndex == -1 || maxSaveIndex == -1) {
            return;
        }
        // A range with min above max saves nothing.
        if (minSaveIndex <= maxSaveIndex) {
            LauncherModel.bindItemsBatch(launcher, minSaveIndex, maxSaveIndex, new ArrayList(apps));
        }
    }

    /**
     * Finds an item's icon from its rank alone, so the rank must already match the cell the icon
     * occupies.
     */
    public final ShortcutIcon getShortcutIcon(ShortcutInfo info) {
        int screenIndex = screenIndexOf(info);
        AllAppsScreen screen = (AllAppsScreen) getChildAt(screenIndex);
        int cell = localIndex(info, screenIndex);
        return (ShortcutIcon) (screen.getChildAtCell(cell));
    }

    @Override
    protected final void handleOverScroll(float amount) {
        applyOverScroll(amount);
    }

    /**
     * Runs when a drag from this layer ends; target is the place the item was dropped.
     */
    @Override
    public final void onItemDropped(View target, DragObject dragObject, boolean success) {
        ShortcutInfo info = (ShortcutInfo) dragObject.dragInfo;
        ShortcutIcon view = getShortcutIcon(info);

        AllAppsScreen screen = (AllAppsScreen) getChildAt(screenIndexOf(info));
        // Dropped somewhere else: the icon is made visible here only when that drop failed.
        if (target != this) {
            if (!success) {
                view.setVisibility(View.VISIBLE);
            }
        } else {
            boolean processed = false;
            DragView dragView = dragObject.dragView;
            // Without a drawn drag view or a found icon, the icon is shown at once instead of
            // animated.
            if (dragView == null || view == null || !dragView.isDrawn() || !(view instanceof ShortcutIcon)) {
                processed = false;
            } else {
                MiniGrid.LayoutParams lp = (MiniGrid.LayoutParams) view.getLayoutParams();
                // Lays out the icon's cell so its position is current. The drag is then marked
                // cancelled, and the drag view animates to that position with ShowViewRunnable as
                // the end action.
                screen.computeCellLayout(lp);
                dragObject.cancelled = true;
                dropPosition[0] = lp.getPosX();
                dropPosition[1] = lp.getPosY();
                launcher.getDragLayer().animateViewIntoPosition(dragObject.dragView, dropPosition, 1.0F, 1.0F, 1.0F, new ShowViewRunnable(this, view), -1);
                processed = true;
            }
            if (!processed) {
                view.setVisibility(View.VISIBLE);
            }
        }
        // Saves the range that onDragExit moves collected during this drag; onDragStart reset it
        // to -1.
        saveRange();
    }

    /**
     * With show false the layer switches at once, without animation; with show true a fade
     * animator plays.
     */
    public final void animateView(View view, boolean show) {
        if (!dataPrepared || view == null) {
            Log.d("vivoLauncher.AllAppsLayer", "all apps data not prepared.");
            return;
        }
        if (!show) {
            if (!isAnimating) {
                // Immediate show: clears any transform the animators left, makes the view visible
                // and rebinds drag targets before the flag is set.
                launcher.onLauncherShown();
                view.setTranslationX(0.0F);
                view.setScaleX(1.0F);
                view.setScaleY(1.0F);
                view.setAlpha(1.0F);
                view.setVisibility(View.VISIBLE);
                launcher.rebindDragTargets();
                isAnimating = true;
            } else {
                // Immediate hide mirrors it: the flag is cleared, the view is gone and drag
                // targets are unbound.
                launcher.notifyFragmentResumed();
                isAnimating = false;
                view.setVisibility(View.GONE);
                launcher.unbindDragTargets();
            }
        } else if (!isAnimating) {
            // The animator is loaded once. It keeps the view from that first call as its target
            // and listener, and later calls reuse it.
            if (fadeInAnimator == null) {
                fadeInAnimator = (AnimatorSet) AnimatorInflater.loadAnimator(launcher, R.animator.grow_fade_in_center_animator);
                fadeInAnimator.setTarget(view);
                fadeInAnimator.addListener(new AllAppsShowListener(this, view));
            }
            // A call while the animator is already running does not restart it.
            if (!fadeInAnimator.isRunning())
                fadeInAnimator.start();
        } else {
            if (fadeOutAnimator == null) {
                fadeOutAnimator = (AnimatorSet) AnimatorInflater.loadAnimator(launcher, R.animator.grow_fade_out_center_animator);
                fadeOutAnimator.setTarget(view);
                fadeOutAnimator.addListener(new AllAppsHideListener(this, view));
            }
            if (!fadeOutAnimator.isRunning()) {
                fadeOutAnimator.start();
            }
        }
    }

    public final void setDeleteTarget(DeleteDropTarget target) {
        deleteTarget = target;
    }

    public final void setLauncher(Launcher launcher) {
        this.launcher = launcher;
    }

    /**
     * Acts only on drags this layer started while the delete target is showing. The delete
     * target's hide animation and a 0-to-1 animator carrying AllAppsCloseListener play together.
     * The extra animator has no duration set, so it uses ValueAnimator's default. deleteTarget
     * must have been set before such a drag.
     */
    @Override
    public final void onDragEnd(ItemDropCallback source) {
        if (source == this && deleteTarget.getVisibility() == View.VISIBLE) {
            ValueAnimator fireAnim = deleteTarget.getHideAnimator();
            ValueAnimator fadeAnim = ValueAnimator.ofFloat(0.0F, 1.0F);
            fadeAnim.addListener(new AllAppsCloseListener(this));
            AnimatorSet combined = new AnimatorSet();
            combined.playTogether(fireAnim, fadeAnim);
            combined.start();
        }
    }

    /**
     * Resets the save range so that only moves made during this drag are saved at the drop. Pinned
     * items do not bring up the delete target or leave fullscreen.
     */
    @Override
    public final void onDragStart(ItemDropCallback source, Object dragInfo) {
        if (source == this) {
            minSaveIndex = -1;
            maxSaveIndex = -1;
            ShortcutInfo info = (ShortcutInfo) dragInfo;
            if (!info.isPinned()) {
                launcher.setFullscreen(false);
                ValueAnimator anim = deleteTarget.getShowAnimator();
                anim.start();
            }
        }
    }

    public final void setDragController(DragController controller) {
        dragController = controller;
    }

    public final void addItems(ArrayList list) {
        // Skips nulls and items the list already contains.
        for (ShortcutInfo info : (ArrayList<ShortcutInfo>) list) {
            if (info == null || apps.contains(info)) {
                continue;
            }
            // Before layout, the item only goes into the list at its rank, or at the end for -1,
            // and that single index is saved.
            if (!dataBound) {
                int index = (info.rank == -1) ? apps.size() : info.rank;
                apps.add(index, info);
                minSaveIndex = maxSaveIndex = index;
                saveRange();
                continue;
            }
            int n = apps.size();
            // With pages built, a rank of -1 or one past the end becomes n, which appends the
            // item.
            if (info.rank == -1 || info.rank >= n) {
                info.rank = n;
            }
            int screen = screenIndexOf(info);
            // Checked before the list grows. Example: with 24 per page, 48 items and 2 pages,
            // 48/24 = 2 is not below 2, so a third page is added to take the new or pushed-out
            // icon.
            if (apps.size() / appsPerScreen >= getChildCount()) {
                AllAppsScreen appsScreen = createScreen();
                addView(appsScreen, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            int index = localIndex(info, screen);
            AllAppsScreen scrn = (AllAppsScreen) getChildAt(screen);
            apps.add(info.rank, info);
            ShortcutIcon view = createIconForItem(info, scrn);
            view.setDropTarget(this);
            int total = getChildCount();
            if (scrn.getChildCount() == appsPerScreen) {
                // Screen is full: push the last icon of each following screen onto the next one
                View lastIcon = scrn.getChildAtCell(appsPerScreen - 1);
                scrn.removeFromGrid(lastIcon);
                scrn.addToGridAt(view, index);
                for (int i = screen + 1; i < total; i++) {
                    AllAppsScreen nextScreen = (AllAppsScreen) getChildAt(i);
                    View nextLastIcon = nextScreen.getChildAtCell(appsPerScreen - 1);
                    // A page that is not full keeps its last icon and only takes the carried one
                    // at cell 0.
                    if (nextScreen.getChildCount() == appsPerScreen) {
                        nextScreen.removeFromGrid(nextLastIcon);
                    }
                    nextScreen.addToGridAt(lastIcon, 0);
                    lastIcon = nextLastIcon;
                }
            } else {
                scrn.addToGridAt(view, index);
            }
            minSaveIndex = info.rank;
            int size = apps.size();
            maxSaveIndex = size - 1;
            // The new item now sits at index rank, so each later item moves up one rank; those
            // indices form the range saved below.
            for (int i = info.rank + 1; i < size; i++) {
                ShortcutInfo spiritInfo = (ShortcutInfo) apps.get(i);
                spiritInfo.rank++;
            }
            saveRange();
        }
    }

    /**
     * The installed app takes its download's rank and cell, as ClassicLauncherFragment.replaceItem puts it
     * where the placeholder was; the later addItems of the same app then finds it shown.
     */
    public final void replaceItem(DownloadInfo downloadInfo, ShortcutInfo shortcutInfo) {
        int index = apps.indexOf(downloadInfo);
        // A download that is not in the list is ignored.
        if (index < 0) {
            return;
        }
        shortcutInfo.rank = downloadInfo.rank;
        // The slot and rank are reused, so no other item moves.
        apps.set(index, shortcutInfo);
        // After layout, the old icon in that cell is replaced by a new one while animation is off.
        if (dataBound) {
            int screen = screenIndexOf(shortcutInfo);
            AllAppsScreen scrn = (AllAppsScreen) getChildAt(screen);
            scrn.disableAnimation();
            scrn.removeFromGrid(scrn.getChildAtCell(localIndex(shortcutInfo, screen)));
            ShortcutIcon view = createIconForItem(shortcutInfo, scrn);
            view.setDropTarget(this);
            scrn.addToGridAt(view, localIndex(shortcutInfo, screen));
            scrn.enableAnimation();
        }
    }

    /**
     * Replaces the shared list with a new one holding spiritlList followed by albumList, then lays
     * it out. layoutScreens does nothing while dataBound is set, but dataPrepared is set either
     * way.
     */
    public final void bindApps(ArrayList spiritlList, ArrayList albumList) {
        Log.d("vivoLauncher.AllAppsLayer", "bind apps, " + spiritlList.size() + " will bind.");
        apps = new ArrayList(spiritlList);
        apps.addAll(albumList);
        layoutScreens();
        dataPrepared = true;
    }

    /**
     * Deletes each item through LauncherModel first, then takes it out of the list and, once pages
     * exist, out of the pages.
     */
    public final void removeItems(ArrayList list, boolean shouldDelete) {
        for (ShortcutInfo info : (ArrayList<ShortcutInfo>) list) {
            if (info == null || info == null) {
                continue;
            }
            // With shouldDelete, isHovered is cleared and deleteUnavailableItem is used; otherwise
            // the item is deleted from the database.
            if (shouldDelete) {
                info.isHovered = false;
                LauncherModel.deleteUnavailableItem(info);
            } else {
                LauncherModel.deleteItemFromDatabase(launcher, info);
            }
            if (!dataBound) {
                apps.remove(info);
                continue;
            }
            int n3 = apps.size();
            int rank = info.rank;
            // An item with a negative rank stays in the list and the pages, though it was already
            // deleted from the model.
            if (rank < 0) {
                continue;
            }
            int screen = screenIndexOf(info);
            int index = localIndex(info, screen);
            AllAppsScreen scrn = (AllAppsScreen) getChildAt(screen);
            scrn.removeFromGridAt(index);
            int total = getChildCount();
            View lastIcon;
            AllAppsScreen scrn2;
            // Pull the first icon of each following screen back onto the previous one
            if (screen < total - 1) {
                scrn2 = (AllAppsScreen) getChildAt(total - 1);
                lastIcon = scrn2.getChildAtCell(0);
                scrn2.disableAnimation();
                scrn2.removeFromGrid(lastIcon);
                scrn2.enableAnimation();
                for (int i = total - 2; i >= screen; i--) {
                    AllAppsScreen scrn3 = (AllAppsScreen) getChildAt(i);
                    scrn3.disableAnimation();
                    View icon = scrn3.getChildAtCell(0);
                    if (i != screen) {
                        scrn3.removeFromGrid(icon);
                    }
                    scrn3.addToGridAt(lastIcon, appsPerScreen - 1);
                    scrn3.enableAnimation();
                    lastIcon = icon;
                }
            }
            // Later items each drop one rank while the item is still in the list, so indices still
            // line up with the old ranks.
            minSaveIndex = rank;
            ShortcutInfo item;
            for (int i = rank + 1; i < n3; i++) {
                item = (ShortcutInfo) apps.get(i);
                item.rank = item.rank - 1;
            }
            apps.remove(info);
            maxSaveIndex = apps.size() - 1;
            saveRange();
            // Pages emptied by the shift are removed from the end backward, so the indices still
            // to be checked stay valid. Removing a page before the current one moves the current
            // page back by one.
            for (int i = getChildCount() - 1; i >= 0; i--) {
                scrn2 = (AllAppsScreen) getChildAt(i);
                if (scrn2 != null && scrn2.getChildCount() == 0) {
                    removeViewAt(i);
                    if (i < this.currentPage) {
                        setCurrentPage(this.currentPage - 1);
                    } else if (i == this.currentPage) {
                        setCurrentPage(this.currentPage);
                    }
                }
            }
        }
    }

    @Override
    public final void getLocationInDragLayer(int[] tPos) {
        launcher.getDragLayer().getLocationInDragLayer(this, tPos);
    }

    @Override
    public final boolean isDropEnabled2() {
        return false;
    }

    @Override
    public final boolean shouldStartDrag(float touchXOnDisplay, float touchYOnDisplay) {
        return true;
    }

    @Override
    public final boolean onTouchDown(int source, int scrollX, int orientation) {
        return true;
    }

    /**
     * Starts a drag. The view is drawn into a bitmap with a 1-pixel border and handed to
     * dragController.startDrag at the view's position in the drag layer; the bitmap is recycled
     * afterwards.
     */
    @Override
    public final boolean onDrop(View dragView, ItemInfo spiritInfo) {
        dragView.setPressed(false);
        Canvas canvas = new Canvas();
        // Two extra pixels per axis leave a 1-pixel border on each side; the translate below
        // shifts the drawing by 1 to center the view.
        Bitmap bitmap = Bitmap.createBitmap((dragView.getWidth() + 2), (dragView.getHeight() + 2), Bitmap.Config.ARGB_8888);
        Rect rect = this.drawingRect;
        canvas.setBitmap(bitmap);
        dragView.getDrawingRect(rect);
        canvas.save();
        canvas.translate((float)(-dragView.getScrollX() + 1), (float)(-dragView.getScrollY() + 1));
        // Clips to the view's own drawing rect so only its content is drawn.
        canvas.clipRect(rect, Region.Op.REPLACE);
        dragView.draw(canvas);
        canvas.restore();
        canvas.setBitmap(null);
        int n = bitmap.getWidth();
        // The X offset is half the gap between the bitmap width and the scaled view width. A view
        // 100 wide at scale 1 in a 102-pixel bitmap gives 1, so the bitmap's left edge lands one
        // pixel left of the view.
        float width = n - dragView.getScaleX() * dragView.getWidth();
        width /= 2.0F;
        int i3 = bitmap.getHeight();
        // The Y offset uses the bitmap height for both terms. At scale 1 it is 0, and the extra -1
        // below lines up the top border.
        float heightOffset = (i3 - i3 * dragView.getScaleY()) / 2.0F;
        launcher.getDragLayer().getLocationInDragLayer(dragView, this.screenLocation);
        int x = Math.round(this.screenLocation[0] - width);
        int y = Math.round(this.screenLocation[1] - heightOffset - 1.0F);
        int dragAction = DragController.MODE_HIDE_SOURCE;
        // The view's X scale is passed as the drag scale.
        this.dragController.startDrag(bitmap, x, y, this, dragView, dragView.getScaleX(), -1.0F);
        bitmap.recycle();
        return true;
    }

    @Override
    public final boolean acceptsDrag(DragObject dragObject) {
        return true;
    }

    @Override
    public final void onDragEnter(DragObject draggedObj) {
    }

    /**
     * Looks up each listed item's icon by its rank and refreshes it, so the items must already be
     * laid out.
     */
    public final void refreshIcons(ArrayList apps) {
        for (ShortcutInfo info : (ArrayList<ShortcutInfo>) apps) {
            if (info != null && info != null) {
                ShortcutIcon icon = getShortcutIcon(info);
                icon.refreshData();
            }
        }
    }

    @Override
    public final void onDragOver(DragObject draggedObj) {
    }

    @Override
    public final boolean isScrolling() {
        return false;
    }

    /**
     * Accepts drops only while the layer is visible and the item is a ShortcutInfo.
     */
    @Override
    public final boolean acceptsDrop(DragObject dragObj) {
        if (getVisibility() == View.VISIBLE && dragObj.dragInfo instanceof ShortcutInfo) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Called on every move while the drag stays over the layer (see DropTarget). Acts only when the
     * pager rests exactly on the current page. It is also skipped during the 325 ms lockout that
     * follows each move.
     */
    @Override
    public final void onDragExit(DragObject dropObject) {
        if (!dragOverEnabled) {
            return;
        }
        if (getScrollX() != getScrollForPage(this.currentPage) || !(dropObject.dragInfo instanceof ShortcutInfo)) {
            return;
        }
        AllAppsScreen targetScreens = (AllAppsScreen) getChildAt(this.currentPage);
        if (targetScreens == null)
            return;
        View moveTarget;
        int insertSide[] = new int[1];
        int dragX = dropObject.dragX;
        int dragY = dropObject.dragY;
        Rect r = new Rect();
        // Scans the page's children for one that is visible, not animating and not locked, and
        // whose hit rect, inset 10 pixels on each side, holds the drag point.
        int n = targetScreens.getChildCount();
        int i = 0;
        while (true) {
            if (i >= n) {
                // Not over an icon: use the last icon when dragging past it
                moveTarget = targetScreens.getChildAtCell(n - 1);
                if (!(moveTarget == null || moveTarget.getVisibility() != View.VISIBLE || moveTarget.getAnimation() != null ||
                AllAppsScreen.isLocked(moveTarget))) {
                    // Uses the drag view's top-left, which is the drag point minus its offsets.
                    // That point is past the last icon when it is right of the icon's left and
                    // below its top, or left of its left and below its bottom. Example: for an
                    // icon at left 300, top 400, bottom 520, the point 320,410 qualifies and
                    // 100,450 does not.
                    int CenterLeft = dragX - dropObject.xOffset;
                    int CenterTop = dragY - dropObject.yOffset;
                    if (((CenterLeft > moveTarget.getLeft() && CenterTop > moveTarget.getTop())
                    || (CenterLeft < moveTarget.getLeft() && CenterTop > moveTarget.getBottom()))) {
                        insertSide[0] = 1;
                        break;
                    }
                }
                moveTarget = null;
                break;
            }
            moveTarget = targetScreens.getChildAt(i);
            moveTarget.getHitRect(r);
            int MoveLeft = 10;
            r.left = r.left + MoveLeft;
            r.right = r.right - MoveLeft;
            r.top = MoveLeft + r.top;
            r.bottom = r.bottom - MoveLeft;
            if (!r.contains(dragX, dragY) || moveTarget.getVisibility() != View.VISIBLE
                    || moveTarget.getAnimation() != null || AllAppsScreen.isLocked(moveTarget)) {
                i++;
                continue;
            } else {
                r.right = (int) (r.left + r.width() * 0.5f);
                if (r.contains(dragX, dragY)) {
                    insertSide[0] = 0;
                    break;
                } else {
                    insertSide[0] = 1;
                    break;
                }
            }
        }
        if (moveTarget == null) {
            Log.d("vivoLauncher.AllAppsLayer", "onDragExit moveTarget is null");
            return;
        }
        ShortcutInfo targetInfo = (ShortcutInfo) moveTarget.getTag();
        ShortcutInfo draggedInfo = (ShortcutInfo) dropObject.dragInfo;
        // Hovering over the dragged item's own icon moves nothing.
        if (targetInfo == draggedInfo)
            return;
        // Page the dragged item comes from, found by its rank.
        int targetScreen = screenIndexOf(draggedInfo);
        getChildAt(targetScreen);
        if (this.currentPage == targetScreen) {
            // Same page: the grid moves the icon from its own cell to the target's cell.
            targetScreens.moveChildren(localIndex(draggedInfo, targetScreen), localIndex(targetInfo, this.currentPage));
        } else if (this.currentPage < targetScreen) {
            // Moving back to an earlier page: the dragged icon leaves its page and the current
            // page's last icon is pushed out. Each page up to the source takes the carried icon at
            // cell 0 and passes its own last icon on; the source page passes nothing because it
            // already has a gap. Example: from page 2 onto page 0, page 0's last icon goes to page
            // 1 cell 0, and page 1's last icon goes to page 2 cell 0.
            View tVI;
            View displacedIcon;
            int i1;
            AllAppsScreen lVG = (AllAppsScreen) getChildAt(targetScreen);
            ShortcutIcon draggedIcon = getShortcutIcon(draggedInfo);
            lVG.disableAnimation();
            lVG.removeFromGrid(draggedIcon);
            lVG.enableAnimation();
            targetScreens = (AllAppsScreen) getChildAt(this.currentPage);
            displacedIcon = targetScreens.getChildAtCell(appsPerScreen - 1);
            targetScreens.disableAnimation();
            targetScreens.removeFromGrid(displacedIcon);
            targetScreens.enableAnimation();
            targetScreens.addToGridAt(draggedIcon, localIndex(targetInfo, this.currentPage));
            tVI = displacedIcon;
            displacedIcon = null;
            i1 = this.currentPage + 1;
            while (i1 <= targetScreen) {
                AllAppsScreen nextScreen = (AllAppsScreen) getChildAt(i1);
                nextScreen.disableAnimation();
                if (i1 != targetScreen) {
                    displacedIcon = nextScreen.getChildAtCell(appsPerScreen - 1);
                    nextScreen.removeFromGrid(displacedIcon);
                }
                nextScreen.addToGridAt(tVI, 0);
                nextScreen.enableAnimation();
                i1++;
                tVI = displacedIcon;
            }
        } else if (this.currentPage > targetScreen) {
            // Moving forward to a later page is the mirror case: first icons are pushed backward,
            // each appended at the last cell of the page before it.
            View tVI;
            View displacedIcon;
            int i1;
            AllAppsScreen lVG = (AllAppsScreen) getChildAt(targetScreen);
            ShortcutIcon draggedIcon = getShortcutIcon(draggedInfo);
            lVG.disableAnimation();
            lVG.removeFromGrid(draggedIcon);
            lVG.enableAnimation();
            targetScreens = (AllAppsScreen) getChildAt(this.currentPage);
            displacedIcon = targetScreens.getChildAtCell(0);
            targetScreens.removeFromGrid(displacedIcon);
            targetScreens.addToGridAt(draggedIcon, localIndex(targetInfo, this.currentPage));
            tVI = displacedIcon;
            displacedIcon = null;
            i1 = this.currentPage - 1;
            while (i1 >= targetScreen) {
                AllAppsScreen previousScreen = (AllAppsScreen) getChildAt(i1);
                previousScreen.disableAnimation();
                if (i1 != targetScreen) {
                    displacedIcon = previousScreen.getChildAtCell(0);
                    previousScreen.removeFromGrid(displacedIcon);
                }
                previousScreen.addToGridAt(tVI, appsPerScreen - 1);
                previousScreen.enableAnimation();
                i1--;
                tVI = displacedIcon;
            }
        }
        // Widens the pending save range to cover both ranks, because moveItem renumbers every item
        // between them.
        int n2 = Math.min(draggedInfo.rank, targetInfo.rank);
        n = Math.max(draggedInfo.rank, targetInfo.rank);
        minSaveIndex = minSaveIndex != -1 ? Math.min(n2, minSaveIndex) : n2;
        maxSaveIndex = Math.max(n, maxSaveIndex);
        // Ranks and list order are updated after the grid, so they match the icons just moved.
        moveItem(draggedInfo, targetInfo);
        dragOverEnabled = false;
        postDelayed(resetDragOverRunnable, 325L);
    }

    public final void unbindApps() {
        // Keeps the pages and the list; only animateView is blocked until the next bindApps.
        dataPrepared = false;
    }

    @Override
    public final void onDrop(DragObject dropObject) {
    }

    @Override
    public final DropTarget getDropDelegate(DragObject dragObject) {
        return null;
    }

    public final boolean isAnimating() {
        return isAnimating;
    }

    public final void invalidateScreens() {
        // Only clears the flag. The old pages stay until the next bindApps runs layoutScreens,
        // which removes them when the list is not empty.
        dataBound = false;
    }

    @Override
    public final boolean isHitBy(DragObject source) {
        return true;
    }

    /** Its icons start a drag on a long press (onDrop below), as onDragStart and onItemDropped expect. */
    @Override
    public final boolean isDropEnabled() {
        return true;
    }

    /**
     * Resource items and downloads go to the launcher. Other items start their intent with the
     * icon's on-screen bounds as source bounds.
     */
    @Override
    public void onClick(View view) {
        Object tag = view.getTag();
        if (tag instanceof ResourceAppItem) {
            ResourceAppItem item = (ResourceAppItem) tag;
            launcher.onInnerShortcutClicked(item);
        } else if (tag instanceof DownloadInfo) {
            launcher.onDownloadIconClicked((DownloadInfo) tag);
        } else {
            // Any tag other than the two types handled above is taken to be a ShortcutInfo.
            ShortcutInfo info = (ShortcutInfo) tag;
            Intent intent = info.intent;

            int l[] = new int[2];
            // Source bounds are in screen coordinates: the icon's on-screen top-left plus its
            // width and height.
            view.getLocationOnScreen(l);
            intent.setSourceBounds(new Rect(l[0], l[1], l[0] + view.getWidth(), l[1] + view
                    .getHeight()));
            boolean success = launcher.startActivityLogged(intent, tag);
            Log.d("vivoLauncher.AllAppsLayer", "all apps layer, startActivitySafely success ? " + success);
        }
    }
}
