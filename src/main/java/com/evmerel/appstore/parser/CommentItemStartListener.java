/*
 * Creates a fresh CommentInfo for each comment element and fills it from the element's attributes,
 * before the end listener adds its text.
 */
package com.evmerel.appstore.parser;

import android.sax.StartElementListener;

import org.xml.sax.Attributes;

final class CommentItemStartListener implements StartElementListener {
    final CommentListParser parser;

    CommentItemStartListener(CommentListParser parser2) {
        this.parser = parser2;
    }

    @Override
    public final void start(Attributes attrs) {
        float score;
        this.parser.currentComment = new CommentInfo();
        this.parser.currentComment.setUserName(attrs.getValue("user_name"));
        // Score falls back to 0.0 when comment_score is missing or unparsable. For example, "4.5"
        // gives 4.5f, while "four" gives 0.0f and prints the stack trace.
        String commentScore = attrs.getValue("comment_score");
        if (commentScore == null) {
            score = 0.0f;
        } else {
            try {
                score = Float.valueOf(commentScore).floatValue();
            } catch (NumberFormatException e) {
                score = 0.0f;
                e.printStackTrace();
            }
        }
        this.parser.currentComment.setScore(score);
        String version = attrs.getValue("appversion");
        // An appversion that is null, the literal text "null" or empty leaves appVersion unset, so
        // it stays null. comment_time and model are stored as given, null included.
        if (!(version == null || version.equals("null") || version.equals(""))) {
            this.parser.currentComment.setAppVersion(version);
        }
        this.parser.currentComment.setCommentTime(attrs.getValue("comment_time"));
        this.parser.currentComment.setModel(attrs.getValue("model"));
    }
}
