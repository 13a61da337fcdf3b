/*
 * Mutable holder for one parsed comment. CommentItemStartListener fills it from the comment
 * element's attributes, and CommentItemEndListener adds the element's text. Fields start at null,
 * or 0.0 for score, and keep that value unless set.
 */
package com.evmerel.appstore.parser;

public final class CommentInfo {
    private AppInfo appInfo = null;
    private String userName = null;
    private String appVersion = null;
    private String commentTime = null;
    /**
     * 0.0 is also what the start listener stores when comment_score is missing or not a number.
     */
    private float score = 0.0f;
    private String content = null;
    private String model = null;

    public final String getUserName() {
        return this.userName;
    }

    public final void setScore(float commentScore) {
        this.score = commentScore;
    }

    public final void setUserName(String userName2) {
        this.userName = userName2;
    }

    public final String getAppVersion() {
        return this.appVersion;
    }

    public final void setAppVersion(String version) {
        this.appVersion = version;
    }

    public final String getCommentTime() {
        return this.commentTime;
    }

    public final void setCommentTime(String commentTime2) {
        this.commentTime = commentTime2;
    }

    public final String getModel() {
        return this.model;
    }

    public final void setModel(String model2) {
        this.model = model2;
    }

    public final float getScore() {
        return this.score;
    }

    public final void setContent(String content2) {
        this.content = content2;
    }

    public final String getContent() {
        return this.content;
    }
}
