package com.vivo.launcher.classic;

final class PostRunnable implements Runnable {
    final Launcher2 outer;

    PostRunnable(Launcher2 launcher2) {
        outer = launcher2;
    }

    /**
     * Wraps this Launcher2 call in a Runnable so it can run later.
     */
    public final void run() {
        Launcher2.access$1200(outer);
    }
}
