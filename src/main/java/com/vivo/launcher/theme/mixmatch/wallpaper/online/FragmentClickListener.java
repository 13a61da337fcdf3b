/*
 * When WallpaperUtils.hasLockTheme returns true for the fragment's context, a click calls
 * onFragmentFocus(true) on the fragment; otherwise it does nothing.
 */
package com.vivo.launcher.theme.mixmatch.wallpaper.online;

import android.view.View;

import com.vivo.launcher.theme.mixmatch.wallpaper.util.WallpaperUtils;

final class FragmentClickListener implements View.OnClickListener {
   final WallpaperOnlineFragment fragment;

   FragmentClickListener(WallpaperOnlineFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public final void onClick(View view) {
      if(WallpaperUtils.hasLockTheme(this.fragment.context)) {
         this.fragment.onFragmentFocus(true);
      }

   }
}
