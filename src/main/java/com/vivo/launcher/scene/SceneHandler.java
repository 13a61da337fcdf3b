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
            owner.handler.removeMessages(1);
            owner.initLayoutByOrder();
            break;
        case 2:
            owner.handler.removeMessages(2);
            owner.relayoutWorkspace();
            break;
        case 3:
            owner.handler.removeMessages(3);
            owner.onMainLayoutLoaded();
            break;
        case 4:
        case 5:
        case 6:
        case 7:
        case 8:
        case 9:
            // Codes 4 to 9 each count one loaded batch in currentPage. Every arrival at 6 or above
            // prepares and applies the bitmaps again, then sends 15.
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
            owner.handler.removeMessages(10);
            owner.resetScene();
            break;
        case 20:
            owner.handler.removeMessages(20);
            owner.sendMenuKey();
            break;
        case 19:
            owner.handler.removeMessages(19);
            owner.setIconsAnimating(true);
            break;
        case 17:
            owner.handler.removeMessages(17);
            if (owner.mainScreenView != null) {
                owner.mainScreenView.updateScreen();
            }
            break;
        case 18:
            owner.handler.removeMessages(18);
            if (owner.mainScreenView != null) {
                owner.mainScreenView.updateScreen();
            }
            break;
        case 15:
            // Code 15 only forwards to 16. Code 16 ends icon sort mode and reveals the welcome or
            // loading view.
            owner.handler.removeMessages(15);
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
                owner.animateLoading(true);
            }
            if (owner.welcome != null) {
                owner.welcome.onSceneShown();
            }
            break;
        }
    }
}
