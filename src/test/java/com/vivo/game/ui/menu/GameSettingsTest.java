package com.vivo.game.ui.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceScreen;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GameSettingsTest {
    @Test
    public void settingsChangeAndKeepTheirValues() {
        Application app = RuntimeEnvironment.getApplication();
        GameSettings settings = Robolectric.buildActivity(GameSettings.class).setup().get();
        PreferenceScreen screen = settings.getPreferenceScreen();
        CheckBoxPreference wifi = (CheckBoxPreference) screen.getPreference(2);
        CheckBoxPreference tips = (CheckBoxPreference) screen.findPreference("com.vivo.game.UPDATE_ICON_TIPS");
        wifi.setChecked(false);
        tips.setChecked(false);

        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        Intent badge = sent.get(sent.size() - 1);
        assertEquals("vivo.launcher.action.CHANGE_APPLICATION_NOTIFICATION_NUM", badge.getAction());
        assertEquals(0, badge.getIntExtra("vivo.launcher.noti_num", -1));

        GameSettings again = Robolectric.buildActivity(GameSettings.class).setup().get();
        assertFalse(((CheckBoxPreference) again.getPreferenceScreen().getPreference(2)).isChecked());
        assertFalse(app.getSharedPreferences("com.vivo.game_preferences", Context.MODE_MULTI_PROCESS)
                .getBoolean("com.vivo.game.UPDATE_ICON_TIPS", true));
    }
}
