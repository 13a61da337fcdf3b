/*
 * A FrameLayout for the category screen that, once inflated, looks up its tab bar and two tab
 * labels, and logs an error instead of failing if any is missing. It also stores a ResultCallback
 * set by the activity.
 */
package com.evmerel.appstore.ui.category;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evmerel.appstore.adapter.ResultCallback;
import com.vivo.launcher.R;

public class CategoriyListView extends FrameLayout {
    private Context context;
    private ResultCallback clickHandler;
    protected LinearLayout orderTypeBar = null;
    protected TextView orderAppTab = null;
    protected TextView orderGameTab = null;

    public CategoriyListView(Context context1) {
        // Each constructor ends in the three-argument one, with default style 0.
        this(context1, null, 0);
        context = context1;
    }

    public CategoriyListView(Context context, AttributeSet set) {
        this(context, set, 0);
        this.context = context;
    }

    public CategoriyListView(Context context0, AttributeSet set0, int i) {
        super(context0, set0, i);
        context = null;
        context = context0;
    }

    public final void setClickHandler(ResultCallback resultcallback) {
        clickHandler = resultcallback;
    }

    @Override
    public void onFinishInflate() {
        // Lookups run after super.onFinishInflate, when the children from XML exist.
        super.onFinishInflate();
        try {
            orderTypeBar = (LinearLayout) findViewById(R.id.order_type_bar);
            // A missing view throws NotFoundException, caught below, so the later lookups are
            // skipped and their fields stay null.
            if (orderTypeBar == null) {
                throw new Resources.NotFoundException();
            }
            orderAppTab = (TextView) findViewById(R.id.order_by_application);
            if (orderAppTab == null) {
                throw new Resources.NotFoundException();
            }
            orderGameTab = (TextView) findViewById(R.id.order_by_game);
            if (orderGameTab == null) {
                throw new Resources.NotFoundException();
            }
        } catch (Resources.NotFoundException e) {
            // The error is logged and swallowed; code using these fields has to cope with null.
            Log.e("vivolauncher.CategoriyListView", "Can't find necessary layout elements for PackagesListView");
        }
    }
}
