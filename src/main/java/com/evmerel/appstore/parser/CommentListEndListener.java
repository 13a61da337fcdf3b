/*
 * When the CommentList root closes, sends what=1 with the collected comments as obj, plus a Bundle
 * holding the loadComplete and pageIndex values the start listener computed.
 * CommentListParser.sendResult uses the same keys but sends a null obj.
 */
package com.evmerel.appstore.parser;

import android.os.Bundle;
import android.os.Message;
import android.sax.EndElementListener;

final class CommentListEndListener implements EndElementListener {
    final CommentListParser parser;

    CommentListEndListener(CommentListParser parser2) {
        this.parser = parser2;
    }

    @Override
    public final void end() {
        Message cmdMsg = this.parser.obtainMessage();
        cmdMsg.what = 1;
        cmdMsg.obj = this.parser.comments;
        Bundle bundle = new Bundle();
        bundle.putInt("com.evmerel.appstore.CommentListAdapter.LOAD_COMPLETE", this.parser.loadComplete);
        bundle.putInt("com.evmerel.appstore.CommentListAdapter.LOAD_PAGE_INDEX", this.parser.pageIndex);
        cmdMsg.setData(bundle);
        this.parser.sendMessage(cmdMsg);
    }
}
