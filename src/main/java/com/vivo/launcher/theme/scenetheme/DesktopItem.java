/*
 * Holds the fields of one scene desktop entry, such as id, package name, thumbnail address, tags,
 * the installed and using flags, and an optional bitmap. The online pager takes these objects from
 * its XML list handler and then sets the installed and using flags from local state before the
 * adapter shows them. Apart from setThumbnail, which can build its value over several calls, and
 * addTag, which filters its input, every setter stores its argument as given.
 */
package com.vivo.launcher.theme.scenetheme;

import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;

import java.util.ArrayList;

public final class DesktopItem {

    private String id;
    private String packageName;
    private String name;
    private String thumbnail;
    private String preview;
    private String summary;
    private String size;
    private String version;
    private String resolution;
    private String title;
    private String designer;
    private String category;
    /**
     * These flags start false. OnlineDesktopViewPager recomputes using and installed for every
     * listed item on each refresh, so any value set elsewhere is overwritten at that point.
     */
    private boolean using = false;
    private boolean installed = false;
    private boolean checked = false;
    private boolean selected = false;
    private String localPath = null;
    private Uri uri = null;
    private ArrayList tags = null;
    private ArrayList images = null;
    private Bitmap bitmap;
    private String author;
    private String model;
    private String versionName;
    private String description;
    private String updateTime;
    private String downloadCount;
    private String score;
    private String downloadUrl;

    /**
     * Creating the tag list here means getTags never returns null and addTag can append without a
     * null check.
     */
    public DesktopItem() {
        tags = new ArrayList();
    }

    public final String getId() {
        return id;
    }

    public final void setBitmap(Bitmap bm) {
        bitmap = bm;
    }

    public final void setId(String mid) {
        this.id = mid;
    }

    public final void setUsing(boolean mUsing) {
        this.using = mUsing;
    }

    public final void setPackageName(String p) {
        Log.v("DesktopItem","packageName = " + p);
        this.packageName = p;
    }

    public final void setInstalled(boolean mInstalled) {
        this.installed = mInstalled;
    }

    public final boolean isUsing() {
        return using;
    }

    public final String getPackageName() {
        return packageName;
    }

    public final void setName(String mName) {
        this.name = mName;
    }

    /**
     * Builds the thumbnail address in pieces. Null is ignored, and a value starting with "ht"
     * replaces whatever was stored. Any other value is appended to the stored value, or stored as
     * it is if nothing is stored yet. Example: setThumbnail("htbase/") then setThumbnail("a.png")
     * leaves "htbase/a.png", and a later value starting with "ht" discards that and starts over.
     */
    public final void setThumbnail(String thumb) {
        if (thumb != null) {
            if (thumb.startsWith("ht")) {
                this.thumbnail = thumb;
            } else {
                this.thumbnail = this.thumbnail == null ? thumb : this.thumbnail + thumb;
            }
        }
    }

    public final boolean isInstalled() {
        return installed;
    }

    public final String getName() {
        return name;
    }

    public final void setSummary(String mSummary) {
        this.summary = mSummary;
    }

    public final String getThumbnail() {
        return thumbnail;
    }

    public final void setVersion(String ver) {
        this.version = ver;
    }

    public final String getPreview() {
        return preview;
    }

    public final void setTitle(String t) {
        this.title = t;
    }

    public final String getSummary() {
        return summary;
    }

    /**
     * Null and empty tags are dropped. Duplicates are kept, because the list is appended to
     * without any check.
     */
    public final void addTag(String tag) {
        if (tag != null && !"".equals(tag)) {
            tags.add(tag);
        }
    }

    public final String getSize() {
        return size;
    }

    public final void setAuthor(String author) {
        this.author = author;
    }

    public final String getVersion() {
        return version;
    }

    public final void setDesigner(String designer) {
        this.designer = designer;
    }

    public final String getResolution() {
        return resolution;
    }

    public final String getTitle() {
        return title;
    }

    /**
     * Returns the list itself, so a caller that adds or removes entries changes this item's tags.
     */
    public final ArrayList getTags() {
        return tags;
    }

    public final Bitmap getBitmap() {
        return bitmap;
    }

    public final String getAuthor() {
        return author;
    }

    public final String getDesigner() {
        return designer;
    }

    public final String getCategory() {
        return category;
    }

    public final void setModel(String model) {
        this.model = model;
    }

    public final String getModel() {
        return model;
    }

    public final void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public final String getVersionName() {
        return versionName;
    }

    public final void setDescription(String description) {
        this.description = description;
    }

    public final String getDescription() {
        return description;
    }

    public final void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public final String getUpdateTime() {
        return updateTime;
    }

    public final void setDownloadCount(String downloadCount) {
        this.downloadCount = downloadCount;
    }

    public final String getDownloadCount() {
        return downloadCount;
    }

    public final void setScore(String score) {
        this.score = score;
    }

    public final String getScore() {
        return score;
    }

    public final void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public final String getDownloadUrl() {
        return downloadUrl;
    }

    /**
     * Includes only id, name and thumbnail, ending with a newline. parseList logs each fetched
     * item this way.
     */
    @Override
    public final String toString() {
        return "id = " + this.id + ", name = " + this.name + ", thumbnail = "
                + this.thumbnail + "\n";
    }
}
