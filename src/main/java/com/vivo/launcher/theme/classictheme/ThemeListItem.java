/*
 * Builds one fixed-size cell of a three-column theme grid from four child views: a background
 * frame, a preview image, a corner flag and a one-line title. The constructor reads the screen
 * size in portrait terms and applies a few exact-size corrections. From that it derives the cell
 * width, the image height and the background height. The children refer to each other through ids
 * counted from viewId, and RelativeLayout rules place them relative to those ids. The setters then
 * change the image, the flag and the title; onMeasure always reports the computed cell size.
 */
package com.vivo.launcher.theme.classictheme;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vivo.launcher.R;

public final class ThemeListItem extends RelativeLayout
{
  /**
   * Together these fields give a height-to-width ratio of 668:332 for the background frame.
   */
  private int designHeight = 668;
  private int designWidth = 332;
  private Context context;
  private int margin = 6;
  private int padding = 6;
  private int screenHeight;
  private int screenWidth;

  /**
   * The screen width, minus twice the padding, is split evenly into this many cells.
   */
  private int totalColumn = 3;

  /**
   * Base id: background gets viewId, image +1, flag +2 and title +3, and the layout rules use
   * these ids.
   */
  private int viewId = 10000;
  private ImageView backgroundView;
  private ImageView flagImage;
  private ImageView itemImage;
  private TextView titleView;

  public ThemeListItem(Context paramContext)
  {
    super(paramContext);
    this.context = paramContext;
    Resources localResources = this.context.getResources();
    int densityDpi = localResources.getDisplayMetrics().densityDpi;
    this.screenWidth = localResources.getDisplayMetrics().widthPixels;
    this.screenHeight = localResources.getDisplayMetrics().heightPixels;
    Log.v("ThemeListItem", "densityDpi = " + densityDpi + " width = " + this.screenWidth + " height = " + this.screenHeight + " density = " + localResources.getDisplayMetrics().density);
    // Make screenWidth the shorter side.
    if (screenWidth > screenHeight)
    {
      int longSide = this.screenWidth;
      this.screenWidth = this.screenHeight;
      this.screenHeight = longSide;
    }
    // Device-specific height corrections.
    if ((this.screenWidth == 540) && (this.screenHeight == 888))
    {
        this.screenHeight = 960;
    }
    else if ((this.screenWidth == 480) && (this.screenHeight == 854))
    {
        this.screenHeight = 800;
    }

    // Integer math, worked for 480x800: itemWidth = (480-12)/3 = 156, image height = 156*800/480 =
    // 260, background height = 156*668/332 = 313, then 303 after the reduction below.
    this.itemWidth = ((this.screenWidth - (padding << 1)) / totalColumn);
    this.itemImageHeight = (this.itemWidth * this.screenHeight / this.screenWidth);
    this.backgroundHeight = (this.itemWidth * this.designHeight / this.designWidth);
    if ((this.screenWidth == 480) && (this.screenHeight == 800))
        this.backgroundHeight -= 10;
    // The frame is inset by the margin on every side; with the numbers above it is 144 by 291.
    RelativeLayout.LayoutParams localLayoutParams1 = new RelativeLayout.LayoutParams(this.itemWidth - (margin << 1), this.backgroundHeight - (margin << 1));
    localLayoutParams1.topMargin = margin;
    localLayoutParams1.leftMargin = margin;
    localLayoutParams1.rightMargin = margin;
    localLayoutParams1.bottomMargin = margin;
    this.backgroundView = new ImageView(this.context);
    this.backgroundView.setId(this.viewId);
    this.backgroundView.setBackgroundResource(R.drawable.theme_thumb_bg);
    this.backgroundView.setScaleType(ImageView.ScaleType.FIT_XY);
    addView(this.backgroundView, localLayoutParams1);
    // The image has the frame's inner width and the screen's aspect ratio, and it has no bottom
    // margin, so it sits at the top of the frame.
    RelativeLayout.LayoutParams localLayoutParams2 = new RelativeLayout.LayoutParams(this.itemWidth - (margin << 1), this.itemImageHeight);
    localLayoutParams2.topMargin = margin;
    localLayoutParams2.leftMargin = margin;
    localLayoutParams2.rightMargin = margin;
    this.itemImage = new ImageView(this.context);
    this.itemImage.setId(1 + this.viewId);
    this.itemImage.setScaleType(ImageView.ScaleType.FIT_XY);
    addView(this.itemImage, localLayoutParams2);
    // The flag's top-right corner is pinned to the image's top-right corner.
    RelativeLayout.LayoutParams localLayoutParams3 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    localLayoutParams3.addRule(RelativeLayout.ALIGN_RIGHT, 1 + this.viewId);
    localLayoutParams3.addRule(RelativeLayout.ALIGN_TOP, 1 + this.viewId);
    this.flagImage = new ImageView(this.context);
    this.flagImage.setId(2 + this.viewId);
    addView(this.flagImage, localLayoutParams3);
    Log.v("ThemeListItem", "mBgHeight = " + this.backgroundHeight + " mItemImageHeight = " + this.itemImageHeight);
    // The title fills the rest of the frame under the image, 291 - 260 = 31 pixels in the example,
    // and it is aligned to the frame's bottom, left and right.
    RelativeLayout.LayoutParams localLayoutParams4 = new RelativeLayout.LayoutParams(this.itemWidth - (margin << 1), this.backgroundHeight - (margin << 1) - this.itemImageHeight);
    localLayoutParams4.addRule(RelativeLayout.ALIGN_BOTTOM, this.viewId);
    localLayoutParams4.addRule(RelativeLayout.ALIGN_LEFT, this.viewId);
    localLayoutParams4.addRule(RelativeLayout.ALIGN_RIGHT, this.viewId);
    localLayoutParams4.bottomMargin = 2;
    this.titleView = new TextView(this.context);
    this.titleView.setId(3 + this.viewId);
    this.titleView.setGravity(Gravity.CENTER);
    this.titleView.setText(R.string.default_theme);
    this.titleView.setSingleLine(true);
    this.titleView.setEllipsize(TextUtils.TruncateAt.END);
    this.titleView.setTextAppearance(this.context, android.R.style.TextAppearance_Inverse);
    this.titleView.setTextSize(14.0F);
    this.titleView.setTextColor(Color.BLACK);
    addView(this.titleView, localLayoutParams4);
  }

