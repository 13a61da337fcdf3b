package com.vivo.launcher.lockscreen.views.nature;

/**
 * The Class NatureResources.
 */
public final class NatureResources {

    /** The indicator icons (drawable resource ids). */
    public static int[] indicatorIcons = new int[] {
            2130837715,
            2130837716
    };

    /** The item icons (drawable resource ids); the last slot is unset. */
    public static int[] itemIcons = new int[] {
            2130837531,
            2130837532,
            2130837533,
            2130837534,
            2130837535,
            2130837536,
            2130837537,
            0
    };
}
