/*
 * A version-check task that only reacts on failure: it finishes the Activity it was built with,
 * while the pre-check and success hooks do nothing.
 */
package com.evmerel.appstore.downloadui;

import android.app.Activity;
import android.content.Context;

public final class ActivityFinishDialog extends AppVerDetectingTask {
    private Context context2;

    public ActivityFinishDialog(Context context, String errText,
            String packageName, int checkMode) {
        super(context, errText, packageName, checkMode);
        this.context2 = context;
    }

    public ActivityFinishDialog(Context context, String errorStr,
            String pkgName, int checkModel,
            android.app.AlertDialog updateDialog, boolean checkByUser) {
        super(context, errorStr, pkgName, checkModel, updateDialog,
                checkByUser);
        this.context2 = context;
    }

    @Override
    protected final void onPreCheck() {
    }

    @Override
    protected final void onCheckSuccess() {
    }

    @Override
    protected final void onCheckFailed() {
        // The context is cast to Activity; if it is not one, or finish throws, the exception is
        // swallowed and nothing else happens.
        try {
            ((Activity) this.context2).finish();
        } catch (Exception localException) {
        }
    }
}
