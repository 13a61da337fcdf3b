/*
 * Puts the scan screen's result text on the system clipboard as plain text labelled "barcode",
 * then shows a short toast.
 */
package com.vivo.game.ui.barcode.code;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.vivo.launcher.R;

/**
 * Copies the text of the code read.
 */
final class CopyClickListener implements View.OnClickListener {
    private final ScanResultActivity activity;

    CopyClickListener(ScanResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // resultText is read at click time, so the text the activity holds at that moment is
        // copied.
        clipboard.setPrimaryClip(ClipData.newPlainText("barcode", activity.resultText));
        Toast.makeText(activity, R.string.game_copied, Toast.LENGTH_SHORT).show();
    }
}
