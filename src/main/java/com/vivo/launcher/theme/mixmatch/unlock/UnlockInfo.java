/*
 * Holds one unlock style's metadata as parsed from a description file. The XML handler sets the
 * text fields one by one, the scanner attaches decoded preview bitmaps and the package path, and
 * readers fetch values through the getters. Most members are plain storage; setThumbUrl and
 * addPreviewUrl add small rules, and the two preview resource ids stay 0 until their use methods
 * are called.
 */
package com.vivo.launcher.theme.mixmatch.unlock;

import android.graphics.Bitmap;

import com.vivo.launcher.R;

import java.util.ArrayList;

public final class UnlockInfo {
    /**
     * The scanner rejects a package whose parsed id is null or empty, and the XML handler sets the
     * id only from all-digit text.
     */
    private String id;
    private String title;
    private String size;
    private String author;
    private String description;
    private String count;
    private String summary;
    private String localPath;
    private String downloadUrl;
    private String addUser;
    private String version;
    private boolean locked;
    private boolean installed;
    private boolean ready;
    private String thumbUrl;
    private String path;
    /**
     * Raw preview URL strings; the list is created in the constructor, so addPreviewUrl never
     * finds it null.
     */
    private ArrayList previewUrls;
    private Bitmap preview;
    private int preview1Res; // for style1
    private int preview2Res; // for style1
    /**
     * Set only from all-digit lock_id text; otherwise it stays 0.
     */
    private int lockId;
    /**
     * Decoded preview bitmaps; null until setPreviewList is called, so callers of getPreviewList
     * must handle null.
     */
    private ArrayList<Bitmap> previewList;
    private String model;
    private String downloads;
    private String rating;
    private String updateTime;

    public UnlockInfo() {
        locked = false;
        installed = false;
        ready = false;
        path = null;
        previewUrls = null;
        previewList = null;
        previewUrls = new ArrayList();
    }

    public final int getLockId() {
        return lockId;
    }

    public final void setLockId(int value) {
        lockId = value;
    }

    public final void setPreview(Bitmap bitmap) {
        preview = bitmap;
    }

    public final void setId(String value) {
        id = value;
    }

    /**
     * Keeps the caller's list reference. The scanner adds bitmaps to this list after passing it,
     * and those additions show through getPreviewList.
     */
    public final void setPreviewList(ArrayList previews) {
        previewList = previews;
    }

    public final void setLocked(boolean value) {
        locked = value;
    }

    public final String getId() {
        return id;
    }

    public final void setPath(String value) {
        path = value;
    }

    public final void setInstalled(boolean value) {
        installed = value;
    }

    public final void setTitle(String value) {
        title = value;
    }

    public final boolean isLocked() {
        return locked;
    }

    /**
     * A value starting with "ht" replaces the stored URL. Any other non-null value is appended to
     * the stored one, or stored alone if none is set. For example, "base/" then "a.png" gives
     * "base/a.png". Null is ignored.
     */
    public final void setThumbUrl(String value) {
        if (value != null) {
            if (value.startsWith("ht")) {
                thumbUrl = value;
            } else {
                thumbUrl = thumbUrl == null ? value : (new StringBuilder()).append(thumbUrl).append(value).toString();
            }
        }
    }

    public final boolean isInstalled() {
        return installed;
    }

    public final String getPath() {
        return path;
    }

    public final void setAuthor(String value) {
        author = value;
    }

    public final String getTitle() {
        return title;
    }

    public final void setSize(String value) {
        size = value;
    }

    public final String getThumbUrl() {
        return thumbUrl;
    }

    public final void setDownloadUrl(String value) {
        downloadUrl = value;
    }

    public final String getDescription() {
        return description;
    }

    /**
     * Null and empty strings are dropped; duplicates are kept, because the list is appended to
     * without any check.
     */
    public final void addPreviewUrl(String value) {
        if (value != null && !"".equals(value)) {
            previewUrls.add(value);
        }
    }

    public final String getAuthor() {
        return author;
    }

    public final void setAddUser(String value) {
        addUser = value;
    }

    public final String getModel() {
        return model;
    }

    public final void setModel(String value) {
        model = value;
    }

    public final String getDownloads() {
        return downloads;
    }

    public final void setDownloads(String value) {
        downloads = value;
    }

    public final String getRating() {
        return rating;
    }

    public final void setRating(String value) {
        rating = value;
    }

    public final String getUpdateTime() {
        return updateTime;
    }

    public final void setUpdateTime(String value) {
        updateTime = value;
    }

    public final void setVersion(String value) {
        version = value;
    }

    public final void setDescription(String value) {
        description = value;
    }

    public final String getVersion() {
        return version;
    }

    public final void setCount(String value) {
        count = value;
    }

    public final String getSize() {
        return size;
    }

    public final String getSummary() {
        return summary;
    }

    public final String getDownloadUrl() {
        return downloadUrl;
    }

    /**
     * Returns the live list, so a caller's changes to it change this object.
     */
    public final ArrayList getPreviewUrls() {
        return previewUrls;
    }

    public final Bitmap getPreview() {
        return preview;
    }

    public final ArrayList<Bitmap> getPreviewList() {
        return previewList;
    }

    public final String getAddUser() {
        return addUser;
    }

    public final String getCount() {
        return count;
    }

    public final String getLocalPath() {
        return localPath;
    }

    public final int getPreview1Res() {
        return preview1Res;
    }

    /**
     * getPreview1Res returns 0 until this sets it to the fixed style1_preview1 drawable.
     */
    public final void usePreview1Resource() {
        preview1Res = R.drawable.style1_preview1;
    }

    public final int getPreview2Res() {
        return preview2Res;
    }

    /**
     * Same as usePreview1Resource, for the second preview drawable.
     */
    public final void usePreview2Resource() {
        preview2Res = R.drawable.style1_preview2;
    }
}
