/*
 * Declares a final class that has no members at all.
 */
package com.vivo.launcher;

public final class EmptyHolder {
}
