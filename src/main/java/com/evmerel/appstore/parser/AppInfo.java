/*
 * Holds everything known about one store package: listing data filled in by the list parser's
 * per-element listeners, plus download, patch and paging details set through the remaining
 * setters. During list parsing, a new instance is created at each Package start. Its setters are
 * called as child elements end. At the Package end its status and downloadId are derived from the
 * installed package and the download table, and then it is added to the result list. Each field is
 * a plain value with a getter or setter and no checks, and several start at -1 or null until
 * something assigns them.
 */
package com.evmerel.appstore.parser;

import java.util.ArrayList;

// App的全部信息
public final class AppInfo extends AppItem {
    // App的安装包大小
    private long size = 0L;
    /**
     * Set from the developer element only when its text is non-null, so it otherwise stays null.
     */
    private String developer = null;
    /**
     * ScoreListener stores 0.0 here when the score text does not parse as a float.
     */
    private float score = 0.0f;
    /**
     * Becomes 0 when raters_count text is not a number.
     */
    private int ratersCount = 0;
    private float rawScore = -0.1f;
    private String downloadUrl = null;
    // 截图的URL链表
    private ArrayList screenshots = null;
    // App的更新时间
    private String uploadTime = null;
    // App功能描述
    private String introduction = null;
    // App的版本号和版本名称
    private int versionCode = -1;
    /**
     * VersionNameListener passes its text through unchanged, so null can be stored here.
     */
    private String versionName = null;
    // App的下载和安装状态
    private int status = -1;
    // App详情AppInfo是否完整的标志
    private boolean complete = false;
    private String extra = null;
    // App的包名
    private String packageName = null;
    // App的权限
    private String permissions = null;
    // App的更新时间
    private long updateTime = 0L;
    // App的补丁文件信息
    private String patches = null;
    private String summary = null;
    private String changelog = null;
    /**
     * Starts at -1; DownloadCountListener replaces it, using 0 for text that fails to parse.
     */
    private int downloadCount = -1;
    private long reserved = -1L;
    // App下载之后的downloadID
    private long downloadId = -1L;
    private int sequence = 0;
    // 未使用的标志
    private boolean unusedFlag = false;
    /**
     * Starts at -1 until setIndex assigns it.
     */
    private int index = -1;
    // 是否官方认证的应用
    private int official = -1;
    /**
     * No listener in the list parser sets this; it stays null unless setSignature is called.
     */
    private String signature = null;
    // Where the package is listed ("baidu" for partner packages, else null): sent as target
    private String target = null;
    // The list or page the user came from, sent as cfrom
    private int from = 0;
    private int moduleId = 0;
    private int position = 0;
    // 1 once the package was opened from a "related" list
    private int relatedFlag = 0;
    private int columns = 0;
    private int sortType = 0;
    private int sceneId = 0;
    private long category = 0L;
    private String remark = null;
    // The patch chosen for the installed version ("<id>_<versionCode>"), its size and third field
    private String patch = null;
    /**
     * Size of the chosen patch, 0 until setPatchSize is called.
     */
    private long patchSize = 0L;
    private String patchUrl = null;
    private int progress = 0;
    /**
     * Progress values are stored as given; nothing here relates currentBytes to size or progress.
     */
    private long currentBytes = 0L;
    private long downloadSpeed = 0L;
    // The store's message about commenting, from the comment list
    private String commentMessage = null;
    private int sourcePage = 0;

    public AppInfo() {
    }

    public final String getSummary() {
        return summary;
    }

    public final String getPackageName() {
        return packageName;
    }

    public final String getChangelog() {
        return changelog;
    }

    public final String getSignature() {
        return signature;
    }

    public final int getIndex() {
        return index;
    }

    public final void setScore(float score2) {
        score = score2;
    }

    public final void setIndex(int i) {
        index = i;
    }

    public final void setVersionName(String v) {
        versionName = v;
    }

    /**
     * Keeps the list reference itself; the list parser hands over the list it built between
     * ScreenshotList start and end.
     */
    public final void setScreenshots(ArrayList screenshots2) {
        screenshots = screenshots2;
    }

    public final String getVersionName() {
        return versionName;
    }

    public final void setVersionCode(int v) {
        versionCode = v;
    }

    /**
     * Stores the value as given; the list parser passes the parsed number already multiplied by
     * 1024, so text 300 arrives as 307200.
     */
    public final void setSize(long s) {
        size = s;
    }

    public final void setDownloadUrl(String d) {
        downloadUrl = d;
    }

    /**
     * The list parser copies the package_download_id column of this package's download table row,
     * when such a row exists.
     */
    public final void setDownloadId(long i) {
        downloadId = i;
    }

