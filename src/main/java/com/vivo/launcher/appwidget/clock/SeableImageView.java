package com.vivo.launcher.appwidget.clock;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * A colour swatch of the mood editor; the chosen one is selected and drawn with a frame.
 */
public class SeableImageView extends ImageView {
    public SeableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        setPadding(selected ? 6 : 0, selected ? 6 : 0, selected ? 6 : 0, selected ? 6 : 0);
        setBackgroundColor(selected ? 0xffffffff : 0);
    }
}
