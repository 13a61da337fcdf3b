/*
 * Holder for a comment-post reply: an integer status code defaulting to 0, and two prompt strings
 * defaulting to null. CommentResponseParser's listeners fill it as each child element closes.
 */
package com.evmerel.appstore.parser;

public final class CommentResponse {
    private int statusCode = 0;
    private String prompt1 = null;
    private String prompt2 = null;

    public final int getStatusCode() {
        return this.statusCode;
    }

    public final void setPrompt1(String prompt12) {
        this.prompt1 = prompt12;
    }

    public final void setStatusCode(int statusCode2) {
        this.statusCode = statusCode2;
    }

    public final String getPrompt1() {
        return this.prompt1;
    }

    public final void setPrompt2(String prompt22) {
        this.prompt2 = prompt22;
    }

    public final String getPrompt2() {
        return this.prompt2;
    }
}
