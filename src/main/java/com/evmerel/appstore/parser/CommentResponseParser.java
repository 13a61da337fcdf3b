/*
 * Parses a comment_response XML string. The root start listener creates a CommentResponse,
 * listeners on statuscode, prompt1 and prompt2 fill it, and the root end listener sends it as
 * what=2.
 */
package com.evmerel.appstore.parser;

import android.os.Message;
import android.sax.RootElement;
import android.util.Xml;

import org.xml.sax.SAXException;

public final class CommentResponseParser extends ResponseParser {
    public final boolean isValid;
    public final boolean hasMore;
    private long startTime;
    private long endTime;
    /**
     * Stays null until the root element opens, so the child listeners depend on the start listener
     * having run.
     */
    CommentResponse response;

    public CommentResponseParser(BaseDataLoader dataLoader) {
        super(dataLoader);
        isValid = false;
        hasMore = false;
        startTime = 0;
        endTime = 0;
        response = null;
    }

    @Override
    public final void parse(String xml) {
        RootElement commentResponseElement = new RootElement("comment_response");
        commentResponseElement.setStartElementListener(new CommentResponseStartListener(this));
        commentResponseElement.getChild("statuscode").setEndTextElementListener(
                new StatusCodeListener(this));
        commentResponseElement.getChild("prompt1").setEndTextElementListener(
                new Prompt1Listener(this));
        commentResponseElement.getChild("prompt2").setEndTextElementListener(
                new Prompt2Listener(this));
        commentResponseElement.setEndElementListener(new CommentResponseEndListener(this));
        // A SAXException sends what=3 with a null obj instead of the what=2 result.
        try {
            Xml.parse(xml, commentResponseElement.getContentHandler());
        } catch (SAXException e) {
            e.printStackTrace();
            Message cmdMsg = obtainMessage();
            cmdMsg.what = 3;
            cmdMsg.obj = null;
            sendMessage(cmdMsg);
        }
    }
}
