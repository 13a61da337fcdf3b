/*
 * A FrameLayout meant to be inflated from XML: onFinishInflate looks up the title TextView and the
 * DoubleColumnBaseListView by id and keeps them in fields. recommendAdapter starts null and
 * nothing here sets it.
 */
package com.evmerel.appstore.ui.homepage;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evmerel.appstore.adapter.ItemClickCallback;
import com.evmerel.appstore.ui.base.DoubleColumnBaseListView;
import com.vivo.launcher.R;

public class RecommendListView extends FrameLayout {
    private static final String logTag = "applauncher.RecommendListView";
    protected TextView titleView = null;
    private ItemClickCallback recommendAdapter = null;
    private DoubleColumnBaseListView doubleColumnListView = null;
    
    public RecommendListView(Context context) {
        this(context, null, 0);
    }

    public RecommendListView(Context context, AttributeSet set) {
        this(context, set, 0);
    }

    public RecommendListView(Context context, AttributeSet set, int defStyle) {
        super(context, set, defStyle);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        // A missing view is turned into Resources.NotFoundException only to reach the catch, which
        // logs it; inflation goes on, the missing field stays null, and a missing title also
        // leaves the list field null. A view of the wrong type still throws ClassCastException,
        // which is not caught.
        try {
            this.titleView = (TextView) findViewById(R.id.recommend_title);
            if (this.titleView == null) {
                throw new Resources.NotFoundException();
            }
            this.doubleColumnListView = (DoubleColumnBaseListView) findViewById(R.id.list_view_recommend);
            if (this.doubleColumnListView == null) {
                throw new Resources.NotFoundException();
            }
        } catch (Resources.NotFoundException e) {
            Log.e(logTag, "Can't find necessary layout elements ");
        }
    }
}
