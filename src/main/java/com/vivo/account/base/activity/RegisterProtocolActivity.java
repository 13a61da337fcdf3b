/*
 * Shows the registration protocol in a WebView and returns RESULT_OK to the caller when the agree
 * button is tapped. onCreate starts a HandlerThread with a ProtocolWorkerHandler on its looper,
 * creates a ProtocolHandler, and posts message 1 to the worker at once; the retry button posts the
 * same message. loadProtocol puts the views into a loading state, disables agree, and sends a
 * request with empty parameters whose reply goes to a ProtocolRequestListener bound to this
 * activity.
 */
package com.vivo.account.base.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.vivo.account.base.Utils.ResourceUtils;
import com.vivo.account.base.net.HttpRequest;

import java.util.HashMap;

public class RegisterProtocolActivity extends Activity implements
        View.OnClickListener {
    private final static String TAG = "RegisterProtocolActivity";
    private Button titleLeftButton;
    private HandlerThread backgroundThread = null;
    private ProtocolWorkerHandler workerHandler = null;
    /**
     * Created only in onCreate, after the worker thread, and never replaced while the activity
     * lives.
     */
    Handler handler = null;
    ProgressBar loadProgress = null;
    WebView protocolWebView = null;
    Button agreeButton = null;
    TextView retryButton = null;

    /**
     * Hides the retry button and the content, shows the progress bar and disables agree before
     * sending, so the screen stays in the loading state until something handles the reply.
     */
    static void loadProtocol(RegisterProtocolActivity activity) {
        activity.retryButton.setVisibility(View.GONE);
        activity.protocolWebView.setVisibility(View.GONE);
        activity.loadProgress.setVisibility(View.VISIBLE);
        activity.agreeButton.setEnabled(false);
        HashMap<String, String> params = new HashMap<>();
        new HttpRequest(activity)
                .sendRequest("https://account.example/pro/regpro", params, new ProtocolRequestListener(activity));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate");
        setContentView(ResourceUtils.getResourceId(getApplication(), "layout", "vivo_registe_protocol"));
        titleLeftButton = (Button) findViewById(ResourceUtils.getResourceId(getApplication(), "id", "titleLeftBtn"));
        titleLeftButton.setOnClickListener(new ProtocolBackClickListener(this));
        loadProgress = (ProgressBar) findViewById(ResourceUtils.getResourceId(getApplication(), "id", "load_progress"));
        protocolWebView = (WebView) findViewById(ResourceUtils.getResourceId(getApplication(), "id", "protocol_content"));
        // Zoom is turned off. The chrome client, bound to this activity, receives the page's
        // progress callbacks.
        protocolWebView.getSettings().setSupportZoom(false);
        protocolWebView.setWebChromeClient(new ProtocolChromeClient(this));
        agreeButton = (Button) findViewById(ResourceUtils.getResourceId(getApplication(), "id", "agree_btn"));
        agreeButton.setOnClickListener(this);
        agreeButton.setEnabled(false);
        retryButton = (TextView) findViewById(ResourceUtils.getResourceId(getApplication(), "id", "retry_btn"));
        // Retry is a TextView, so it is made clickable explicitly before the listener is attached.
        retryButton.setClickable(true);
        retryButton.setOnClickListener(this);
        getResources().getConfiguration();
        // Both fields start null, so these checks build the worker thread and the handlers on the
        // first onCreate of this instance.
        if(backgroundThread == null) {
            backgroundThread = new HandlerThread(
                    "com.vivo.account.base.HandlerThread");
            backgroundThread.start();
            workerHandler = new ProtocolWorkerHandler(this,
                    backgroundThread.getLooper());
        }

        if(handler == null) {
            handler=new ProtocolHandler(this);
        }

        // Posting here makes loading begin as soon as the screen is created. The work runs on the
        // background looper, not the UI thread.
        workerHandler.sendEmptyMessage(1);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy");
        // Quitting the looper drops any messages still queued for the worker.
        if (backgroundThread != null) {
            backgroundThread.quit();
        }
    }

    @Override
    protected void onPause() {
        Log.d(TAG, "onPause");
        super.onPause();
    }

    @Override
    protected void onResume() {
        Log.d(TAG, "onResume");
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // Finishes without setResult, so the caller receives RESULT_CANCELED and does not tick its
        // protocol box.
        finish();
    }

    @Override
    public void onClick(View view) {
        // Agree returns RESULT_OK and closes the screen. Retry hides itself, shows the progress
        // bar and posts message 1 again; it does not change the WebView's visibility or the agree
        // button.
        if (view == agreeButton) {
            setResult(Activity.RESULT_OK);
            finish();
        } else if (view == retryButton) {
            retryButton.setVisibility(View.GONE);
            loadProgress.setVisibility(View.VISIBLE);
            workerHandler.sendEmptyMessage(1);
        }
    }
}
