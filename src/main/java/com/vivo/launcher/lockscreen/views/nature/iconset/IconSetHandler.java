/*
 * Applies what the load and save threads post through uiHandler on the thread whose looper this
 * handler was built on, so those threads never touch views themselves.
 */
package com.vivo.launcher.lockscreen.views.nature.iconset;

import android.os.Handler;
import android.os.Message;

/**
 * Message 0: the saved values are loaded, show them. Message 1: the save is done, return to the
 * lock screen.
 */
final class IconSetHandler extends Handler {
    final LockScreenIconSet set;

    IconSetHandler(LockScreenIconSet set) {
        this.set = set;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 0) {
            int index = set.iconIndex;
            // An iconIndex outside headPortraitIds, such as -1 or the array length, passes -1
            // instead of reading past the array.
            set.setHeadIcon(index >= 0 && index < LockScreenIconSet.headPortraitIds.length
                    ? LockScreenIconSet.headPortraitIds[index] : -1, null, set.headBitmap);
            LockScreenIconSet.setNameText(set, set.headPortraitName);
            set.signatureInput.setTextColor(set.signatureColor);
            LockScreenIconSet.applySignatureStyle(set);
            // Skipped with no fonts listed; otherwise fontIndex must be a valid position or get
            // throws.
            if (!set.fontItems.isEmpty()) {
                FontItem item = (FontItem) set.fontItems.get(set.fontIndex);
                item.selected = true;
                LockScreenIconSet.selectFont(set, item);
            }
        } else if (msg.what == 1) {
            // Input was disabled by NameSubmitListener before the save started; it is enabled
            // again before leaving.
            LockScreenIconSet.setInputEnabled(set, true);
            set.goToMainActivity();
            LockScreenIconSet.requestFinish(set);
            set.finish();
        }
    }
}
