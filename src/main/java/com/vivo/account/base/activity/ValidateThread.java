package com.vivo.account.base.activity;

/** Lets the get-code button work once the screen holds the account that the code is sent to. */
final class ValidateThread extends Thread {
    private final VerifyPhoneNumActivity activity;

    ValidateThread(VerifyPhoneNumActivity activity) {
        super("com.vivo.account.base.ValidateThread");
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.getCodeButton.setEnabled(activity.account != null && activity.password != null);
            }
        });
    }
}
