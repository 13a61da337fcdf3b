/*
 * Empty package-private marker interface that declares no members.
 */
package com.vivo.launcher.lockscreen.views;

interface PagerMarker {
}
