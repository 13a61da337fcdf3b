/*
 * Forwards taps on a MenuPagedItemsView's children to that view's item click listener, passing the
 * child's position; long presses are never consumed.
 */
package com.vivo.launcher.classic.menu;

import android.view.View;

final class MenuItemClickListener implements View.OnClickListener, View.OnLongClickListener {
    final MenuPagedItemsView pagedView;

    /**
     * The byte argument is ignored; this constructor only delegates to the private one.
     */
    MenuItemClickListener(MenuPagedItemsView pagedItemsView, byte b) {
        this(pagedItemsView);
    }

    private MenuItemClickListener(MenuPagedItemsView pagedItemsView) {
        this.pagedView = pagedItemsView;
    }

    @Override
    public final void onClick(View v) {
        if (this.pagedView.itemClickListener != null) {
            // indexOfChild gives the child's position in add order, or -1 if v is not a direct
            // child.
            this.pagedView.itemClickListener.onItemClick(v, this.pagedView.indexOfChild(v));
        }
    }

    @Override
    public final boolean onLongClick(View v) {
        return false;
    }
}
