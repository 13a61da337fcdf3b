package com.vivo.launcher.classic;

final class PostRunnable implements Runnable {
    final ClassicLauncherFragment outer;

    PostRunnable(ClassicLauncherFragment launcher2) {
        outer = launcher2;
    }

    /**
     * Wraps this ClassicLauncherFragment call in a Runnable so it can run later.
     */
    public final void run() {
        ClassicLauncherFragment.access$1200(outer);
    }
}
