package com.vivo.launcher.classic;

final class PostRunnable implements Runnable {
    final ClassicLauncher2 outer;

    PostRunnable(ClassicLauncher2 launcher2) {
        outer = launcher2;
    }

    /**
     * Wraps this ClassicLauncher2 call in a Runnable so it can run later.
     */
    public final void run() {
        ClassicLauncher2.access$1200(outer);
    }
}
