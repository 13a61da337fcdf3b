/*
 * Three workspace states: normal, spring loaded and small.
 */
package com.vivo.launcher.classic;

enum WorkspaceMode {
    NORMAL, SPRING_LOADED, SMALL;
}
