/*
 * Holds one user comment as a plain bean with no checks. getComment and setComment read and write
 * the same content field as getContent and setContent, so both names always see one value.
 */
package com.vivo.game.data;

/**
 * One comment on a game.
 */
public class CommentDetail {
    private String userName;
    private String content;
    private String date;
    private String model;
    private String versionName;
    /**
     * Stored exactly as given; nothing here limits the score to a range or rounds it.
     */
    private float score;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }

    /** The comment's text, under the name the comment list uses. */
    public String getComment() {
        return content;
    }

    /**
     * Overwrites the same field setContent writes, so whichever of the two is called last decides
     * the text.
     */
    public void setComment(String comment) {
        this.content = comment;
    }
}
