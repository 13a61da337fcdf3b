package com.vivo.launcher.theme.mixmatch.wallpaper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.vivo.launcher.R;
import com.vivo.launcher.theme.mixmatch.wallpaper.util.WallpaperUtils;

/**
 * One cell of a wallpaper grid: the picture, and a mark in its corner. Mode 1 (lock screen)
 * cells have the screen's shape, other modes the shape of a two-screen desktop wallpaper; columns
 * cells fill the screen width.
 */
public final class WallpaperCellView extends FrameLayout {
    private final ImageView image;
    private final ImageView mark;
    private final TextView label;

    public WallpaperCellView(Context context, int mode, int columns) {
        super(context);
        int width = WallpaperUtils.screenWidth / columns;
        int height = mode == 1 ? width * WallpaperUtils.screenHeight / WallpaperUtils.screenWidth
                : width * WallpaperUtils.screenHeight / (2 * WallpaperUtils.screenWidth);
        image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(image, new LayoutParams(width, height));
        mark = new ImageView(context);
        mark.setImageResource(R.drawable.flag_downloaded);
        mark.setVisibility(View.GONE);
        addView(mark, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.RIGHT));
        label = new TextView(context);
        label.setTextColor(Color.WHITE);
        addView(label, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    /** A word over the picture, for a cell that is a button (null for none). */
    public final void setLabel(CharSequence text) {
        label.setText(text);
    }

    public final void setBitmap(Bitmap bitmap) {
        image.setImageBitmap(bitmap);
    }

    public final void setDefaultImage(int resId) {
        image.setImageResource(resId);
    }

    public final void setMarkVisibility(int visibility) {
        mark.setVisibility(visibility);
    }
}
