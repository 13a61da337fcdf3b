/*
 * Inserts one game row with status 3 into the game provider and checks what follows: the row can
 * be queried back by its status, and two broadcasts are sent in order, a package status change
 * carrying the package's name and id, then a launcher badge update.
 */
package com.vivo.game.provider;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VivoGameProviderTest {
    @Test
    public void gameWithUpdateIsStoredAnnouncedAndCountedOnTheLauncherBadge() {
        Application app = RuntimeEnvironment.getApplication();
        ContentValues values = new ContentValues();
        values.put("game_id", 7L);
        values.put("name", "com.example.game");
        values.put("status", 3);
        app.getContentResolver().insert(GameProviderUris.gameItemUri, values);

        Cursor cursor = app.getContentResolver().query(GameProviderUris.gameItemUri, new String[] {"name"},
                "status=?", new String[] {"3"}, null);
        assertEquals(1, cursor.getCount());
        cursor.close();
        // The order is checked as well: the status change comes first, the badge update second.
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals("com.vivo.launcher.game.ACTION_PACKAGE_STATUS_CHANGED", sent.get(0).getAction());
        assertEquals("com.example.game", sent.get(0).getStringExtra("com.vivo.game.KEY_PACKAGE_NAME"));
        // With -1 as the default, a missing id extra fails the check.
        assertEquals(7L, sent.get(0).getLongExtra("com.vivo.game.KEY_PACKAGE_ID", -1));
        assertEquals("vivogame", sent.get(1).getStringExtra("vivo.launcher.app_key"));
        // The badge count is 1, matching the single game stored with status 3.
        assertEquals(1, sent.get(1).getIntExtra("vivo.launcher.noti_num", 0));
    }
}
