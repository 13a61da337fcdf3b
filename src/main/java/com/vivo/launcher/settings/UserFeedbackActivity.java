/*
 * Activity that hosts the UserFeedback view: it inflates the layout, links the view back to itself
 * and forwards image-picker results with request code 1 to addSnapshoot.
 */
package com.vivo.launcher.settings;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;

import com.vivo.launcher.R;
import com.vivo.launcher.widget.VivoActivity;

public class UserFeedbackActivity extends VivoActivity {
    private UserFeedback feedback;

    public UserFeedbackActivity() {
        super();
        this.feedback = null;
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
        Log.d("acmeLauncher.UserFeedbackActivity", "onActivityResult: requestCode=" + requestCode + " ,resultCode=" + resultCode + " ,data=" + intent);
        // Results are forwarded whatever the result code; a null intent, as from a cancelled pick,
        // is ignored by addSnapshoot.
        switch (requestCode) {
            case 1: {
                if (this.feedback != null) {
                    this.feedback.addSnapshoot(intent);
                }
                break;
            }
        }
    }

    @Override
    protected void onCreate(final Bundle bundle) {
        // Window features must be requested before content is set, so this comes before
        // setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(bundle);
        this.setContentView(R.layout.user_feedback);
        this.setLeftText("");
        this.setTitleText(this.getString(R.string.user_feedback_title));
        (this.feedback = (UserFeedback) this.findViewById(R.id.user_feedback)).setActivity(this);
    }
}
