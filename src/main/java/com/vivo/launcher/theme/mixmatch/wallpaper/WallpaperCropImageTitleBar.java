/*
 * Builds a crop screen title bar in code: a back button on the left, a title to its right, and ok
 * and cancel buttons on the right edge. Button and icon sizes in pixels come from a table keyed by
 * screen density. Clicks are routed by view id to a WallpaperCropActionListener, and onMeasure
 * pins the bar's height to the chosen button height.
 */
package com.vivo.launcher.theme.mixmatch.wallpaper;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vivo.launcher.R;

public class WallpaperCropImageTitleBar extends RelativeLayout implements View.OnClickListener {
    private Context context = null;

    private RelativeLayout backButton = null;
    private TextView titleText = null;
    private RelativeLayout cancelButton = null;
    private RelativeLayout okButton = null;

    /**
     * Fixed ids serve both as RelativeLayout anchors for RIGHT_OF and LEFT_OF and as case labels
     * in onClick, which need constant values.
     */
    private final int backButtonId = 100001;
    private final int titleTextId = 100002;
    private final int cancelButtonId = 100003;
    private final int okButtonId = 100004;
    
    private WallpaperCropActionListener actionListener = null;

    /**
     * These starting values are always replaced, because every branch of the density chain in the
     * constructor assigns all four sizes.
     */
    private int buttonHeight = 76;
    private int buttonWidth = 117;
    private int iconWidth = 42;
    private int iconHeight = 42;

    public WallpaperCropImageTitleBar(Context context) {
        this(context, null);
    }

    public WallpaperCropImageTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        
        final Resources r = this.context.getResources();
        // Reads the screen density and size in pixels, which choose the button and icon sizes
        // below.
        int densityDpi = r.getDisplayMetrics().densityDpi;
        int widthPx = r.getDisplayMetrics().widthPixels;
        int heightPx = r.getDisplayMetrics().heightPixels;
        
        // Screens with a 540 pixel side use the 270 dpi sizes
        if (widthPx == 540 || heightPx == 540) {
            densityDpi = 270;
        }
        
        // The sizes are in pixels and are picked by exact density: 480 dpi gives 176 x 130 buttons
        // with 68 pixel icons, while unlisted values such as 400 fall through to the 117 x 76 and
        // 42 pixel default.
        if (densityDpi == 160) {
            buttonHeight = 56;
            buttonWidth = 60;
            iconWidth = 36;
            iconHeight = 30;
        } else if (densityDpi == 240) {
            buttonHeight = 76;
            buttonWidth = 70;
            iconWidth = 36;
            iconHeight = 36;
        } else if (densityDpi == 270) {
            buttonHeight = 76;
            buttonWidth = 80;
            iconWidth = 42;
            iconHeight = 42;
        } else if (densityDpi == 320) {
            buttonHeight = 96;
            buttonWidth = 117;
            iconWidth = 42;
            iconHeight = 42;
        } else if (densityDpi == 480) {
            buttonHeight = 130;
            buttonWidth = 176;
            iconWidth = 68;
            iconHeight = 68;
        } else if (densityDpi == 640) {
            buttonHeight = 180;
            buttonWidth = 260;
            iconWidth = 80;
            iconHeight = 80;
        } else {
            buttonHeight = 76;
            buttonWidth = 117;
            iconWidth = 42;
            iconHeight = 42;
        }
                
        RelativeLayout.LayoutParams lp;
        RelativeLayout.LayoutParams lp2;
        
        this.setBackgroundResource(R.drawable.wallpaper_top_text_bg);

        // Back button at the left edge, with its icon centred at the plain icon size.
        lp = new RelativeLayout.LayoutParams(buttonWidth, buttonHeight);
        lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        backButton = new RelativeLayout(this.context);
        backButton.setId(backButtonId);
        backButton.setBackgroundResource(R.drawable.wallpaper_cropimage_btn_bg);
        addView(backButton, lp);
        
        lp2 = new RelativeLayout.LayoutParams(iconWidth, iconHeight);
        lp2.addRule(RelativeLayout.CENTER_IN_PARENT);
        ImageView goBack = new ImageView(this.context);
        goBack.setBackgroundResource(R.drawable.wallpaper_cropimage_goback);
        goBack.setScaleType(ImageView.ScaleType.FIT_XY);
        backButton.addView(goBack, lp2);

        // The title wraps its content, sits right of the back button and is centred vertically;
        // its size of 18 is in scaled pixels.
        lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.RIGHT_OF, backButtonId);
        lp.addRule(RelativeLayout.CENTER_VERTICAL);
        titleText = new TextView(this.context);
        titleText.setId(titleTextId);
        titleText.setTextColor(Color.WHITE);
        titleText.setTextSize(18);
        titleText.setText(R.string.wallpaper_crop);
        addView(titleText, lp);
        
        // The ok button is pinned to the right edge, and its icon, like the cancel icon, is 12
        // pixels larger each way than the back icon.
        lp = new RelativeLayout.LayoutParams(buttonWidth, buttonHeight);        
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        okButton = new RelativeLayout(this.context);
        okButton.setId(okButtonId);
        okButton.setBackgroundResource(R.drawable.wallpaper_cropimage_btn_bg);
        addView(okButton, lp);
        
        lp2 = new RelativeLayout.LayoutParams(iconWidth + 12, iconHeight + 12);
        lp2.addRule(RelativeLayout.CENTER_IN_PARENT);
        ImageView ok = new ImageView(this.context);
        ok.setBackgroundResource(R.drawable.wallpaper_cropimage_titlebar_ok);
        ok.setScaleType(ImageView.ScaleType.FIT_XY);
        okButton.addView(ok, lp2);
                
        // The cancel button sits directly left of the ok button by anchoring to okButtonId.
        lp = new RelativeLayout.LayoutParams(buttonWidth, buttonHeight);
        lp.addRule(RelativeLayout.LEFT_OF, okButtonId);
        cancelButton = new RelativeLayout(this.context);
        cancelButton.setId(cancelButtonId);
        cancelButton.setBackgroundResource(R.drawable.wallpaper_cropimage_btn_bg);
        addView(cancelButton, lp);
        
        lp2 = new RelativeLayout.LayoutParams(iconWidth + 12, iconHeight + 12);
        lp2.addRule(RelativeLayout.CENTER_IN_PARENT);
        ImageView cancel = new ImageView(this.context);
        cancel.setBackgroundResource(R.drawable.wallpaper_cropimage_titlebar_cancel);
        cancel.setScaleType(ImageView.ScaleType.FIT_XY);
        cancelButton.addView(cancel, lp2);

        backButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
    }

    /**
     * Until a listener is set, or after it is set to null, clicks do nothing.
     */
    public final void setActionListener(WallpaperCropActionListener actionListener) {
        this.actionListener = actionListener;
    }
    
    @Override
    public void onClick(View v) {
        if (null == actionListener) {
            return;
        }

        // Ids that match none of the three buttons are ignored.
        switch (v.getId()) {
            case backButtonId:
                actionListener.onBackClick();
                break;
            case cancelButtonId:
                actionListener.onCancelClick();
                break;
            case okButtonId:
                actionListener.onOkClick();
                break;
            default :
                break;
        }
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The children are measured with the parent's specs first, then the bar keeps the offered
        // width and takes exactly buttonHeight as its height, whatever height spec it was given.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), buttonHeight);
    }
}
