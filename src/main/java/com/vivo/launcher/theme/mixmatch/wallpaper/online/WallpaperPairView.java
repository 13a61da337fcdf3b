/*
 * Lays out two square tiles side by side, each with a cover image and a title bar, for the first
 * two WallpaperLink entries in data. Tile size comes from the screen's short side and a padding
 * chosen by screen density. Tapping a tile opens WallpaperOnlineThumb with the whole list and that
 * tile's index. refreshImages replaces the placeholders with covers found in PaperCache under each
 * link's title.
 */
package com.vivo.launcher.theme.mixmatch.wallpaper.online;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vivo.launcher.R;
import com.vivo.launcher.theme.mixmatch.wallpaper.online.cache.PaperCache;
import com.vivo.launcher.theme.mixmatch.wallpaper.util.WallpaperUtils;

import java.util.ArrayList;

public final class WallpaperPairView extends LinearLayout implements View.OnClickListener {
   private Context context = null;
   /**
    * This is passed on unchanged as the "type" extra when a tile opens the thumb screen.
    */
   private int type = 1;
   private RelativeLayout firstItem = null;
   private RelativeLayout secondItem = null;
   private ImageView firstImage = null;
   private ImageView secondImage = null;
   private TextView firstTitle = null;
   private TextView secondTitle = null;
   /**
    * These are the view ids of the two tiles, which onClick uses to tell them apart. The
    * constructor and onClick repeat the same numbers as literals.
    */
   private final int firstViewId = 100000;
   private final int secondViewId = 100001;
   /**
    * This should hold WallpaperLink entries, at least two of them, because the constructor and
    * refreshImages read indexes 0 and 1.
    */
   public ArrayList data;
   private Bitmap firstBitmap;
   private Bitmap secondBitmap;
   private int itemWidth;
   private int itemHeight;
   /**
    * padding is in pixels and is subtracted twice from the short side. margin insets each image
    * and title inside its tile. textSize goes to TextView.setTextSize, which reads it as scaled
    * pixels.
    */
   private int padding;
   private int margin;
   private int textSize;

