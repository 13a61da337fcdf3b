/*
 * Groups one item's container and item ids, type, intent, screen and cell index.
 */
package com.vivo.launcher.classic;

import android.content.Intent;

final class LauncherItemHolder {
    long containerId;
    int itemType;
    long itemId;
    Intent intent;
    int screen;
    int cellIndex;
}
