/*
 * Runs the loader's preloadCover for one link off the main thread. When it returns true, it sends
 * 10003 with arg1 2 to the fragment's handler, so the header images and rows refresh again.
 */
package com.vivo.launcher.theme.mixmatch.wallpaper.online;

import android.os.Message;

final class ResultNotifyThread extends Thread {
   final FragmentHandler handler;
   private final WallpaperLink item;

   ResultNotifyThread(FragmentHandler handler, WallpaperLink item) {
      this.handler = handler;
      this.item = item;
   }

   @Override
   public final void run() {
      if(this.handler.fragment.loader.preloadCover(this.handler.fragment.context, this.handler.fragment.type, this.item)) {
         Message message = new Message();
         message.what = 10003;
         message.arg1 = 2;
         this.handler.fragment.handler.sendMessage(message);
      }

   }
}
