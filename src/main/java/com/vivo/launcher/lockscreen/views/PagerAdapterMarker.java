/*
 * Empty public marker interface that declares no members.
 */
package com.vivo.launcher.lockscreen.views;

public interface PagerAdapterMarker {
}
