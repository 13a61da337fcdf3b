package com.vivo.launcher.classic;

import android.content.ComponentName;

import com.vivo.launcher.spirit.ItemInfo;

/**
 * An item dropped from a menu that is not on the home screen yet: its type and component.
 */
public class PendingItemInfo extends ItemInfo {
    public ComponentName component;
}
