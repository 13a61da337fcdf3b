package com.vivo.launcher.classic.menu;

/**
 * Outer holder for the loader receivers; it declares no members.
 */
public final class FragmentLoader {
}
