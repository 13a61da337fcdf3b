/*
 * Called by OnlineDesktopXmlHandler when a state element carries the text end.
 */
package com.vivo.launcher.theme.scenetheme;

public interface ParseEndListener
{
    void onEnd();

}
