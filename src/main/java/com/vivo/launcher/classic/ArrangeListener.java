package com.vivo.launcher.classic;

/**
 * Asked to pack the items of the shown page into its first cells.
 */
interface ArrangeListener {
    void triggerArrange();
}
