/*
 * Closes the protocol screen on click; this listener sets no result of its own.
 */
package com.vivo.account.base.activity;

import android.view.View;

final class ProtocolBackClickListener implements View.OnClickListener {
    private final RegisterProtocolActivity activity;

    ProtocolBackClickListener(RegisterProtocolActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
