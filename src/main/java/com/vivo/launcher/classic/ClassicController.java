package com.vivo.launcher.classic;

/**
 * What a hosted widget asks of the classic home screen.
 */
public interface ClassicController {
    boolean isSortingMode();
}
