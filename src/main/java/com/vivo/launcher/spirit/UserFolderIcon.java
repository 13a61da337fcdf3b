/*
 * Folder icon on the launcher workspace that draws a preview grid of the folder's first items
 * under a tiltable cover and acts as a drop target for dragged items. onFinishInflate builds the
 * grid cells and sets the shared itemCapacity from the theme. bindFolder then links the icon to
 * its UserFolderInfo, which calls refreshPreview and animateChildAt whenever its items change.
 * Drag events and open/close calls tilt the cover through animateCover and resetCover, and each of
 * their two animators cancels the other. acceptsDrop checks item type, capacity and a narrowed hit
 * area in drag-layer coordinates.
 */
package com.vivo.launcher.spirit;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.GridLayout;
import android.widget.ImageView;

import com.vivo.launcher.DragObject;
import com.vivo.launcher.DropTarget;
import com.vivo.launcher.Launcher;
import com.vivo.launcher.R;
import com.vivo.launcher.ThemedIconUtilities;
import com.vivo.launcher.classic.ApiCompat;

public class UserFolderIcon extends ItemIcon implements DropTarget {
    /**
     * Number of preview cells. It is static and shared by every folder icon, and each
     * onFinishInflate overwrites it with the theme's columns times rows.
     */
    public static int itemCapacity = 4;

    ImageView folderCover = null;
    private Drawable placeholderDrawable = null;
    private UserFolderInfo folderInfo = null;
    private ColorFilter colorFilter = null;
    /**
     * Reused by acceptsDrop and getScreenHitRect, so the rect returned by getScreenHitRect changes
     * on the next call to either.
     */
    private Rect hitRect = new Rect();
    private int[] locationBuffer = new int[2];
    private GridLayout previewGrid;
    private AnimationSet addIconAnimation = null;
    /**
     * Opening and closing animators of the cover; each is replaced on every start, and starting
     * one cancels the other if it is running.
     */
    private ObjectAnimator openAnimator;
    private ObjectAnimator closeAnimator;
    public ImageView addAppIcon = null;

