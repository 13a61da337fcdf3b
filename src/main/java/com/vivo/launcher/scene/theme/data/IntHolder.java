/*
 * Mutable int box whose value can be given directly or copied from another holder; the copy
 * constructor throws on a null holder.
 */
package com.vivo.launcher.scene.theme.data;

public final class IntHolder {
    public int value = 0;

    public IntHolder() {}
    public IntHolder(int n) {
        value = n;
    }

    public IntHolder(IntHolder intHolder) {
        value = intHolder.value;
    }
}
