package com.vivo.launcher;

import android.content.DialogInterface;

/**
 * Show and dismiss listener of a launcher dialog.
 */
public abstract class DialogListenerBase implements DialogInterface.OnShowListener,
        DialogInterface.OnDismissListener {
}
