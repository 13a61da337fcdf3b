/*
 * Shows a non-cancellable progress dialog in a system-alert window, drawing an inflated layout in
 * place of ProgressDialog's own content.
 */
package com.vivo.launcher.widget;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.vivo.launcher.R;

public final class VivoProgressDialog extends ProgressDialog {
    private Context context = null;
    private View contentView = null;
    private TextView messageView = null;

    public VivoProgressDialog(Context context) {
        super(context);

        this.context = context;
        contentView = LayoutInflater.from(this.context).inflate(
                R.layout.vivo_progressdialog, null);
        messageView = (TextView) contentView.findViewById(R.id.message);

        this.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    /**
     * Overloads rather than overrides ProgressDialog.setMessage(CharSequence), so only String
     * arguments reach this TextView.
     */
    public final void setMessage(String text) {
        if(messageView != null)
            messageView.setText(text);
    }

    @Override
    public final void show() {
        super.show();
        // Set after super.show() because the first show installs ProgressDialog's own layout,
        // which this call then replaces.
        setContentView(contentView);
    }
}
