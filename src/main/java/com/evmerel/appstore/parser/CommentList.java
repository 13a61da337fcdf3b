/*
 * Summary of a comment listing, filled by CommentListStartListener on page 1: a total count, an
 * optional message and score, and a list of five counts.
 */
package com.evmerel.appstore.parser;

import java.util.ArrayList;

public final class CommentList {
    /**
     * -1 and -1.0 remain unless set. score is only set when the score attribute is not null,
     * "null" or empty.
     */
    private int totalCount = -1;
    private String message = null;
    private boolean hasError = false;
    private float score = -1.0f;
    /**
     * Starts as an empty list and is replaced, not added to, by setItems.
     */
    private ArrayList items = new ArrayList();

    public final String getMessage() {
        return this.message;
    }

    public final void setScore(float commentScore) {
        this.score = commentScore;
    }

    public final void setTotalCount(int totalCount2) {
        this.totalCount = totalCount2;
    }

    public final void setMessage(String message2) {
        this.message = message2;
    }

    public final void setItems(ArrayList items2) {
        this.items = items2;
    }

    public final int getTotalCount() {
        return this.totalCount;
    }

    public final float getScore() {
        return this.score;
    }

    public final ArrayList getItems() {
        return this.items;
    }
}
