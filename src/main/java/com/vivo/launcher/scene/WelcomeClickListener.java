/*
 * A click anywhere on the registered button starts the welcome panel's slide-out; the clicked view
 * itself is not examined.
 */
package com.vivo.launcher.scene;

import android.view.View;

final class WelcomeClickListener implements View.OnClickListener {

    final LauncherWelcome welcome;

    WelcomeClickListener(LauncherWelcome welcome) {
        this.welcome = welcome;
    }

    @Override
    public final void onClick(View v) {
        welcome.slideOut();
    }
}
