package com.vivo.account.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.widget.EditText;

/**
 * Small helpers that the account screens share: resources looked up by name, the no-network
 * dialog and the checks of the register inputs.
 */
public final class Utils {
    private Utils() {
    }

    public static final class ResourceUtils {
        private ResourceUtils() {
        }

        /** The id of the named resource of the application's package, 0 when there is none. */
        public static int getResourceId(Application application, String type, String name) {
            return application.getResources().getIdentifier(name, type, application.getPackageName());
        }
    }

    /** Builds the dialog that tells that no network is connected. */
    public static final class DialogBuilder {
        private final Activity activity;
        private final DialogInterface.OnKeyListener keyListener;

        public DialogBuilder(Activity activity, DialogInterface.OnKeyListener keyListener) {
            this.activity = activity;
            this.keyListener = keyListener;
        }

        public Dialog build() {
            Application application = activity.getApplication();
            AlertDialog dialog = new AlertDialog.Builder(activity)
                    .setTitle(ResourceUtils.getResourceId(application, "string", "vivo_network_error_title"))
                    .setMessage(ResourceUtils.getResourceId(application, "string", "vivo_network_error_msg"))
                    .setPositiveButton(ResourceUtils.getResourceId(application, "string", "vivo_ok_label"), null)
                    .create();
            dialog.setOnKeyListener(keyListener);
            return dialog;
        }
    }

    /**
     * Checks of the register inputs. A check that is not finished (the user is still typing)
     * reports no error for an empty or short value. The field shows the error, or the pass icon.
     */
    public static final class InputValidator {
        private InputValidator() {
        }

        /** An account is an e-mail address, or a mobile number that is verified with a code. */
        public static boolean checkEmail(Context context, EditText input, boolean finished) {
            String value = input.getText().toString().trim();
            String error = null;
            if (value.length() == 0) {
                error = finished ? "vivo_email_empty_wrong" : "";
            } else if (!value.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+") && !value.matches("1\\d{10}")) {
                error = finished ? "vivo_email_format_wrong" : "";
            }
            return show(context, input, error);
        }

        /** 6 to 16 printable ASCII characters, the rule of the set-password screen. */
        public static boolean checkPassword(Context context, EditText input, boolean finished) {
            String value = input.getText().toString().trim();
            String error = null;
            if (value.length() == 0) {
                error = finished ? "vivo_password_empty_wrong" : "";
            } else if (value.length() < 6) {
                error = finished ? "vivo_password_formatless_wrong" : "";
            } else if (value.length() > 16) {
                error = "vivo_password_formatmore_wrong";
            } else {
                for (int i = 0; i < value.length() && error == null; i++) {
                    char c = value.charAt(i);
                    if (c <= ' ' || c > 127) {
                        error = "vivo_password_format_character_wrong";
                    }
                }
            }
            return show(context, input, error);
        }

        /** error: a string name, "" for no message yet, null when the value passes. */
        private static boolean show(Context context, EditText input, String error) {
            Application application = (Application) context.getApplicationContext();
            if (error == null) {
                input.setError(null, icon(context, "vivo_indicator_input_pass"));
            } else if (error.length() == 0) {
                input.setError(null, null);
            } else {
                input.setError(context.getString(ResourceUtils.getResourceId(application, "string", error)),
                        icon(context, "vivo_indicator_input_error"));
            }
            return error == null;
        }

        private static Drawable icon(Context context, String name) {
            Drawable icon = context.getResources().getDrawable(ResourceUtils.getResourceId(
                    (Application) context.getApplicationContext(), "drawable", name));
            icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
            return icon;
        }
    }
}
