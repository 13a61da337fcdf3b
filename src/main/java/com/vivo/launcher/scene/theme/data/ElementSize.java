/*
 * Mutable width and height pair, both starting at zero; computeMaxSize fills it with the largest
 * bitmap dimensions it finds.
 */
package com.vivo.launcher.scene.theme.data;

public final class ElementSize {
    public int width;
    public int height;

    public ElementSize() {
        this.width = 0;
        this.height = 0;
    }
}
