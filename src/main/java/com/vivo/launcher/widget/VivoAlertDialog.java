/*
 * Builds a dialog from an inflated layout with a title, a message, an optional check row and up to
 * three buttons. The constructor looks up every view, hides the content area, the check row and
 * the buttons, and makes the dialog itself the click listener for the row and all three buttons.
 * Setters then reveal and fill the parts a caller needs. onClick dispatches clicks by view id, and
 * show installs the inflated view only after the dialog is first shown.
 */
package com.vivo.launcher.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vivo.launcher.R;

public final class VivoAlertDialog extends AlertDialog implements View.OnClickListener {
    private Context context = null;
    private View contentView = null;
    private TextView titleView = null;
    private LinearLayout messageLayout =null;
    private TextView messageView = null;
    private LinearLayout checkLayout = null;
    private TextView checkImage = null;
    private TextView checkMessage = null;
    private LinearLayout contentLayout = null;
    private LinearLayout buttonLayout = null;
    private Button positiveButton = null;
    private Button thirdButton = null;
    private Button secondButton = null;
    private android.view.View.OnClickListener positiveListener = null;
    private android.view.View.OnClickListener thirdListener = null;
    private android.view.View.OnClickListener secondListener = null;
    /**
     * Starts false and flips only when the check row is clicked; callers read it through
     * isChecked.
     */
    private boolean checked = false;

    public VivoAlertDialog(Context context) {
        super(context);
        this.context = context;
        contentView = LayoutInflater.from(this.context).inflate(R.layout.vivo_alertdialog, null);
        titleView = (TextView)contentView.findViewById(R.id.alertTitle);
        messageLayout = (LinearLayout)contentView.findViewById(R.id.message_layout);
        messageView = (TextView)contentView.findViewById(R.id.message);
        checkLayout = (LinearLayout)contentView.findViewById(R.id.check_layout);
        checkImage = (TextView)contentView.findViewById(R.id.checkimg);
        checkMessage = (TextView)contentView.findViewById(R.id.checkmsg);
        contentLayout = (LinearLayout)contentView.findViewById(R.id.contentview);
        contentLayout.setVisibility(View.GONE);
        buttonLayout = (LinearLayout)contentView.findViewById(R.id.button_layout);
        positiveButton = (Button)contentView.findViewById(R.id.button1);
        thirdButton = (Button)contentView.findViewById(R.id.button3);
        secondButton = (Button)contentView.findViewById(R.id.button2);
        checkLayout.setOnClickListener(this);
        positiveButton.setOnClickListener(this);
        thirdButton.setOnClickListener(this);
        secondButton.setOnClickListener(this);
        checkLayout.setVisibility(View.GONE);
        positiveButton.setVisibility(View.GONE);
        thirdButton.setVisibility(View.GONE);
        secondButton.setVisibility(View.GONE);
        messageLayout.setVisibility(View.VISIBLE);
        buttonLayout.setVisibility(View.VISIBLE);

        // Only outside touches are stopped from cancelling; setCancelable is not called here.
        setCanceledOnTouchOutside(false);
    }

    /**
     * Taking String, setTitle and setMessage overload rather than override the inherited
     * CharSequence versions, so a CharSequence argument goes to those instead of these views.
     */
    public final void setTitle(String text) {
        if(this.titleView != null)
            titleView.setText(text);
    }

    /**
     * With a null listener the button dismisses the dialog. With a listener set, the listener
     * replaces dismissal and must close the dialog itself.
     */
    public final void setPositiveButton(String text, android.view.View.OnClickListener listener) {
        if(positiveButton != null) {
            positiveButton.setVisibility(View.VISIBLE);
            positiveButton.setText(text);
            positiveListener = listener;
        }
    }

    public final boolean isChecked() {
        return checked;
    }

    public final void setMessage(String text) {
        if(messageView != null) {
            messageView.setText(text);
        }
    }

    public final void setSecondButton(String text, android.view.View.OnClickListener listener) {
        if(secondButton != null) {
            secondButton.setVisibility(View.VISIBLE);
            secondButton.setText(text);
            secondListener = listener;
        }
    }

    /**
     * Reveals the check row without resetting the checked flag.
     */
    public final void setCheckMessage(String text) {
        if(checkLayout != null) {
            checkLayout.setVisibility(View.VISIBLE);
            checkMessage.setText(text);
        }
    }

    @Override
    public final void onClick(View view) {
        int id = view.getId();
        // Ids are compared in the order positive, third, second, check row; an id matching none of
        // them does nothing.
        if(id == positiveButton.getId()) {
            if(positiveListener != null)
                positiveListener.onClick(view);
            else
                this.dismiss();
        } else if(id == thirdButton.getId()) {
            if(thirdListener != null)
                thirdListener.onClick(view);
            else
                this.dismiss();
        } else if(id == secondButton.getId()) {
            if(secondListener != null)
                secondListener.onClick(view);
            else
                this.dismiss();
        } else if(id == checkLayout.getId()) {
            // The flag and checkImage's selected state change together, so the image mirrors
            // isChecked.
            checked = !checked;
            checkImage.setSelected(checked);
        }
    }

    @Override
    public final void show() {
        super.show();
        // The view is set after super.show() because the first show creates the dialog and
        // AlertDialog installs its own layout then, which would replace content set earlier.
        setContentView(contentView);
    }
}
