/*
 * Names the launcher's display states, from the normal workspace to the drag state.
 */
package com.vivo.launcher.classic;

public enum LauncherMode {
    WORKSPACE, USER_FOLDER, THUMBNAIL, MENU, DRAG
}
