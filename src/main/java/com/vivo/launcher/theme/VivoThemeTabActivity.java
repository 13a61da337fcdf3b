/*
 * Hosts three tabs, desktop, theme and mix-match, each running its own activity under an inflated
 * icon-and-title indicator. After building them it clears indicator backgrounds and installs
 * TabChangeListener, which reads tabWidget and the static tabHost, to repeat that on every change.
 * The intent's state extra picks the opening tab and can hide the tab bar.
 */
package com.vivo.launcher.theme;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.vivo.launcher.R;
import com.vivo.launcher.theme.classictheme.VivoTheme;
import com.vivo.launcher.theme.mixmatch.MixMatch;
import com.vivo.launcher.theme.scenetheme.SceneDesktop;

public class VivoThemeTabActivity extends TabActivity{

    TabWidget tabWidget;
    private static Context baseContext = null;
    /**
     * Static so TabChangeListener can reach it; it refers to the host of the most recently created
     * activity.
     */
    public static TabHost tabHost;

    /**
     * Tabs take indices in call order, which setCurrentTab in onCreate relies on.
     */
    private void addTabEntry(String tabTag, String title, Class target,
            int imageResourceId) {
        TabHost.TabSpec spec = tabHost.newTabSpec(tabTag);
        View view = LayoutInflater.from(this).inflate(
                R.layout.bbk_tab_indicator, null);
        ImageView iv = (ImageView) view.findViewById(R.id.icon);
        iv.setImageResource(imageResourceId);
        iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
        TextView tv = (TextView) view.findViewById(R.id.title);
        tv.setText(title);
        spec.setIndicator(view);
        spec.setContent(new Intent(this, target));
        tabHost.addTab(spec);
    }

    @Override
    public void onCreate(Bundle content){
        super.onCreate(content);
        // Must come before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.theme_tab);
        baseContext = getBaseContext();
        tabHost = getTabHost();
        
        addTabEntry("desktop", getString(R.string.scene_desktop), 
            SceneDesktop.class, R.drawable.ic_tab_desktop);
        addTabEntry("theme", getString(R.string.vivo_theme), 
            VivoTheme.class, R.drawable.ic_tab_theme);
        addTabEntry("mix-match", getString(R.string.mix_match), 
            MixMatch.class, R.drawable.ic_tab_match);

        // Assigned before the listener is installed because TabChangeListener reads it on the
        // change that setCurrentTab below can cause.
        tabWidget = tabHost.getTabWidget();

        Log.v("VivoThemeTabActivity", "count = " + tabWidget.getChildCount());
        for (int i = 0; i < tabWidget.getChildCount(); i++) {
            final View view = tabWidget.getChildAt(i);
                if (i == tabHost.getCurrentTab()) {
                    view.setBackgroundColor(Color.TRANSPARENT);
                } else {
                    view.setBackgroundColor(Color.TRANSPARENT);
                }
        }
        tabHost.setOnTabChangedListener(new TabChangeListener(this));
        String state = getIntent().getStringExtra("state");
        Log.v("VivoThemeTabActivity", "state = " + state + 
                " action = " + getIntent().getAction());
        // State "more_theme" opens the theme tab at index 1; anything else, null included, opens
        // the desktop tab, and "scene_menu" also hides the tab bar so only desktop content shows.
        if ("more_theme".equals(state)){
            tabHost.setCurrentTab(1);
        } else {
            tabHost.setCurrentTab(0);
            if ("scene_menu".equals(state)){
                tabHost.getTabWidget().setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onDestroy() {
        Log.v("VivoThemeTabActivity", "onDestory");
        super.onDestroy();
    }
}
