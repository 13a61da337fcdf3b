/*
 * A LinearLayout that ignores the width its parent offers and always takes nine tenths of the
 * screen width reported by LauncherApplication; the height still follows the parent's spec.
 */
package com.vivo.launcher.crash;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.vivo.launcher.LauncherApplication;

public class CrashLayout extends LinearLayout{

    public CrashLayout(Context context) {
        this(context, null);
    }

    public CrashLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CrashLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer math multiplies before dividing, so a 1080 pixel screen gives 9720 / 10 = 972;
        // EXACTLY makes the children see that fixed width.
        super.onMeasure(MeasureSpec.makeMeasureSpec(LauncherApplication.getScreenWidth() * 9/10,
                MeasureSpec.EXACTLY), heightMeasureSpec);
    }
}
