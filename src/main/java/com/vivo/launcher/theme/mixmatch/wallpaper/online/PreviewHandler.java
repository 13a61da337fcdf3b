/*
 * On message 10001 it shows the apply-finished toast, broadcasts action_setlock when the preview
 * type is 1, and finishes the activity. Type 1 is the same value for which ApplyThread calls
 * applyLockscreen. Other message codes are ignored.
 */
package com.vivo.launcher.theme.mixmatch.wallpaper.online;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.vivo.launcher.R;
import com.vivo.launcher.theme.mixmatch.wallpaper.util.WallpaperUtils;

final class PreviewHandler extends Handler {
   final WallpaperOnlinePreview preview;

   PreviewHandler(WallpaperOnlinePreview preview) {
      this.preview = preview;
   }

   @Override
   public final void handleMessage(Message message) {
      super.handleMessage(message);
      switch(message.what) {
      case 10001:
         WallpaperUtils.showToast(this.preview, R.string.wallpaper_apply_finish);
         if(this.preview.type == 1) {
            this.preview.sendBroadcast(new Intent("com.vivo.launcher.action_setlock"));
         }

         this.preview.finish();
      default:
      }
   }
}
