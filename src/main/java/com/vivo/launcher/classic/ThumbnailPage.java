package com.vivo.launcher.classic;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.GridView;

import com.vivo.launcher.DragObject;

import java.util.ArrayList;

/**
 * One page of the screen manager: up to nine screen thumbnails in a 3x3 grid, the last page ending
 * with the "add screen" item (type 2). A tap goes to a screen or adds one, the delete button of an
 * item removes its screen, and a dragged thumbnail takes the place of the one it is held over.
 */
public final class ThumbnailPage extends GridView implements View.OnClickListener {
    ArrayList items = new ArrayList();
    final ThumbnailAdapter adapter;
    ThumbnailManager host;
    ThumbnailData addButtonItem;
    ThumbnailData newItem;
    ThumbnailData removedItem;
    ThumbnailData draggedItem;
    int dragIndex = -1;
    ThumbnailData dragTarget;
    ThumbnailData incomingItem;
    ThumbnailData animatingItem;
    ThumbnailData removingItem;
    ThumbnailPage listener;
    private final int[] location = new int[2];

    public ThumbnailPage(Context context, AttributeSet attrs) {
        super(context, attrs);
        setNumColumns(3);
        adapter = new ThumbnailAdapter(this, context);
        setAdapter(adapter);
    }

    public final void setThumbnailManager(ThumbnailManager manager) {
        host = manager;
        listener = this;
    }

    /**
     * The thumbnails of this page, in order.
     */
    public final void setPreviews(ArrayList previews) {
        items = new ArrayList(previews);
        addButtonItem = null;
        for (Object o : items) {
            ThumbnailData data = (ThumbnailData) o;
            data.pageView = this;
            if (data.pageIndex == 2) {
                addButtonItem = data;
            }
        }
        adapter.notifyDataSetChanged();
    }

    public final int getPreviewCount() {
        return items.size();
    }

    /**
     * Takes the first thumbnail off this page, for the page before it.
     */
    public final ThumbnailData pollFirstPreview() {
        if (items.isEmpty()) {
            return null;
        }
        ThumbnailData first = (ThumbnailData) items.remove(0);
        adapter.notifyDataSetChanged();
        return first;
    }

    /**
     * The thumbnail images changed: each item draws its own again.
     */
    public final void refreshThumbnails() {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).invalidate();
        }
    }

    public final boolean isAnimating() {
        if (removingItem != null) {
            return true;
        }
        for (Object o : items) {
            Animation animation = ((ThumbnailData) o).animation;
            if (animation != null && animation.hasStarted() && !animation.hasEnded()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Removes a screen's thumbnail with an animation; the first thumbnail of the next page, if
     * any, moves in at the end.
     */
    public final void shiftPreviews(ThumbnailData removed, ThumbnailData incoming) {
        removingItem = removed;
        removedItem = removed;
        incomingItem = incoming;
        Animation shrink = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        shrink.setDuration(200L);
        shrink.setFillAfter(true);
        shrink.setAnimationListener(new ThumbnailRemoveListener(this));
        if (removed.itemView != null && removed.itemView.getParent() == this) {
            removed.itemView.startAnimation(shrink);
        } else {
            onItemRemoved(removed);
        }
    }

    /**
     * The removal animation ended without others to wait for.
     */
    final void onItemRemoved(ThumbnailData item) {
        removedItem = item;
        host.removePreview(item);
        refreshPageState(this);
    }

    /**
     * After an animation: no item animates any more.
     */
    static void refreshPageState(ThumbnailPage page) {
        for (Object o : page.items) {
            ((ThumbnailData) o).animation = null;
        }
        page.removingItem = null;
        page.incomingItem = null;
        page.animatingItem = null;
        page.adapter.notifyDataSetChanged();
    }

    /**
     * A tap on a thumbnail shows its screen; a tap on the add item grows a new screen in its
     * place.
     */
    @Override
    public final void onClick(View view) {
        if (isAnimating() || !(view instanceof ThumbnailItem)) {
            return;
        }
        ThumbnailData data = ((ThumbnailItem) view).data;
        if (data.pageIndex == 2) {
            Animation press = new ScaleAnimation(1.0f, 0.9f, 1.0f, 0.9f, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            press.setDuration(100L);
            press.setAnimationListener(new InsertItemListener(this));
            view.startAnimation(press);
        } else {
            host.onThumbnailClick(data);
        }
    }

    /**
     * Called on each move of a thumbnail drag over this page: the dragged thumbnail takes the place
     * of the one under the drag point.
     */
    final void onDragExit(DragObject dragObject) {
        if (!(dragObject.dragInfo instanceof ThumbnailData) || isAnimating()) {
            return;
        }
        draggedItem = (ThumbnailData) dragObject.dragInfo;
        // The point comes in the screen manager's coordinates.
        int[] hostLocation = new int[2];
        host.getLocationInWindow(hostLocation);
        getLocationInWindow(location);
        int position = pointToPosition(dragObject.dragX + hostLocation[0] - location[0],
                dragObject.dragY + hostLocation[1] - location[1]);
        if (position < 0 || position >= items.size()) {
            return;
        }
        ThumbnailData target = (ThumbnailData) items.get(position);
        if (target != draggedItem && target.pageIndex != 2) {
            dragIndex = position;
            dragTarget = target;
            host.swapThumbnailPosition(draggedItem, dragTarget, true);
        }
    }
}
