/*
 * Opens the find-password screen with request code 1, passing the account typed so far.
 */
package com.vivo.account.base.activity;

import android.content.Intent;
import android.view.View;

/** Opens the find-password screen (request 1) with the account typed so far. */
final class FindPasswordClickListener implements View.OnClickListener {
    private final LoginActivity activity;

    FindPasswordClickListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(activity, FindPasswordActivity.class);
        // The value is trimmed, and an empty field still opens the screen with an empty string.
        intent.putExtra("account", activity.accountInput.getText().toString().trim());
        activity.startActivityForResult(intent, 1);
    }
}
