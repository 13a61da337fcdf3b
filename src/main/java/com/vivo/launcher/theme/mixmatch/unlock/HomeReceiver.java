/*
 * Leaves the unlock screen when a broadcast arrives: it starts the home activity, then finishes
 * the unlock activity it was built with.
 */
package com.vivo.launcher.theme.mixmatch.unlock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class HomeReceiver extends BroadcastReceiver {

    private VivoUnlock unlockActivity;

    HomeReceiver(VivoUnlock vivounlock) {
        super();
        unlockActivity = vivounlock;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        Intent homeIntent = new Intent(Intent.ACTION_MAIN, null);
        homeIntent.addCategory(Intent.CATEGORY_HOME);
        // NEW_TASK lets the home activity start as its own task instead of joining the unlock
        // activity's stack.
        homeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        unlockActivity.startActivity(homeIntent);
        // finish is called after startActivity, so the home intent is already sent before this
        // activity closes.
        unlockActivity.finish();
    }
}