    public UserFolderIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
        colorFilter = new PorterDuffColorFilter(0x6f000000, PorterDuff.Mode.SRC_ATOP);
        longPressTimeout = 200;
    }

    /**
     * Inflates first, so onFinishInflate has built the preview grid before bindFolder calls
     * refreshPreview, which reads that grid.
     */
    public static UserFolderIcon create(int layoutId, Launcher launcher, ViewGroup parent,
            UserFolderInfo info) {
        UserFolderIcon icon = (UserFolderIcon) LayoutInflater.from(launcher).inflate(layoutId, parent, false);
        icon.bindFolder(launcher, info);
        return icon;
    }

    /**
     * Tilts the cover back to -75 degrees when fullyOpen, or -50 otherwise. A running close is
     * cancelled first. If an opening tilt is already running, the call returns unchanged, so
     * prepareOpen during a drag-enter tilt keeps the -50 target.
     */
    private void animateCover(boolean fullyOpen) {
        String propertyName = "rotationX";
        if(this.closeAnimator != null) {
            if(this.closeAnimator.isRunning()) {
                this.closeAnimator.cancel();
            }
        }

        if(this.openAnimator != null) {
            if(this.openAnimator.isRunning()) {
                return;
            }
        }

        this.getContext();
        // The pivot sits at the bottom center of the measured cover, so it hinges on its lower
        // edge.
        this.folderCover.setPivotX(((float)this.folderCover.getMeasuredWidth()) * 0.5f);
        this.folderCover.setPivotY(((float)this.folderCover.getMeasuredHeight()));
        float[] values = new float[1];
        float targetRotation = fullyOpen ? -75f : -50f;
        values[0] = targetRotation;
        this.openAnimator = ObjectAnimator.ofFloat(this.folderCover, propertyName, values);
        this.openAnimator.addListener(new FolderRotationListener(this, targetRotation));
        this.openAnimator.start();
    }

    /**
     * An item already in the folder is accepted at once. Otherwise only item types 30, 31, 32 and
     * 60 pass, and only while the folder holds fewer than getMaxItems items; with 16 items and a
     * maximum of 16, a new one is refused.
     */
    private boolean canAcceptItem(ItemInfo info) {
        boolean result = true;
        if(this.folderInfo.items.indexOf(info) >= 0) {
            return result;
        }

        switch(info.itemType) {
            case 30:
            case 31:
            case 32:
            case 60: {
                if(this.folderInfo.items.size() >= this.folderInfo.getMaxItems()) {
                    result = false;
                    return result;
                }

                return result;
            }
            default: {
                result = false;
            }
        }

        return result;
    }

    /**
     * Mirror of animateCover toward rotationX 0 with the same pivot: it cancels a running opening
     * tilt and does nothing if a close is already running.
     */
    private void resetCover() {
        String propertyName = "rotationX";
        if(this.openAnimator != null) {
            if(this.openAnimator.isRunning()) {
                this.openAnimator.cancel();
            }
        }

        if(this.closeAnimator != null) {
            if(this.closeAnimator.isRunning()) {
                return;
            }
        }

        this.getContext();
        this.folderCover.setPivotX(((float)this.folderCover.getMeasuredWidth()) * 0.5f);
        this.folderCover.setPivotY(((float)this.folderCover.getMeasuredHeight()));
        float[] values = new float[1];
        values[0] = 0f;
        this.closeAnimator = ObjectAnimator.ofFloat(this.folderCover, propertyName, values);
        this.closeAnimator.addListener(new FolderResetRotationListener(this));
        this.closeAnimator.start();
    }

    /**
     * Plays folder_content_item_anim on one preview cell; indexes outside 0..itemCapacity-1 are
     * ignored. The pivot moves with the cell's place in the grid, from the left/top edge in the
     * first column/row to the right/bottom edge in the last.
     */
    public final void animateChildAt(int index) {
        if(index >= 0) {
            if(index > UserFolderIcon.itemCapacity - 1) {
                return;
            }

            View child = this.previewGrid.getChildAt(index);
            Animator animator = AnimatorInflater.loadAnimator(this.getContext(),
                    R.anim.folder_content_item_anim);
            int columns = ThemedIconUtilities.getFolderPreviewColumn();
            int rows = ThemedIconUtilities.getFolderPreviewRow();
            // A single column or row would divide by zero in the formula, so the pivot is centered
            // instead.
            if(columns == 1) {
                child.setPivotX(((float)(child.getMeasuredWidth() / 2)));
            } else {
                // Example with 2 columns and 2 rows: index 3 is column 1 and row 1, so pivotX =
                // 1*w/1 = w and pivotY = h, while index 0 gets (0, 0). With 3 columns, column 1
                // gets w/2 by integer division.
                child.setPivotX(index % columns * child.getMeasuredWidth() / (columns - 1));
            }

            if(rows == 1) {
                child.setPivotY(((float)(child.getMeasuredHeight() / 2)));
            } else {
                child.setPivotY(index / columns * child.getMeasuredHeight() / (rows - 1));
            }

            animator.setTarget(child);
            animator.start();
        }
    }

    /**
     * Sets the two-way link (folderInfo.folderIcon points back here) and the view tag before
     * refreshPreview reads folderInfo.items, then calls bind.
     */
    public final void bindFolder(Launcher launcher, UserFolderInfo info) {
        this.folderInfo = info;
        this.folderInfo.folderIcon = this;
        this.setTag(this.folderInfo);
        this.setIconDrawable(this.placeholderDrawable);
        this.setTitle(info.title);
        this.refreshPreview();
        this.bind(launcher, info);
    }

    /**
     * Only when the folder holds more items than preview cells (for example 5 items with 4 cells)
     * is the item's icon shown over the folder. It fades from 0.8 alpha and shrinks from 0.9 scale
     * to nothing over 400 ms. The cover is reset in every case, including a null item.
     */
    public final void showAddAppIcon(ShortcutInfo item) {
        if(item != null) {
            if(this.folderInfo.items.size() > UserFolderIcon.itemCapacity) {
                this.addAppIcon.setImageBitmap(item.getIconBitmap());
                if(this.addIconAnimation == null) {
                    AnimationSet set = new AnimationSet(true);
                    AlphaAnimation fade = new AlphaAnimation(0.8f, 0f);
                    // RELATIVE_TO_SELF makes the shrink center on the view.
                    ScaleAnimation shrink = new ScaleAnimation(0.9f, 0f, 0.9f, 0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    set.addAnimation(((Animation) fade));
                    set.addAnimation(((Animation) shrink));
                    set.setDuration(400);
                    set.setAnimationListener(new AddIconFadeListener(this));
                    this.addIconAnimation = set;
                }

                // AddIconFadeListener hides the icon again when the animation ends.
                this.addAppIcon.setVisibility(View.VISIBLE);
                this.addAppIcon.startAnimation(((Animation) this.addIconAnimation));
            }
        }

        this.resetCover();
    }

    public final void getLocationInDragLayer(int[] location) {
        this.launcher.getDragLayer().getLocationInDragLayer(((View) this), location);
    }

    public final boolean isDropEnabled2() {
        return false;
    }

    /**
     * Checks only type and capacity; the position test is in acceptsDrop.
     */
    public final boolean acceptsDrag(DragObject dragObject) {
        return this.canAcceptItem(((ItemInfo) dragObject.dragInfo));
    }

    public final void onDragEnter(DragObject dragObject) {
        this.animateCover(false);
    }

    /**
     * Each drag-over call resets the cover, cancelling a tilt from onDragEnter that is still
     * running.
     */
    public final void onDragOver(DragObject dragObject) {
        this.resetCover();
    }

    /**
     * Requires the view to be visible (0 is View.VISIBLE), enabled (prepareOpen disables it while
     * open) and the item acceptable, then tests the drag point against a hit area in drag-layer
     * coordinates.
     */
    public final boolean acceptsDrop(DragObject dragObject) {
        boolean result = false;
        this.getParent().getParent();
        if(this.getVisibility() != 0) {
            return result;
        }

        if(!this.isEnabled()) {
            return result;
        }

        if(!this.canAcceptItem(((ItemInfo) dragObject.dragInfo))) {
            return result;
        }

        Rect rect = this.hitRect;
        this.getHitRect(rect);
        this.getLocationInDragLayer(this.locationBuffer);
        // getHitRect is in parent coordinates; adding the drag-layer location minus left/top moves
        // it into drag-layer coordinates.
        rect.offset(this.locationBuffer[0] - this.getLeft(), this.locationBuffer[1] - this.getTop());
        // Each side is trimmed by half the gap between the view width and the icon width, plus 10
        // px. With width 120 and icon 80, the inset is 20, so 30 px go from each side and a 60 px
        // strip over the icon remains.
        int inset = (int) (((float)(this.getWidth() - this.iconView.getWidth())) * 0.5f);
        rect.left += inset + 10;
        rect.right -= inset + 10;
        result = rect.contains(dragObject.dragX, dragObject.dragY);

        return result;
    }

    /**
     * While pressed and not touch-locked, the preview drawables get colorFilter and alpha 180;
     * otherwise the filter is cleared and alpha set to 255. The cover only changes alpha and the
     * main icon only the filter. The loop expects the grid to hold itemCapacity children.
     */
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        ColorFilter filter = null;
        int alpha = 255;
        if(this.isPressed() && !this.touchLocked) {
            filter = this.colorFilter;
            alpha = 180;
        }

        int i;
        for(i = 0; i < UserFolderIcon.itemCapacity; ++i) {
            Drawable drawable = ((ImageView) this.previewGrid.getChildAt(i)).getDrawable();
            if(drawable != null) {
                drawable.setAlpha(alpha);
                drawable.setColorFilter(filter);
            }
        }

        this.folderCover.getDrawable().setAlpha(alpha);
        this.iconView.getDrawable().setColorFilter(filter);
    }

    /**
     * Reloads the themed placeholder drawable from ThemedIconUtilities and reapplies the title and
     * preview.
     */
    protected final void onRefreshData() {
        this.placeholderDrawable = ThemedIconUtilities.getFolderIcon(this.getContext());
        this.setIconDrawable(this.placeholderDrawable);
        this.setTitle(this.folderInfo.title);
        this.refreshPreview();
    }

    public final void onDragExit(DragObject dragObject) {
    }

    /**
     * Fills the first itemCapacity cells from folderInfo.items in list order and clears the rest.
     * With 2 items and 4 cells, cells 2 and 3 lose both image and background. Each filled cell
     * shows the item's icon bitmap as its image.
     */
    public final void refreshPreview() {
        ShortcutInfo item;
        ImageView cell;
        int count = this.folderInfo.items.size();
        int i;
        for(i = 0; i < UserFolderIcon.itemCapacity; ++i) {
            if(i < count) {
                item = (ShortcutInfo) this.folderInfo.items.get(i);
            } else {
                item = null;
            }

            cell = (ImageView) this.previewGrid.getChildAt(i);
            if(item != null) {
                // A transition icon gets its final layer drawn into the cell background.
                if(item.getIconBitmap() != null && item.getIconDrawable() instanceof TransitionDrawable) {
                    Drawable iconDrawable = item.getIconDrawable();
                    int cellHeight = cell.getMeasuredHeight();
                    int cellWidth = cell.getMeasuredWidth();
                    // If the cell has not been measured yet, the grid is measured exactly at its
                    // own measured size, so the bitmap below gets real dimensions.
                    if(cellWidth <= 0 || cellHeight <= 0) {
                        int widthSpec = View.MeasureSpec.makeMeasureSpec(this.previewGrid.getMeasuredWidth(),
                                View.MeasureSpec.EXACTLY);
                        int heightSpec = View.MeasureSpec.makeMeasureSpec(this.previewGrid.getMeasuredHeight(),
                                View.MeasureSpec.EXACTLY);
                        this.previewGrid.measure(widthSpec, heightSpec);
                        cellHeight = cell.getMeasuredHeight();
                        cellWidth = cell.getMeasuredWidth();
                    }

                    Drawable finalLayer = ((TransitionDrawable) iconDrawable).getDrawable(1);
                    int intrinsicWidth = finalLayer.getIntrinsicWidth();
                    int intrinsicHeight = finalLayer.getIntrinsicHeight();
                    Bitmap bitmap = Bitmap.createBitmap(cellWidth, cellHeight, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bitmap);
                    float scaleX = 1f;
                    float scaleY = 1f;
                    // Scales only down, never up: a 40x40 cell with an 80x40 final layer gives
                    // scaleX 0.5 and scaleY 1.
                    if(intrinsicWidth > cellWidth) {
                        scaleX = ((float) cellWidth) / ((float) intrinsicWidth);
                    }

                    if(intrinsicHeight > cellHeight) {
                        scaleY = ((float) cellHeight) / ((float) intrinsicHeight);
                    }

                    canvas.scale(scaleX, scaleY);
                    Rect oldBounds = finalLayer.copyBounds();
                    // Bounds are the cell size divided by the scale (80x40 in that example), so
                    // after canvas.scale the drawing fills the cell. The old bounds are put back
                    // because the drawable is the item's own.
                    finalLayer.setBounds(0, 0, (int) (cellWidth / scaleX), (int) (cellHeight / scaleY));
                    finalLayer.draw(canvas);
                    finalLayer.setBounds(oldBounds);
                    // Detaches the bitmap from the canvas before it is wrapped in the
                    // BitmapDrawable.
                    canvas.setBitmap(null);
                    ApiCompat.setBackgroundCompat(((View) cell),
                            ((Drawable) new BitmapDrawable(this.getContext().getResources(),
                            bitmap)));
                }

                cell.setImageBitmap(item.getIconBitmap());
                continue;
            }

            cell.setImageBitmap(null);
            ApiCompat.setBackgroundCompat(((View) cell), null);
        }
    }

    /**
     * A drop only returns the cover to flat; this method does not change folderInfo.
     */
    public final void onDrop(DragObject dragObject) {
        this.resetCover();
    }

    public final DropTarget getDropDelegate(DragObject dragObject) {
        return null;
    }

    /**
     * Tilts the cover fully open and disables the view, which makes acceptsDrop refuse drops until
     * finishClose re-enables it.
     */
    public final void prepareOpen() {
        this.animateCover(true);
        this.setEnabled(false);
    }

    public final void finishClose() {
        this.resetCover();
        this.setEnabled(true);
    }

    public void onClick(View view) {
    }

    /**
     * Hands the drag to Launcher.forwardIconAction with this icon and always reports a hit.
     */
    public final boolean isHitBy(DragObject dragObject) {
        this.launcher.forwardIconAction(dragObject, this);
        return true;
    }

    /**
     * Returns the iconView's rect, which is relative to this view, offset by this view's
     * drag-layer position. The result is the shared hitRect field, not a new Rect.
     */
    public final Rect getScreenHitRect() {
        Rect rect = this.hitRect;
        int[] location = new int[2];
        this.launcher.getDragLayer().getLocationInDragLayer(((View) this), location);
        this.iconView.getHitRect(rect);
        rect.offset(location[0], location[1]);
        return rect;
    }

    /**
     * Detaches the placeholder drawable from its callback; UserFolderInfo.onDetach calls this
     * before dropping its link to the icon.
     */
    public final void clearCallback() {
        this.placeholderDrawable.setCallback(null);
    }

    /**
     * Finds the cover, add-app icon and preview grid, sets the static itemCapacity to columns
     * times rows, pads the grid by theme version and adds that many fixed-size ImageView cells.
     * refreshPreview, animateChildAt and drawableStateChanged index these cells, so this must run
     * first.
     */
    protected void onFinishInflate() {
        super.onFinishInflate();
        Context context = this.getContext();
        this.folderCover = ((ImageView) this.findViewById(R.id.folder_cover));
        this.folderCover.setImageDrawable(ThemedIconUtilities.getFolderIconCover(context));
        this.addAppIcon = ((ImageView) this.findViewById(R.id.add_app_icon));
        Resources resources = context.getResources();
        this.placeholderDrawable = ThemedIconUtilities.getFolderIcon(context);
        this.previewGrid = ((GridLayout) this.findViewById(R.id.preview_icons_container));
        this.previewGrid.setClipToPadding(false);
        this.previewGrid.setClipChildren(false);
        int themeVersion = ThemedIconUtilities.getThemeVersion();
        int columns = ThemedIconUtilities.getFolderPreviewColumn();
        int rows = ThemedIconUtilities.getFolderPreviewRow();
        UserFolderIcon.itemCapacity = columns * rows;
        this.previewGrid.setColumnCount(columns);
        int itemPadding = ThemedIconUtilities.getFolderPreviewPadding();
        int horizontalPadding;
        // Theme versions 0 and below pad the grid from the container padding plus the gap between
        // the has-bg icon size and the themed icon width, and use 2 dp item padding. Later
        // versions center the icon within folder_icon_content_size.
        if(themeVersion <= 0) {
            horizontalPadding = resources.getDimensionPixelSize(R.dimen.folder_icon_container_padding)
                    + (resources.getDimensionPixelSize(R.dimen.app_icon_size_has_bg) - ThemedIconUtilities.getIconWidth());
            this.previewGrid
                    .setPadding(horizontalPadding + ThemedIconUtilities.getLeftOffset(), horizontalPadding + ThemedIconUtilities.getTopOffset(), horizontalPadding, horizontalPadding);
            itemPadding = ((int) (2f * resources.getDisplayMetrics().density));
        } else {
            horizontalPadding = (resources.getDimensionPixelSize(R.dimen.folder_icon_content_size) - ThemedIconUtilities.getIconWidth()) / 2;
            int verticalPadding = (resources.getDimensionPixelSize(R.dimen.folder_icon_content_size) - ThemedIconUtilities
                    .getFolderIconSize()) / 2;
            this.previewGrid.setPadding(horizontalPadding + ThemedIconUtilities.getLeftOffset(), verticalPadding + ThemedIconUtilities.getTopOffset(), horizontalPadding, verticalPadding);
        }

        // Cell size is the content size minus grid padding, split by integer division: content 120
        // with paddings 12 and 10 and 2 columns gives (120-22)/2 = 49 px.
        int cellWidth = (resources.getDimensionPixelSize(R.dimen.folder_icon_content_size) - this.previewGrid.getPaddingLeft() - this.previewGrid.getPaddingRight())
                / columns;
        int cellHeight = (resources.getDimensionPixelSize(R.dimen.folder_icon_content_size) - this.previewGrid.getPaddingTop() - this.previewGrid.getPaddingBottom())
                / rows;
        LayoutInflater inflater = LayoutInflater.from(context);
        int i;
        for(i = 0; i < UserFolderIcon.itemCapacity; ++i) {
            ImageView cell = ((ImageView) inflater
                    .inflate(R.layout.userfolder_icon_item, this.previewGrid, false));
            cell.setPadding(itemPadding, itemPadding, itemPadding, itemPadding);
            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            params.width = cellWidth;
            params.height = cellHeight;
            this.previewGrid.addView(((View) cell), ((ViewGroup.LayoutParams) params));
        }
    }

    /**
     * An empty folder ignores clicks and reports false.
     */
    public boolean performClick() {
        return this.folderInfo.items.size() == 0 ? false : super.performClick();
    }
}
