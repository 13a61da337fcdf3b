/*
 * Callbacks that a loader uses to show, refresh and hide its progress UI.
 */
package com.vivo.launcher.theme.mixmatch.unlock;

public interface LoadingView {
    void hideProgress();

    void showProgress();

    void updateProgress(boolean flag);
}
