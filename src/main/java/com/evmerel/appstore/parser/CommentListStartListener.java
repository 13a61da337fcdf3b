/*
 * Runs when the CommentList root opens. It creates the CommentList, works out the page index and
 * whether this is the last page, and on page 1 sends the summary as a what=2 message before any
 * comment is parsed. It then installs an empty comments list for the item listeners to fill.
 */
package com.evmerel.appstore.parser;

import android.os.Message;
import android.sax.StartElementListener;

import java.util.ArrayList;

import org.xml.sax.Attributes;

final class CommentListStartListener implements StartElementListener {
    final CommentListParser parser;

    CommentListStartListener(CommentListParser parser2) {
        this.parser = parser2;
    }

    @Override
    public final void start(Attributes attrs) {
        this.parser.commentList = new CommentList();
        String maxPage = attrs.getValue("maxpage");
        String pageNo = attrs.getValue("PageNo");
        attrs.getValue("pageSize");
        attrs.getValue("TotalCount");
        // If PageNo is missing or not a number, pageIndex keeps its previous value, which is 0 for
        // a new parser.
        try {
            this.parser.pageIndex = Integer.valueOf(pageNo).intValue();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // Strings are compared, not numbers. maxpage "3" with PageNo "3" gives 1, PageNo "2" gives
        // 0, and "03" against "3" gives 0. maxpage must be present, since equals is called on it.
        if (maxPage.equals(pageNo)) {
            this.parser.loadComplete = 1;
        } else {
            this.parser.loadComplete = 0;
        }
        if (this.parser.pageIndex == 1) {
            ArrayList items = new ArrayList();
            String totalCount2 = attrs.getValue("TotalCount");
            String message = attrs.getValue("response");
            String score = attrs.getValue("score");
            String score1 = attrs.getValue("score1");
            String score2 = attrs.getValue("score2");
            String score3 = attrs.getValue("score3");
            String score4 = attrs.getValue("score4");
            String score5 = attrs.getValue("score5");
            // On page 1, TotalCount and score1 to score5 must be integers, because parseInt
            // failures are not caught here. The five counts go into items in order, with score1 at
            // index 0.
            this.parser.commentList.setTotalCount(Integer.parseInt(totalCount2));
            if (!(message == null || message.equals(""))) {
                this.parser.commentList.setMessage(message);
            }
            if (!(score == null || score.equals("null") || score.equals(""))) {
                this.parser.commentList.setScore(Float.parseFloat(score));
            }
            items.add(Integer.valueOf(Integer.parseInt(score1)));
            items.add(Integer.valueOf(Integer.parseInt(score2)));
            items.add(Integer.valueOf(Integer.parseInt(score3)));
            items.add(Integer.valueOf(Integer.parseInt(score4)));
            items.add(Integer.valueOf(Integer.parseInt(score5)));
            this.parser.commentList.setItems(items);
            Message cmdMsg = this.parser.obtainMessage();
            cmdMsg.what = 2;
            cmdMsg.obj = this.parser.commentList;
            this.parser.sendMessage(cmdMsg);
        }
        this.parser.comments = new ArrayList();
    }
}
