/*
 * Bundles a mutable id and index with the LauncherModel given at construction.
 */
package com.vivo.launcher.model;

public final class IdHolder {
    public long id;
    public int index;
    final LauncherModel model;

    public IdHolder(LauncherModel launchermodel) {
        model = launchermodel;
    }
}
