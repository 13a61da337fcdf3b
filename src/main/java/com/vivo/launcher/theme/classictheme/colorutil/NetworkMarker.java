/*
 * Declares an empty marker interface with no members; ThemeHttpClient holds a field of this type.
 */
package com.vivo.launcher.theme.classictheme.colorutil;

public interface NetworkMarker {
}
