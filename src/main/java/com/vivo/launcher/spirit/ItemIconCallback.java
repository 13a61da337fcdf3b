/*
 * Completion callback that forwards onComplete to checkDragStart on the ItemIcon it was built
 * with.
 */
package com.vivo.launcher.spirit;

import com.vivo.launcher.CompletionCallback;

final class ItemIconCallback implements CompletionCallback {
    final ItemIcon icon;

    ItemIconCallback(ItemIcon icon) {
        this.icon = icon;
    }

    @Override
    public final void onComplete() {
        this.icon.checkDragStart();
    }
}