    public final void setIntroduction(String i) {
        introduction = i;
    }

    public final void setUpdateTime(long u) {
        updateTime = u;
    }

    public final void setRatersCount(int r) {
        ratersCount = r;
    }

    public final void setDownloadCount(int d) {
        downloadCount = d;
    }

    public final void setOfficial(int o) {
        official = o;
    }

    /**
     * The list parser first sets 0 (not installed), 3 (listed version code higher than installed)
     * or 4 (installed at the same or a higher code). It then overwrites this with the download
     * table's package_status when a row exists.
     */
    public final void setStatus(int st) {
        status = st;
    }

    public final void setSequence(int s) {
        sequence = s;
    }

    public final void setUploadTime(String u) {
        uploadTime = u;
    }

    public final void setDeveloper(String d) {
        developer = d;
    }

    /**
     * Compared with the installed versionCode to choose status 3 or 4; still -1 if no version_code
     * element was read.
     */
    public final int getVersionCode() {
        return versionCode;
    }

    public final void setPermissions(String p) {
        permissions = p;
    }

    public final long getSize() {
        return size;
    }

    /**
     * A null value is stored too, and PatchsListener then flags the entry so it is not added to
     * the list.
     */
    public final void setPatches(String p) {
        patches = p;
    }

    public final String getDownloadUrl() {
        return downloadUrl;
    }

    public final void setSummary(String s) {
        summary = s;
    }

    public final String getUploadTime() {
        return uploadTime;
    }

    /**
     * Also stores null; in that case the list parser sets missingName, which keeps the entry out
     * of the result list.
     */
    public final void setPackageName(String p) {
        packageName = p;
    }

    public final String getDeveloper() {
        return developer;
    }

    public final void setChangelog(String c) {
        changelog = c;
    }

    public final float getScore() {
        return score;
    }

    public final void setSignature(String s) {
        signature = s;
    }

	public final int getRatersCount() {
		return ratersCount;
	}

	public final int getDownloadCount() {
		return downloadCount;
	}

	public final int getOfficial() {
		return official;
	}

	/**
	 * Returns the stored list itself, or null if setScreenshots was never called.
	 */
	public final ArrayList getScreenshots() {
		return screenshots;
	}
	
	public final int getStatus() {
		return status;
	}

	public final long getDownloadId() {
		return downloadId;
	}
	
	/**
	 * One-way flag: nothing in this class sets complete back to false.
	 */
	public final void markComplete() {
		complete = true;
	}

	public final String getPermissions() {
		return permissions;
	}

	public final long getUpdateTime() {
		return updateTime;
	}

	public final String getPatches() {
		return patches;
	}

    public final String getIntroduction() {
        return introduction;
    }

    public final String getTarget() {
        return target;
    }

    public final void setTarget(String t) {
        target = t;
    }

    public final int getFrom() {
        return from;
    }

    public final void setFrom(int f) {
        from = f;
    }

    public final int getModuleId() {
        return moduleId;
    }

    public final void setModuleId(int m) {
        moduleId = m;
    }

    public final int getPosition() {
        return position;
    }

    public final void setPosition(int p) {
        position = p;
    }

    public final int getRelatedFlag() {
        return relatedFlag;
    }

    /** Marks the package as opened from a related list. */
    public final void recordClick() {
        relatedFlag = 1;
    }

    public final void setColumns(int c) {
        columns = c;
    }

    public final void setSortType(int s) {
        sortType = s;
    }

    public final void setSceneId(int s) {
        sceneId = s;
    }

    public final long getCategory() {
        return category;
    }

    public final void setCategory(long c) {
        category = c;
    }

    public final String getRemark() {
        return remark;
    }

    public final void setRemark(String r) {
        remark = r;
    }

    public final String getPatch() {
        return patch;
    }

    public final void setPatch(String p) {
        patch = p;
    }

    public final long getPatchSize() {
        return patchSize;
    }

    public final void setPatchSize(long p) {
        patchSize = p;
    }

    public final String getPatchUrl() {
        return patchUrl;
    }

    public final void setPatchUrl(String p) {
        patchUrl = p;
    }

    public final void setProgress(int p) {
        progress = p;
    }

    public final String getCommentMessage() {
        return commentMessage;
    }

    public final void setCommentMessage(String m) {
        commentMessage = m;
    }

    public final int getSourcePage() {
        return sourcePage;
    }

    public final void setSourcePage(int s) {
        sourcePage = s;
    }

    public final long getCurrentBytes() {
        return currentBytes;
    }

    public final void setCurrentBytes(long c) {
        currentBytes = c;
    }

    public final void setDownloadSpeed(long d) {
        downloadSpeed = d;
    }
}
