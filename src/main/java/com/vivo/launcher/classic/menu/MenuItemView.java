/*
 * Menu cell that shows an icon, a title and a selection tag, found by id among its inflated
 * children in onFinishInflate. The setters only forward to those views, so they can't be used
 * before inflation finishes. Pressing darkens the icon with a color filter, and setSelected only
 * toggles the tag.
 */
package com.vivo.launcher.classic.menu;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vivo.launcher.R;

public class MenuItemView extends RelativeLayout {

    private ImageView icon;
    private TextView title;
    private View tag;
    /**
     * Black at alpha 0x6F (111 of 255, about 44%), drawn with SRC_ATOP so only the icon's opaque
     * pixels darken.
     */
    private ColorFilter pressedFilter = new PorterDuffColorFilter(0x6F000000, PorterDuff.Mode.SRC_ATOP);

    public MenuItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MenuItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public final ImageView getIcon() {
        return this.icon;
    }

    public final void setIconResource(int resId) {
        this.icon.setImageResource(resId);
    }

    public final void setIconBitmap(Bitmap bitmap) {
        this.icon.setImageBitmap(bitmap);
    }

    public final void setIconScaleType(ImageView.ScaleType scaleType) {
        this.icon.setScaleType(scaleType);
    }

    public final void setTitle(String s) {
        this.title.setText(s);
    }

    public final void setTitleVisible(boolean visible) {
        this.title.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public final void setTitleResource(int resId) {
        this.title.setText(resId);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        Drawable drawable = this.icon.getDrawable();
        // An icon with no drawable yet is skipped. The filter is set on the drawable itself and is
        // cleared whenever the view is not pressed.
        if (drawable != null) {
            if (isPressed()) {
                drawable.setColorFilter(this.pressedFilter);
            } else {
                drawable.setColorFilter(null);
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        this.icon = (ImageView) findViewById(R.id.menu_item_content);
        this.title = (TextView) findViewById(R.id.menu_item_title);
        this.tag = (View) findViewById(R.id.menu_item_tag);
    }

    @Override
    public void setSelected(boolean selected) {
        // super is not called, so the view's own selected state stays as it was and only the tag's
        // visibility changes.
        this.tag.setVisibility(selected ? View.VISIBLE : View.GONE);
    }
}
