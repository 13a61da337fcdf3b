/*
 * Handler on the looper it is given; it ignores every message, and the adapter uses it only to
 * post its delayed click re-enable runnable.
 */
package com.evmerel.appstore.adapter;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class RecommendListHandler extends Handler {
    final RecommendListAdapter adapter;

    public RecommendListHandler(RecommendListAdapter adapter, Looper looper) {
        super(looper);
        this.adapter = adapter;
    }

    @Override
    public final void handleMessage(Message message) {
    }
}
