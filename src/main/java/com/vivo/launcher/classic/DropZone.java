/*
 * Enum of four named zone values, with no fields or behaviour.
 */
package com.vivo.launcher.classic;

enum DropZone {
    ExtraArea,
    OuterArea,
    ColorWheel,
    ShortcutAppZoneArea;
}
