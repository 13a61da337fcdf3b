/*
 * A MiniGrid page for the all-apps layer with staggered animation turned on. It passes each
 * long-pressed item view to the ViewAction that the layer sets through setIconListener.
 */
package com.vivo.launcher.allapps;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.vivo.launcher.widget.MiniGrid;

public class AllAppsScreen extends MiniGrid {
    private ViewAction iconListener;

    public AllAppsScreen(Context context) {
        this(context, null, 0);
    }

    public AllAppsScreen(Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AllAppsScreen(Context context, final AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        staggerAnimation = true;
    }

    public final void setIconListener(ViewAction listener) {
        iconListener = listener;
    }

    /**
     * Returns false whether or not a listener is set; with none set, a long press does nothing
     * here.
     */
    @Override
    protected final boolean onItemLongClick(View v) {
        if (iconListener != null) {
            ViewAction vA = iconListener;
            v.getTag();
            vA.apply(v);
        }

        return false;
    }
}
