package com.vivo.game.ui.barcode.code;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.vivo.launcher.R;

/**
 * Opens the address the code holds (a download or a page); other text cannot be opened.
 */
final class DownloadClickListener implements View.OnClickListener {
    private final ScanResultActivity activity;

    DownloadClickListener(ScanResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        String text = activity.resultText;
        if (text != null && (text.startsWith("http://") || text.startsWith("https://"))) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(text)));
        } else {
            Toast.makeText(activity, R.string.game_not_address, Toast.LENGTH_SHORT).show();
        }
    }
}
