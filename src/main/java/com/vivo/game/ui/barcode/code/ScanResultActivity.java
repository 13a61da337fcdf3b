/*
 * Shows a scan result: the decoded text in a text view with clickable links, the scanned image,
 * and download and copy buttons whose listeners are given this activity. onCreate reads the text
 * and bitmap from BarcodeActivity's static fields. If that bitmap is null, onResume rebuilds it
 * from the PNG bytes passed in the intent.
 */
package com.vivo.game.ui.barcode.code;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.vivo.game.ui.base.HeaderView;
import com.vivo.launcher.R;

/**
 * This activity handles download activity which contribute the bar url.
 */
public class ScanResultActivity extends Activity {

    private ImageView resultImage = null;
    private TextView downloadUrlView = null;
    private TextView contentView = null;
    private Button downloadButton = null;
    private Button copyButton = null;
    private DownloadClickListener downloadListener = null;
    private CopyClickListener copyListener = null;

    String resultText = null;
    private Bitmap resultBitmap = null;
    private HeaderView headerView = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scan_result_activity);

        downloadListener = new DownloadClickListener(this);
        copyListener = new CopyClickListener(this);

        // get result bar code string and bitmap
        resultText = BarcodeActivity.getResultText();
        resultImage = (ImageView) findViewById(R.id.scan_result_bitmap);
        resultBitmap = BarcodeActivity.getResultBitmap();

        downloadUrlView = (TextView) findViewById(R.id.download_url);
        downloadUrlView.setText(resultText);
        // LinkMovementMethod lets taps on link spans in the result text open them.
        downloadUrlView.setMovementMethod(LinkMovementMethod.getInstance());

        headerView = (HeaderView) findViewById(R.id.header);
        headerView.showBack();
        headerView.bindDefaultBackClick();
        headerView.hideCommit();
        headerView.setTitle(R.string.scan_result);

        downloadButton = (Button) findViewById(R.id.download_btn);
        downloadButton.setOnClickListener(downloadListener);

        copyButton = (Button) findViewById(R.id.copy_content_btn);
        copyButton.setOnClickListener(copyListener);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The bytes are decoded at most once per instance; after that, later resumes reuse the
        // stored bitmap.
        if (resultBitmap == null) {
            Intent intent = getIntent();
            Bundle bundle = intent.getExtras();
            // the bitmap extra is only present when the scan produced a bitmap
            byte[] bitmapByte = bundle != null ? bundle.getByteArray("barcode_bitmap") : null;

            if (bitmapByte != null) {
                resultBitmap = BitmapFactory.decodeByteArray(bitmapByte, 0, bitmapByte.length);
            }
        }

        // A null bitmap here (no static bitmap and no extra) leaves the image view empty.
        resultImage.setImageBitmap(resultBitmap);

    }
}
