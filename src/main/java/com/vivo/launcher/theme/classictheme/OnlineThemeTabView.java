/*
 * Builds a fixed-height strip of three equal text tabs over a full-width background image, sized
 * from the screen width rather than from the parent's measure specs. Each constructor first
 * computes the sizes in initDimensions and then creates and positions the views in addTabViews,
 * which depends on those values. The three tabs sit side by side within a side margin, share one
 * text color and take their labels and backgrounds from resources. Callers get the tabs through
 * the getters to attach their own behaviour.
 */
package com.vivo.launcher.theme.classictheme;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vivo.launcher.R;

public class OnlineThemeTabView extends RelativeLayout {

    private int tabSideMargin = 30;

    private int tabTopMargin = 12;

    /**
     * The width and height of the background artwork. Only their ratio is used, to scale each
     * tab's height to its computed width.
     */
    private int tabBackgroundDesignWidth = 329;

    private int tabBackgroundDesignHeight = 92;

    private int tabWidth;

    private int tabHeight;

    private int tabBackgroundHeight;

    private int screenWidth;

    private ImageView tabBackground;

    private TextView officialTab;

    private TextView usersTab;

    private TextView topsTab;

    private Context context;

    public OnlineThemeTabView(Context context) {
        super(context);
        this.context = context;
        initDimensions(context);
        addTabViews();
    }

    public OnlineThemeTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initDimensions(context);
        addTabViews();
    }

    public OnlineThemeTabView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initDimensions(context);
        addTabViews();
    }

    private void initDimensions(Context context) {
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        // Three equal tabs fill the screen width minus both side margins. On a 1080 px screen this
        // gives (1080 - 60) / 3 = 340.
        tabWidth = (screenWidth - tabSideMargin * 2) / 3;
        // Integer arithmetic truncates. With tabWidth 340, the height is 340 * 92 / 329 = 95, and
        // the background height becomes 95 + 24 = 119.
        tabHeight = tabWidth * tabBackgroundDesignHeight / tabBackgroundDesignWidth;
        tabBackgroundHeight = tabHeight + tabTopMargin * 2;
        Log.v("OnlineThemeTabView", "mTabBgWidth = " + screenWidth + " mTabBgHeight = " + tabBackgroundHeight);
        Log.v("OnlineThemeTabView", "mTabWidth = " + tabWidth + " mTabHeight = " + tabHeight);
    }

    private void addTabViews() {
        LayoutParams onlineTabParams = new LayoutParams(screenWidth, tabBackgroundHeight);
        tabBackground = new ImageView(context);
        tabBackground.setBackgroundResource(R.drawable.online_theme_tab_bg);
        tabBackground.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(tabBackground, onlineTabParams);
        LayoutParams officialTabParams = new LayoutParams(tabWidth, tabHeight);
        officialTabParams.topMargin = tabTopMargin;
        officialTabParams.leftMargin = tabSideMargin;
        officialTab = new TextView(context);
        officialTab.setBackgroundResource(R.drawable.online_theme_left_tab);
        officialTab.setGravity(Gravity.CENTER);
        officialTab.setText(R.string.official);
        officialTab.setTextColor(context.getResources().getColor(R.color.theme_normal_text_color));
        addView(officialTab, officialTabParams);
        LayoutParams usersTabParams = new LayoutParams(tabWidth, tabHeight);
        usersTabParams.topMargin = tabTopMargin;
        // Each tab starts one tab width after the previous one, so the three tabs touch with no
        // gaps.
        usersTabParams.leftMargin = tabSideMargin + tabWidth;
        usersTab = new TextView(context);
        usersTab.setBackgroundResource(R.drawable.online_theme_center_tab);
        usersTab.setGravity(Gravity.CENTER);
        usersTab.setText(R.string.users);
        usersTab.setTextColor(context.getResources().getColor(R.color.theme_normal_text_color));
        addView(usersTab, usersTabParams);
        LayoutParams topsTabParams = new LayoutParams(tabWidth, tabHeight);
        topsTabParams.topMargin = tabTopMargin;
        topsTabParams.leftMargin = tabSideMargin + tabWidth * 2;
        topsTab = new TextView(context);
        topsTab.setBackgroundResource(R.drawable.online_theme_right_tab);
        topsTab.setGravity(Gravity.CENTER);
        topsTab.setText(R.string.tops);
        topsTab.setTextColor(context.getResources().getColor(R.color.theme_normal_text_color));
        addView(topsTab, topsTabParams);
    }

    public final TextView getOfficialTab() {
        return this.officialTab;
    }

    public final TextView getUsersTab() {
        return this.usersTab;
    }

    public final TextView getTopsTab() {
        return this.topsTab;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Overrides whatever the parent allows, so the strip is always the full screen width and
        // the computed background height.
        setMeasuredDimension(screenWidth, tabBackgroundHeight);
    }
}
