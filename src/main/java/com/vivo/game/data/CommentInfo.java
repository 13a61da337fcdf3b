/*
 * Carries one game's details and its rating summary as a plain bean whose setters store values
 * unchecked. Several accessors are aliases over one field: setPkgName writes packageName, getScore
 * and setScore use averageScore, and getScoreNCount and setScoreNCount use scoreOne to scoreFive.
 * DownloadManagerHelper.startDownload reads the title, package name, download URL, id, comment,
 * total size and versions to build the download request and the game_item row, and stores the new
 * download id back with setDownloadId.
 */
package com.vivo.game.data;

/**
 * A game's details as gameDetail gives them, with its rating summary (the number of comments with each score).
 */
public class CommentInfo {
    /**
     * Kept apart from gameId; startDownload writes this id, not gameId, into game_item's game_id
     * column.
     */
    private long id;
    private long gameId;
    private String packageName;
    private String title;
    private String iconUrl;
    private long versionCode;
    private String versionName;
    private String downloadUrl;
    /**
     * Defaults to 0 until set; startDownload sets -1 when the provider insert returns no row.
     */
    private long downloadId;
    private long totalSize;
    private long patchSize;
    private int status;
    private String from;
    /**
     * A separate float from averageScore; getComment returns this field, which startDownload saves
     * as game_item's comment column, while getScore returns averageScore.
     */
    private float comment;
    /**
     * commentCount and commentNum are independent fields; setting one never changes the other.
     */
    private int commentCount;
    private int commentNum;
    private float averageScore;
    /**
     * The five score counters are not checked against commentCount or each other, so their sum
     * need not match any total here.
     */
    private int scoreOne;
    private int scoreTwo;
    private int scoreThree;
    private int scoreFour;
    private int scoreFive;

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

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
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

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public long getDownloadId() {
        return downloadId;
    }

    public void setDownloadId(long downloadId) {
        this.downloadId = downloadId;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public long getPatchSize() {
        return patchSize;
    }

    public void setPatchSize(long patchSize) {
        this.patchSize = patchSize;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public float getComment() {
        return comment;
    }

    public void setComment(float comment) {
        this.comment = comment;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public int getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(int commentNum) {
        this.commentNum = commentNum;
    }

    public float getAverageScore() {
        return averageScore;
    }

    public void setAverageScore(float averageScore) {
        this.averageScore = averageScore;
    }

    public int getScoreOne() {
        return scoreOne;
    }

    public void setScoreOne(int scoreOne) {
        this.scoreOne = scoreOne;
    }

    public int getScoreTwo() {
        return scoreTwo;
    }

    public void setScoreTwo(int scoreTwo) {
        this.scoreTwo = scoreTwo;
    }

    public int getScoreThree() {
        return scoreThree;
    }

    public void setScoreThree(int scoreThree) {
        this.scoreThree = scoreThree;
    }

    public int getScoreFour() {
        return scoreFour;
    }

    public void setScoreFour(int scoreFour) {
        this.scoreFour = scoreFour;
    }

    public int getScoreFive() {
        return scoreFive;
    }

    public void setScoreFive(int scoreFive) {
        this.scoreFive = scoreFive;
    }

    /** The package name, under the name the comment list uses. */
    public void setPkgName(String packageName) {
        this.packageName = packageName;
    }

    /** The average score, under the name the comment list uses. */
    public float getScore() {
        return averageScore;
    }

    public void setScore(float score) {
        this.averageScore = score;
    }

    /**
     * Each ScoreNCount accessor maps to the matching word field, e.g. setScore3Count(12) makes
     * getScoreThree() return 12.
     */
    public int getScore1Count() {
        return scoreOne;
    }

    public void setScore1Count(int count) {
        this.scoreOne = count;
    }

    public int getScore2Count() {
        return scoreTwo;
    }

    public void setScore2Count(int count) {
        this.scoreTwo = count;
    }

    public int getScore3Count() {
        return scoreThree;
    }

    public void setScore3Count(int count) {
        this.scoreThree = count;
    }

    public int getScore4Count() {
        return scoreFour;
    }

    public void setScore4Count(int count) {
        this.scoreFour = count;
    }

    public int getScore5Count() {
        return scoreFive;
    }

    public void setScore5Count(int count) {
        this.scoreFive = count;
    }
}
