/*
 * Plain holder for one tile's title and drawable resource id, filled by MixMatch.onResume and read
 * by MixAdapter when it binds a cell; owner keeps the creating activity.
 */
package com.vivo.launcher.theme.mixmatch;

public final class MixItem {
    private String title;
    private int iconRes;
    final MixMatch owner;

    public MixItem(MixMatch mixMatch) {
        owner = mixMatch;
    }

    public final String getTitle() {
        return this.title;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public final int getIconRes() {
        return this.iconRes;
    }

}
