package com.vivo.account.base.activity;

import android.content.DialogInterface;
import android.view.KeyEvent;

/** The search key does not close the dialog. */
final class MethodKeyListener implements DialogInterface.OnKeyListener {
    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return keyCode == KeyEvent.KEYCODE_SEARCH;
    }
}
