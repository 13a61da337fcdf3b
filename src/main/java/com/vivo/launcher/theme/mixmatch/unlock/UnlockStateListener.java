/*
 * UnlockXmlHandler calls this when a state element's text is exactly end.
 */
package com.vivo.launcher.theme.mixmatch.unlock;

public interface UnlockStateListener {
    void onStateEnd();
}
