/*
 * Tests the game settings screen in two ways. The first toggles two check boxes off and checks
 * that a badge-count broadcast goes out, and that both values survive into a freshly built
 * activity and into the shared preferences file. The second opens the screen through the game
 * centre's Settings menu and checks that the first list row is laid out below the header bar. Both
 * need the tab activity and tab host shadows the config names.
 */
package com.vivo.game.ui.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceScreen;
import android.view.View;
import android.widget.TextView;
import com.vivo.game.ui.GameCentre;
import com.vivo.launcher.R;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {stubs.ShadowTabActivity.class, stubs.ShadowTabActivity.ShadowSdkSandboxActivityAuthority.class,
        stubs.ShadowTabHost.class, stubs.ShadowTabHost.ShadowTabSpec.class})
public class GameSettingsTest {
    @Test
    public void settingsChangeAndKeepTheirValues() {
        Application app = RuntimeEnvironment.getApplication();
        GameSettings settings = Robolectric.buildActivity(GameSettings.class).setup().get();
        PreferenceScreen screen = settings.getPreferenceScreen();
        // The first box is fetched by position 2, so it depends on the order of the screen's
        // preferences; the second is found by its key.
        CheckBoxPreference wifi = (CheckBoxPreference) screen.getPreference(2);
        CheckBoxPreference tips = (CheckBoxPreference) screen.findPreference("com.vivo.game.UPDATE_ICON_TIPS");
        wifi.setChecked(false);
        tips.setChecked(false);

        // The check takes the last intent the shadow application recorded, so turning the tips box
        // off must be the step that sends the badge broadcast. Its count extra must be 0; the
        // default of -1 makes a missing extra fail too.
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        Intent badge = sent.get(sent.size() - 1);
        assertEquals("vivo.launcher.action.CHANGE_APPLICATION_NOTIFICATION_NUM", badge.getAction());
        assertEquals(0, badge.getIntExtra("vivo.launcher.noti_num", -1));

        // A second activity builds its screen from the stored values, so the box at position 2
        // must read back unchecked. The preferences file is read with a default of true, so only a
        // stored false passes.
        GameSettings again = Robolectric.buildActivity(GameSettings.class).setup().get();
        assertFalse(((CheckBoxPreference) again.getPreferenceScreen().getPreference(2)).isChecked());
        assertFalse(app.getSharedPreferences("com.vivo.game_preferences", Context.MODE_MULTI_PROCESS)
                .getBoolean("com.vivo.game.UPDATE_ICON_TIPS", true));
    }

    @Test
    public void theListStartsBelowTheTitleBar() throws Exception {
        // The screen is reached through the game centre's menu rather than built directly, so the
        // header and list come from that launch path.
        GameCentre.menu(GameCentre.open(), "Settings");
        GameSettings settings = GameCentre.follow(GameSettings.class);
        View bar = settings.findViewById(R.id.header);
        View updates = settings.getListView().getChildAt(0);
        assertEquals(settings.getString(R.string.game_setting_update),
                ((TextView) updates.findViewById(R.id.pcategory)).getText().toString());
        int[] barAt = new int[2];
        int[] updatesAt = new int[2];
        bar.getLocationInWindow(barAt);
        updates.getLocationInWindow(updatesAt);
        // Both positions are window coordinates: the row's top must be at or below the bar's
        // bottom. For example, a bar at y 0 with height 48 needs the row at y 48 or lower.
        assertTrue(updatesAt[1] >= barAt[1] + bar.getHeight());
    }
}
