package com.vivo.launcher.scene;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.vivo.launcher.ConditionalLog;

/**
 * Main-thread handler for SceneLauncherFragment. Each case first removes queued messages with its
 * own code, so repeated sends collapse into one run.
 */
final class SceneHandler extends Handler {
    final SceneLauncherFragment owner;

    SceneHandler(SceneLauncherFragment owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
        default:
            break;
        case 1:
            // Start of a load: install the default scene, then (2) parse it, then (3) decode it.
            owner.handler.removeMessages(1);
            SceneLauncherFragment.startPrepareThread(owner);
            break;
        case 2:
            owner.handler.removeMessages(2);
            SceneLauncherFragment.startLoadThread(owner);
            break;
        case 3:
            owner.handler.removeMessages(3);
            SceneLauncherFragment.startImageLoadThreads(owner);
            break;
        case 4:
        case 5:
        case 6:
        case 7:
        case 8:
        case 9:
            // Codes 4 to 9 each count one loaded batch in currentPage. The sixth judges the decoded
            // theme and places the user's moved items, then sends 15.
            owner.handler.removeMessages(msg.what);
            ++owner.currentPage;
            ConditionalLog.info(
                    false,
                    "SceneLauncher",
                    (new StringBuilder("load bitmap count = ")).append(owner.currentPage).toString());
            if (owner.currentPage >= 6) {
                owner.themeManager.prepareBitmaps();
                owner.themeManager.applyBitmaps();
                owner.handler.sendEmptyMessage(15);
            }
            break;
        case 10:
            // resetScene queues this; the workspace is cleared and a new load (1) follows.
            owner.handler.removeMessages(10);
            SceneLauncherFragment.clearWorkspace(owner);
            break;
        case 20:
            // Sent 1.5 s after the welcome ends.
            owner.handler.removeMessages(20);
            SceneLauncherFragment.showNotice(owner);
            break;
        case 19:
            owner.handler.removeMessages(19);
            owner.setIconsAnimating(true);
            break;
        case 17:
            owner.handler.removeMessages(17);
            if (owner.mainScreenView != null) {
                owner.mainScreenView.updateChildAnimations();
            }
            break;
        case 18:
            owner.handler.removeMessages(18);
            if (owner.mainScreenView != null) {
                owner.mainScreenView.updateChildAnimations();
            }
            break;
        case 15:
            // Code 15 builds the scene from the loaded theme (or shows why it failed), then 16
            // ends icon sort mode and reveals the welcome or slides the loading view away.
            owner.handler.removeMessages(15);
            SceneLauncherFragment.applyLoadedTheme(owner);
            owner.handler.sendEmptyMessage(16);
            break;
        case 16:
            owner.handler.removeMessages(16);
            owner.stopIconSortMode();
            // The welcome slides in over the loading layout only when all three views exist.
            // dragLayer is hidden while that happens.
            if (owner.welcomeShowing && owner.welcomeView != null && owner.loadingLayout != null) {
                if (owner.dragLayer != null) {
                    owner.dragLayer.setVisibility(View.INVISIBLE);
                }
                owner.welcomeView.bringToFront();
                owner.loadingLayout.bringToFront();
                owner.welcomeView.slideInWith(owner.loadingLayout);
            } else if (owner.loadingLayout != null) {
               owner.loadingLayout.bringToFront();
                owner.dismissLoadingLayout(true);
            }
            break;
        }
    }
}