  /**
   * These three initializers run before the constructor body, so the values computed there always
   * replace them.
   */
  private int backgroundHeight = 285;

  private int itemImageHeight = 253;

  private int itemWidth = 152;

  /**
   * Flag codes: 3 shows the downloaded flag and 4 the using flag. Every other code, including 6,
   * clears the flag.
   */
  public final void setPreviewImageAndFlag(int paramInt1, int paramInt2)
  {
    this.itemImage.setImageResource(paramInt1);
    switch (paramInt2)
    {
    case 1:
      this.flagImage.setBackgroundDrawable(null);
      break;
    case 3:
      this.flagImage.setBackgroundResource(R.drawable.flag_downloaded);
      break;
    case 4:
      this.flagImage.setBackgroundResource(R.drawable.flag_using);
      break;
    default:
      this.flagImage.setBackgroundDrawable(null);
      break;
    }
  }

  /**
   * A null bitmap shows the no-preview drawable. This method also handles flag 6, which shows the
   * installed flag.
   */
  public final void setPreviewBitmapAndFlag(Bitmap paramBitmap, int paramInt)
  {
    if (paramBitmap == null)
      this.itemImage.setImageResource(R.drawable.no_preview_default);
    else
      this.itemImage.setImageBitmap(paramBitmap);
    switch(paramInt)
    {
    case 1:
      this.flagImage.setBackgroundDrawable(null);
      break;
    case 3:
      this.flagImage.setBackgroundResource(R.drawable.flag_downloaded);
      break;
    case 4:
      this.flagImage.setBackgroundResource(R.drawable.flag_using);
      break;
    case 6:
      this.flagImage.setBackgroundResource(R.drawable.flag_installed);
      break;
    default:
      this.flagImage.setBackgroundDrawable(null);
      break;
    }
  }

  public final void setTitle(String paramString)
  {
    if (this.titleView != null)
      this.titleView.setText(paramString);
  }

  /**
   * Children are measured first, then the cell's own size is forced to the computed width and
   * height, whatever limits the parent sets.
   */
  protected final void onMeasure(int paramInt1, int paramInt2)
  {
    super.onMeasure(paramInt1, paramInt2);
    setMeasuredDimension(this.itemWidth, this.backgroundHeight);
  }
}
