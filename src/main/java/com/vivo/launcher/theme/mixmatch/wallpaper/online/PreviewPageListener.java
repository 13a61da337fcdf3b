/*
 * Keeps the preview in step with the pager. Each page selection records the new position and makes
 * the matching wallpaper the current item. It then sets the view, apply and delete buttons from
 * whether that item is downloaded. Only onPageSelected does any work.
 */
package com.vivo.launcher.theme.mixmatch.wallpaper.online;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.vivo.launcher.R;
import com.vivo.launcher.theme.mixmatch.wallpaper.util.WallpaperItem;

final class PreviewPageListener implements ViewPager.OnPageChangeListener {
   final WallpaperOnlinePreview preview;

   PreviewPageListener(WallpaperOnlinePreview preview) {
      this.preview = preview;
   }

   @Override
   public final void onPageScrollStateChanged(int state) {
   }

   @Override
   public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
   }

   @Override
   public final void onPageSelected(int position) {
      // The new page is not loaded yet, and applyPending is reset for it.
      this.preview.loaded = false;
      this.preview.applyPending = false;
      // pos must be set before the next two lines, which both read it.
      this.preview.pos = position;
      this.preview.pagerAdapter.selectPosition(this.preview.pos);
      // wallpapers is indexed by pager position, so its order has to match the pager adapter's
      // pages.
      this.preview.currentItem = (WallpaperItem)this.preview.wallpapers.get(this.preview.pos);
      // Any button that is still null is skipped.
      if(this.preview.currentItem.isDownloaded()) {
         if(this.preview.viewButton != null) {
            this.preview.viewButton.setVisibility(View.VISIBLE);
         }

         if(this.preview.applyButton != null) {
            this.preview.applyButton.setText(R.string.wallpaper_apply);
            this.preview.applyButton.setVisibility(View.VISIBLE);
            this.preview.applyButton.setEnabled(true);
         }

         if(this.preview.deleteButton != null) {
            this.preview.deleteButton.setText(R.string.wallpaper_delete);
            this.preview.deleteButton.setVisibility(View.VISIBLE);
         }

      } else {
         // Take a swipe to position 3 whose item is not downloaded. The apply button shows the
         // loading text and is disabled, and view and delete are hidden. DownloadReceiver enables
         // it again when download_success arrives for that paper id.
         if(this.preview.viewButton != null) {
            this.preview.viewButton.setVisibility(View.GONE);
         }

         if(this.preview.applyButton != null) {
            this.preview.applyButton.setText(R.string.wallpaper_loading);
            this.preview.applyButton.setVisibility(View.VISIBLE);
            this.preview.applyButton.setEnabled(false);
         }

         if(this.preview.deleteButton != null) {
            this.preview.deleteButton.setVisibility(View.GONE);
         }

      }
   }
}
