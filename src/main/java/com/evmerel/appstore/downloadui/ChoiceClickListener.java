package com.evmerel.appstore.downloadui;

import android.content.Context;
import android.view.View;

/**
 * Action 1 postpones and action 3 quits the update. Any other value only cancels the notification
 * and reports success.
 */
final class ChoiceClickListener implements View.OnClickListener {
    final AppVerDetectingTask owner;
    private final int action;
    private final int skipCode;

    ChoiceClickListener(AppVerDetectingTask owner, int action, int skipCode) {
        this.owner = owner;
        this.action = action;
        this.skipCode = skipCode;
    }

    @Override
    public final void onClick(View view) {
        this.owner.notificationManager.cancel(10000);
        if (this.action == 1) {
            // This is the "以后再说" option
            if (!this.owner.checkByUser) {
                android.content.SharedPreferences prefDb = this.owner.context
                        .getSharedPreferences("com.evmerel.appstore.new_package_num",
                                Context.MODE_PRIVATE);

                android.content.SharedPreferences.Editor editorDb = prefDb
                        .edit();
                editorDb.putInt("download_apk_skip_vercode", this.skipCode);
                editorDb.commit();
            }

            this.owner.dismissDialogSafely(this.owner.dialog);
        } else if (this.action == 3) {
            // This is the "退出" option
            this.owner.dismissDialogSafely(this.owner.dialog);
            // The store runs in the home screen's process: quitting leaves the dialog, not the process,
            // and onCheckSuccess below is not reached for action 3.
            return;
        }

        this.owner.onCheckSuccess();
    }
}
