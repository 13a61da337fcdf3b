/*
 * Callbacks that take the refreshed time for tick, set and zone-change broadcasts, plus one for
 * any other action.
 */
package com.vivo.launcher.appwidget.clock;

public interface ClockTimeChangeListener {

    void onUnknownAction();

    void onTimeTick(ClockTime time);

    void onTimeSet(ClockTime time);

    void onTimeZoneChanged(ClockTime time);
}
