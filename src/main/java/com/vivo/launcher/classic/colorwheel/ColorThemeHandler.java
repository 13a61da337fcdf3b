/*
 * Reacts to a message whose what is 1 by applying the ColorTheme carried in obj. The theme's name
 * is compared with the name saved under the color-theme key in the launcher's shared preferences.
 * Only when they differ is the theme handed to ThemedIconUtilities and applied through the wheel
 * view's listener, and then the wallpaper at the position given in arg2 is selected. A null theme
 * and every other message code are ignored.
 */
package com.vivo.launcher.classic.colorwheel;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.vivo.launcher.LauncherApplication;
import com.vivo.launcher.ThemedIconUtilities;
import com.vivo.launcher.model.LauncherModel;

final class ColorThemeHandler extends Handler {

    /**
     * Supplies both the Context used for the preferences lookup and the listener that applies the
     * theme and picks the wallpaper.
     */
    final ColorWheelPagedView wheelView ;
    public ColorThemeHandler(ColorWheelPagedView view) {
        super();
        wheelView = view ;
    }
    @Override
    public final void handleMessage(Message message) {
        switch (message.what) {
            case 1:
                ColorTheme colorTheme = (ColorTheme) message.obj;
                Context context = wheelView.getContext();
                if (colorTheme != null) {
                    int index = message.arg2 ;
                    Log.d("ColorWheelDebug", "the index = "+ index + " colorTheme = " +colorTheme.getName());
                    SharedPreferences preferences = context.getSharedPreferences(LauncherApplication.getPrefsName(), Context.MODE_PRIVATE);
                    String str = "launcher.sharedpreferences.color_theme";
                    // With nothing saved, the default is the literal text "null", so a theme is
                    // applied unless its name equals the stored one.
                    String colorName = preferences.getString(str, "null");
                    if (colorName != null && !colorTheme.getName().equals(colorName)) {
                        Log.d("ColorWheelDebug", "they match ");

                        ThemedIconUtilities.setColorWheel(colorTheme);
                        Log.d("ColorWheelCircle", "the color is "+colorTheme.getName()+" mColorTheme is "+colorTheme.toString());

                        context.getPackageManager();
                        wheelView.listener.applyColorTheme();

                        LauncherModel.doNothing();
                        if (colorTheme != null) {
                            Log.d("ColorWheelCircle", "the launcher = "+wheelView.listener);
                            wheelView.listener.getSelectWallPaperHelper().selectWallpaper(index);
                        }
                    }
                }
        }
    }
}
