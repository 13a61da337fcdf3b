/*
 * Holds one game's fields behind plain getters and setters: no setter checks, converts or links
 * its value to another field, so an item holds whatever the filling code last set. Until set, the
 * strings are null, the numbers zero and onlineGame false.
 */
package com.vivo.game.util;

/**
 * One game of a list, as the game server describes it (status codes as in game_item).
 */
public class GameItem {
    /**
     * id and gameId are two separate longs; nothing here ties one to the other, so a caller must
     * read the one its source filled.
     */
    private long id;
    private long gameId;
    /**
     * title and name are kept apart as well; neither falls back to the other when null.
     */
    private String title;
    private String name;
    private String packageName;
    private String iconUrl;
    private String picUrl;
    private String apkUrl;
    private String desc;
    private String listType;
    private String type;
    /**
     * comment and commentScore are independent floats; neither is derived from the other.
     */
    private float comment;
    private float commentScore;
    private long downloadCount;
    /**
     * size, currentSize and progress are set one by one: progress is not computed from currentSize
     * and size, and currentSize is not held at or below size, so code that updates a download must
     * set all three together.
     */
    private long size;
    private long currentSize;
    private long downloadId;
    private float progress;
    /**
     * Stored unchanged; no range of codes is checked here.
     */
    private int status;
    /**
     * A long, so codes beyond the int range are kept; versionName is a separate free string that
     * nothing keeps in step with it.
     */
    private long versionCode;
    private String versionName;
    /**
     * An int rather than a boolean, so any number a source sends is kept as is.
     */
    private int firstPublish;
    /**
     * patchName, patchMd5 and patchSize describe a single patch, while patchString may list
     * several; setting one side does not update the other.
     */
    private String patchName;
    private String patchMd5;
    private long patchSize;
    private boolean onlineGame;
    private String patchString;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getGameId() {
        return gameId;
    }

    public void setGameId(long gameId) {
        this.gameId = gameId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getApkUrl() {
        return apkUrl;
    }

    public void setApkUrl(String apkUrl) {
        this.apkUrl = apkUrl;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getListType() {
        return listType;
    }

    public void setListType(String listType) {
        this.listType = listType;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public float getComment() {
        return comment;
    }

    public void setComment(float comment) {
        this.comment = comment;
    }

    public float getCommentScore() {
        return commentScore;
    }

    public void setCommentScore(float commentScore) {
        this.commentScore = commentScore;
    }

    public long getDownloadCount() {
        return downloadCount;
    }

    public void setDownloadCount(long downloadCount) {
        this.downloadCount = downloadCount;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getCurrentSize() {
        return currentSize;
    }

    public void setCurrentSize(long currentSize) {
        this.currentSize = currentSize;
    }

    public long getDownloadId() {
        return downloadId;
    }

    public void setDownloadId(long downloadId) {
        this.downloadId = downloadId;
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(long versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public int getFirstPublish() {
        return firstPublish;
    }

    public void setFirstPublish(int firstPublish) {
        this.firstPublish = firstPublish;
    }

    public String getPatchName() {
        return patchName;
    }

    public void setPatchName(String patchName) {
        this.patchName = patchName;
    }

    public String getPatchMd5() {
        return patchMd5;
    }

    public void setPatchMd5(String patchMd5) {
        this.patchMd5 = patchMd5;
    }

    public long getPatchSize() {
        return patchSize;
    }

    public void setPatchSize(long patchSize) {
        this.patchSize = patchSize;
    }

    public boolean isOnlineGame() {
        return onlineGame;
    }

    public void setOnlineGame(boolean onlineGame) {
        this.onlineGame = onlineGame;
    }

    /** The patches that detectGamesUpdate offers: name_oldVersionCode:sizeKB:md5:oldApkDigest;... */
    public String getPatchString() {
        return patchString;
    }

    public void setPatchString(String patchString) {
        this.patchString = patchString;
    }
}
