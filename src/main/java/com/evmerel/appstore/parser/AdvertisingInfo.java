/*
 * Mutable holder for one advertisement, with getters and setters for position, id, title, display
 * type and url. Each field keeps its initial value until its setter runs.
 */
package com.evmerel.appstore.parser;

import android.graphics.Bitmap;

public final class AdvertisingInfo {
    private int position = 0;
    private long id = 0L;
    private String title = null;
    private Bitmap image = null;
    /**
     * Unlike the other numeric fields, displayType starts at 5, which getDisplayType returns until
     * setDisplayType is called.
     */
    private int displayType = 5;
    private String url = null;
    private String description = null;

    public final String getUrl() {
        return this.url;
    }

    public final void setPosition(int position) {
        this.position = position;
    }
    public final void setId(long id) {
        this.id = id;
    }

    public final void setUrl(String url) {
        this.url = url;
    }

    public final int getPosition() {
        return this.position;
    }

    public final void setDisplayType(int displayType) {
        this.displayType = displayType;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final long getId() {
        return this.id;
    }

    public final String getTitle() {
        return this.title;
    }
    public final int getDisplayType() {
        return this.displayType;
    }
}
