/*
 * Calls advance() on one view when the posted runnable runs; the cast relies on AdvanceHandler
 * having checked instanceof Advanceable before posting.
 */
package com.vivo.launcher.classic;

import android.view.View;
import android.widget.Advanceable;

final class AdvanceViewRunnable implements Runnable {
    final AdvanceHandler handler;
    private final View view;

    AdvanceViewRunnable(AdvanceHandler handler, View view) {
        this.handler = handler;
        this.view = view;
    }

    @Override
    public final void run() {
        Advanceable advanceView = (Advanceable) view;
        advanceView.advance();
    }
}
