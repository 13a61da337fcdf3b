/*
 * Fixed-size grid cell made of a picture with a title strip, which has its own background
 * drawable, laid over the picture's bottom quarter. The constructor derives the cell size once
 * from the screen's shorter side so two cells fit across with padding, and builds the three child
 * views. onMeasure then forces that size, and bind only swaps the text and the image.
 */
package com.vivo.launcher.theme.mixmatch;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vivo.launcher.R;

public final class MixListItem extends RelativeLayout {
    private TextView titleView;
    private ImageView titleBackground;
    private ImageView imageView;
    private Context context;
    private int margin = 8;
    private int padding = 6;
    private int itemWidth;
    private int itemHeight;
    private int designWidth = 502;
    private int designHeight = 330;

    public MixListItem(Context pContext) {
        super(pContext);
        context = pContext;

        Resources r = context.getResources();
        int densityDpi = r.getDisplayMetrics().densityDpi;
        int width = r.getDisplayMetrics().widthPixels;
        int height = r.getDisplayMetrics().heightPixels;
        Log.v("MixListItem", "densityDpi = " + densityDpi + " width = " + width + " height = " + height
                + " density = " + r.getDisplayMetrics().density);

        // Using the shorter side gives the same cell size in portrait and landscape.
        int containerWidth = width < height ? width : height;
        // Example on a 720x1280 screen: containerWidth is 720, itemWidth is (720 - 12) / 2 = 354,
        // and itemHeight is 354 * 330 / 502 = 232 after integer division, keeping the 502:330
        // aspect ratio.
        itemWidth = (containerWidth - padding * 2) / 2;
        itemHeight = itemWidth * designHeight / designWidth;

        // The picture fills the cell less an 8-pixel margin on every side, which is 338x216 in the
        // example above.
        LayoutParams imageLayout = new LayoutParams(itemWidth - margin * 2, itemHeight - margin * 2);
        imageLayout.topMargin = margin;
        imageLayout.bottomMargin = margin;
        imageLayout.leftMargin = margin;
        imageLayout.rightMargin = margin;
        imageView = new ImageView(context);
        imageView.setId(10010);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        this.addView(imageView, imageLayout);

        // The strip is a quarter of the cell height, 58 pixels in the example. The alignment rules
        // pin it to the picture's left, right and bottom edges through id 10010, and the title
        // text is in turn pinned to the strip through id 10011.
        LayoutParams layout = new LayoutParams(itemWidth - margin * 2, (int) (itemHeight * 0.25));
        layout.addRule(RelativeLayout.ALIGN_LEFT, 10010);
        layout.addRule(RelativeLayout.ALIGN_RIGHT, 10010);
        layout.addRule(RelativeLayout.ALIGN_BOTTOM, 10010);
        titleBackground = new ImageView(context);
        titleBackground.setId(10011);
        titleBackground.setBackgroundResource(R.drawable.wallpaper_top_text_bg);
        titleBackground.setScaleType(ImageView.ScaleType.FIT_XY);
        this.addView(titleBackground, layout);

        layout = new LayoutParams(itemWidth - margin * 2, (int) (itemHeight * 0.25));
        layout.addRule(RelativeLayout.ALIGN_BOTTOM, 10011);
        layout.addRule(RelativeLayout.ALIGN_LEFT, 10011);
        layout.addRule(RelativeLayout.ALIGN_RIGHT, 10011);

        titleView = new TextView(context);
        titleView.setId(10012);
        titleView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setTextAppearance(context, android.R.style.TextAppearance_Inverse);
        titleView.setTextSize(16);
        titleView.setTextColor(Color.WHITE);
        this.addView(titleView, layout);
    }

    public final void bind(String title, int iconRes) {
        titleView.setText(title);
        imageView.setBackgroundResource(iconRes);
    }

    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // super.onMeasure still runs so the children get measured, then the cell reports itemWidth
        // by itemHeight whatever size the parent's specs ask for.
        setMeasuredDimension(itemWidth, itemHeight);
    }

}