   public WallpaperPairView(Context context, int type, ArrayList data) {
      super(context);
      this.data = new ArrayList();
      this.firstBitmap = null;
      this.secondBitmap = null;
      this.itemWidth = 0;
      this.itemHeight = 0;
      this.padding = 14;
      this.margin = 10;
      this.textSize = 20;
      this.context = context;
      this.type = type;
      this.data = data;
      Resources resources = this.context.getResources();
      int width = resources.getDisplayMetrics().widthPixels;
      int height = resources.getDisplayMetrics().heightPixels;
      // The short side is used in either orientation, so a 1920 by 1080 screen gives 1080 in
      // portrait and in landscape.
      int shortSide = width;
      if(width > height) {
         shortSide = height;
      }

      int density = resources.getDisplayMetrics().densityDpi;
      int densityDpi = density;
      // A 540 px short side is sized as 270 dpi, whatever density the screen reports.
      if(shortSide == 540) {
         densityDpi = 270;
      }

      // Densities not listed here keep the defaults set above: padding 14, margin 10 and textSize
      // 20.
      if(densityDpi == 160) {
         this.padding = 8;
         this.margin = 5;
         this.textSize = 20;
      } else if(densityDpi == 240) {
         this.padding = 8;
         this.margin = 5;
         this.textSize = 20;
      } else if(densityDpi == 270) {
         this.padding = 14;
         this.margin = 5;
         this.textSize = 20;
      } else if(densityDpi == 320) {
         this.padding = 14;
         this.margin = 5;
         this.textSize = 20;
      } else if(densityDpi == 480) {
         this.padding = 14;
         this.margin = 10;
         this.textSize = 20;
      } else if(densityDpi == 640) {
         this.padding = 14;
         this.margin = 8;
         this.textSize = 20;
      }

      // For example, a 1080 px short side at 480 dpi has padding 14, so each tile is (1080 - 28) /
      // 2 = 526 px square. A 540 px short side gives (540 - 28) / 2 = 256 px.
      this.itemWidth = (shortSide - this.padding * 2) / 2;
      this.itemHeight = this.itemWidth;
      this.setGravity(Gravity.CENTER_HORIZONTAL);
      // Two tiles of this width fill the short side minus twice the padding, give or take one
      // pixel from the division. Horizontal centring splits what is left.
      LayoutParams itemParams = new LayoutParams(this.itemWidth, this.itemHeight);
      this.firstItem = new RelativeLayout(this.context);
      this.firstItem.setBackgroundResource(R.drawable.grid_selector_background);
      // onClick matches this id to open index 0.
      this.firstItem.setId(100000);
      this.addView(this.firstItem, itemParams);
      // The image fills the tile inside the margin.
      android.widget.RelativeLayout.LayoutParams childParams = new android.widget.RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
      childParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
      childParams.topMargin = this.margin;
      childParams.leftMargin = this.margin;
      childParams.bottomMargin = this.margin;
      childParams.rightMargin = this.margin;
      this.firstImage = new ImageView(this.context);
      this.firstImage.setScaleType(ImageView.ScaleType.FIT_XY);
      this.firstItem.addView(this.firstImage, childParams);
      // The placeholder stays until refreshImages finds a cached cover for this title.
      this.firstImage.setImageResource(R.drawable.wallpaper_no_preview_default);
      // The title bar is one fifth of the tile width tall and aligned to the parent bottom. It is
      // added after the image, so it draws on top. With 526 px tiles it is 105 px.
      childParams = new android.widget.RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, this.itemWidth / 5);
      childParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
      childParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
      childParams.leftMargin = this.margin;
      childParams.bottomMargin = this.margin;
      childParams.rightMargin = this.margin;
      this.firstTitle = new TextView(this.context);
      this.firstTitle.setGravity(Gravity.CENTER);
      this.firstTitle.setTextColor(Color.WHITE);
      this.firstTitle.setTextSize(this.textSize);
      this.firstTitle.setBackgroundResource(R.drawable.wallpaper_top_text_bg);
      this.firstItem.addView(this.firstTitle, childParams);
      itemParams = new LayoutParams(this.itemWidth, this.itemHeight);
      // The second tile mirrors the first, with its own id, image and title, and opens index 1.
      this.secondItem = new RelativeLayout(this.context);
      this.secondItem.setBackgroundResource(R.drawable.grid_selector_background);
      this.secondItem.setId(100001);
      this.addView(this.secondItem, itemParams);
      childParams = new android.widget.RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
      childParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
      childParams.topMargin = this.margin;
      childParams.leftMargin = this.margin;
      childParams.bottomMargin = this.margin;
      childParams.rightMargin = this.margin;
      this.secondImage = new ImageView(this.context);
      this.secondImage.setScaleType(ImageView.ScaleType.FIT_XY);
      this.secondImage.setImageResource(R.drawable.wallpaper_no_preview_default);
      this.secondItem.addView(this.secondImage, childParams);
      childParams = new android.widget.RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, this.itemWidth / 5);
      childParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
      childParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
      childParams.leftMargin = this.margin;
      childParams.bottomMargin = this.margin;
      childParams.rightMargin = this.margin;
      this.secondTitle = new TextView(this.context);
      this.secondTitle.setGravity(Gravity.CENTER);
      this.secondTitle.setTextColor(Color.WHITE);
      this.secondTitle.setTextSize(this.textSize);
      this.secondTitle.setBackgroundResource(R.drawable.wallpaper_top_text_bg);
      this.secondItem.addView(this.secondTitle, childParams);
      // Clicks go to the tiles rather than to their images or titles, and are handled by onClick
      // below.
      this.firstItem.setOnClickListener(this);
      this.secondItem.setOnClickListener(this);
      // The titles are set once here. The same titles are the keys for the PaperCache lookups in
      // refreshImages.
      this.firstTitle.setText(((WallpaperLink)this.data.get(0)).getTitle());
      this.secondTitle.setText(((WallpaperLink)this.data.get(1)).getTitle());
   }

   /**
    * index is 0 or 1, the tile's position in data. The whole data list is sent along with it, and
    * "category" is always false from this view.
    */
   private void openDetail(int index) {
      Intent intent = new Intent(this.context, WallpaperOnlineThumb.class);
      intent.putExtra("type", this.type);
      intent.putExtra("index", index);
      intent.putExtra("category", false);
      intent.putExtra("data", this.data);
      this.context.startActivity(intent);
   }

   @Override
   public final void onClick(View view) {
      // When WallpaperUtils.hasLockTheme returns false, no screen opens and the
      // wallpaper_network_err toast is shown instead.
      if(WallpaperUtils.hasLockTheme(this.context)) {
         int id = view.getId();
         if(id == 100000) {
            this.openDetail(0);
         } else if(id == 100001) {
            this.openDetail(1);
         }
      } else {
         WallpaperUtils.showToast(this.context, R.string.wallpaper_network_err);
      }

   }

   @Override
   protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
   }

   /**
    * Each tile is updated on its own, so a missing cover for one title keeps that image as it is
    * while the other still refreshes.
    */
   public final void refreshImages() {
      Context context = this.context;
      PaperCache cache = PaperCache.getInstance();
      this.firstBitmap = cache.getBitmap(((WallpaperLink)this.data.get(0)).getTitle());
      if(this.firstBitmap != null) {
         // Clearing the background leaves only the cover bitmap drawn in the image view.
         this.firstImage.setBackgroundDrawable(null);
         this.firstImage.setImageBitmap(this.firstBitmap);
      }

      this.secondBitmap = cache.getBitmap(((WallpaperLink)this.data.get(1)).getTitle());
      if(this.secondBitmap != null) {
         this.secondImage.setBackgroundDrawable(null);
         this.secondImage.setImageBitmap(this.secondBitmap);
      }

   }
}
