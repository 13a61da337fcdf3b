/*
 * An empty interface with no methods, so implementing it adds no behavior.
 */
package com.vivo.launcher.appwidget.clock;

public interface ClockLayoutCallback {
}
