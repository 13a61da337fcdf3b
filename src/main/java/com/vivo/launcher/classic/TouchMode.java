/*
 * Names the three touch states that the code tracks, spelled as written.
 */
package com.vivo.launcher.classic;

enum TouchMode {
    NOMAL,
    PRESS,
    SCROLL
}
