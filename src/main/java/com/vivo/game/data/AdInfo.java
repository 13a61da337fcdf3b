/*
 * Holds one advertisement of the recommend carousel as plain fields, each with a getter and a
 * setter. No method validates, derives or links values, so unset numbers stay 0 and unset strings
 * stay null.
 */
package com.vivo.game.data;

/**
 * One advertisement of the recommend carousel.
 */
public class AdInfo {
    private long id;
    private String title;
    private String picUrl;
    private int count;
    /**
     * gameId, packageName, topicId and activityId are kept side by side, and nothing here says
     * which of them a given ad uses.
     */
    private long gameId;
    private String packageName;
    private long topicId;
    private long activityId;
    private int type;
    private String desc;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public long getGameId() {
        return gameId;
    }

    public void setGameId(long gameId) {
        this.gameId = gameId;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public long getTopicId() {
        return topicId;
    }

    public void setTopicId(long topicId) {
        this.topicId = topicId;
    }

    public long getActivityId() {
        return activityId;
    }

    public void setActivityId(long activityId) {
        this.activityId = activityId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
