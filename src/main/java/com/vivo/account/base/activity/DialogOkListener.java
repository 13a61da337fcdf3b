/*
 * Positive button that just dismisses its dialog, whichever button index arrives.
 */
package com.vivo.account.base.activity;

import android.content.DialogInterface;

final class DialogOkListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
