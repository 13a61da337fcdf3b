package com.vivo.account.base.activity;

import android.content.Intent;
import android.view.View;

/** Opens the protocol (request 1); agreeing there ticks the register screen's box. */
final class ProtocolClickListener implements View.OnClickListener {
    private final RegisterActivity activity;

    ProtocolClickListener(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.startActivityForResult(new Intent(activity, RegisterProtocolActivity.class), 1);
    }
}
