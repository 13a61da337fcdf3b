/*
 * Parses a CommentList XML string. The root start listener reads paging and summary data, each
 * comment element gets a start listener for its attributes and an end listener for its text, and
 * the root end listener sends the list. Failures report through sendResult.
 */
package com.evmerel.appstore.parser;

import android.os.Bundle;
import android.os.Message;
import android.sax.Element;
import android.sax.RootElement;
import android.util.Xml;

import java.util.ArrayList;

import org.xml.sax.SAXException;

public final class CommentListParser extends ResponseParser {
    private long startTime = 0;
    private long endTime = 0;
    ArrayList comments = null;
    CommentInfo currentComment = null;
    CommentList commentList = null;
    /**
     * loadComplete 1 and pageIndex 0 are what sendResult reports if the start listener never ran,
     * for example for a null response.
     */
    int loadComplete = 1;
    int pageIndex = 0;
    private int pageSize = 0;

    public CommentListParser(CommentListLoader dataLoader) {
        super(dataLoader);
    }

    /**
     * Sends what=1 with a null obj, unlike CommentListEndListener's message, which carries the
     * list. The bundle holds whatever paging values were set before the failure.
     */
    private void sendResult() {
        Message message = obtainMessage();
        message.what = 1;
        message.obj = null;
        Bundle bundle = new Bundle();
        bundle.putInt("com.evmerel.appstore.CommentListAdapter.LOAD_COMPLETE", this.loadComplete);
        bundle.putInt("com.evmerel.appstore.CommentListAdapter.LOAD_PAGE_INDEX", this.pageIndex);
        message.setData(bundle);
        sendMessage(message);
    }

    @Override
    public final void parse(String response) {
        if (response == null) {
            sendResult();
            return;
        }
        RootElement CommentListElement = new RootElement("CommentList");
        CommentListElement.setStartElementListener(new CommentListStartListener(this));
        Element commentElement = CommentListElement.getChild("comment");
        commentElement.setStartElementListener(new CommentItemStartListener(this));
        commentElement.setEndTextElementListener(new CommentItemEndListener(this));
        CommentListElement.setEndElementListener(new CommentListEndListener(this));
        // A SAXException reports through sendResult, while an AssertionError is caught and nothing
        // is sent.
        try {
            Xml.parse(response, CommentListElement.getContentHandler());
        } catch (SAXException e) {
            sendResult();
            e.printStackTrace();
        } catch (AssertionError e2) {
        }
    }
}
