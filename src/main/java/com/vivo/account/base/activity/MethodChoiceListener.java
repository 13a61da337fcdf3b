package com.vivo.account.base.activity;

import android.content.DialogInterface;

/** The chosen way to find the password; the question comes first in the list when offered. */
final class MethodChoiceListener implements DialogInterface.OnClickListener {
    private final FindPasswordActivity activity;

    MethodChoiceListener(FindPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        boolean byQuestion = activity.mHasQuestionOption && which == 0;
        FindPasswordActivity.startBackgroundTask(activity,
                byQuestion ? FindPasswordWorker.BY_QUESTION : FindPasswordWorker.BY_EMAIL);
    }
}
