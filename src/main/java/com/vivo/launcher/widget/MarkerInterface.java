/*
 * Declares no members, so implementing it only marks a class as this type.
 */
package com.vivo.launcher.widget;

public interface MarkerInterface {
}
