/*
 * Robolectric tests of what starts LockService, of what a screen-off broadcast leads to under the
 * lock_screen_enable and enable_unlock_sound settings, and of how a user-present broadcast sets
 * the lock manager's keyguard flag. Each screen-off test creates the service, sends the broadcast
 * and idles the main looper so that the service's receiver has run before the started activity and
 * the sound manager's pool are inspected.
 */
package com.vivo.launcher.lockscreen.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.SoundPool;
import android.os.Looper;
import android.provider.Settings;

import com.vivo.launcher.R;
import com.vivo.launcher.lockscreen.receiver.LockScreenBootCompletedReceiver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class LockServiceTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Both singletons are cleared so each test builds its sound manager and lock manager
        // against this test's application; the sound checks read the pool of the new instance.
        ReflectionHelpers.setStaticField(LockSoundManager.class, "instance", null);
        ReflectionHelpers.setStaticField(LockScreenManager.class, "instance", null);
    }

    @Test
    public void applicationStartBootAndCheckActionStartTheService() {
        // The application's own start, before any test code runs, must already have started
        // LockService.
        assertTrue(shadowOf(app).getAllStartedServices().stream()
                .anyMatch(i -> LockService.class.getName().equals(i.getComponent().getClassName())));
        for (String action : new String[] {Intent.ACTION_BOOT_COMPLETED, "com.vivo.lockscreen.checkservice"}) {
            // the services the application started at its creation are not the broadcast's
            shadowOf(app).clearStartedServices();
            // The package is set so the broadcast goes only to this app's receivers; idling then
            // lets the receiver start the service.
            app.sendBroadcast(new Intent(action).setPackage(app.getPackageName()));
            shadowOf(Looper.getMainLooper()).idle();
            Intent started = shadowOf(app).getNextStartedService();
            // The action is the assertion's message, naming which of the two broadcasts failed to
            // start LockService.
            assertEquals(action, LockService.class.getName(), started.getComponent().getClassName());
        }
    }

    @Test
    public void screenOffShowsTheLockScreenWithTheLockSound() {
        Robolectric.buildService(LockService.class).create();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        Intent shown = shadowOf(app).getNextStartedActivity();
        assertEquals("com.vivo.launcher.lockscreen.MainActivity", shown.getComponent().getClassName());
        // Reads the manager's private soundPool field; the lock sound must have been played on
        // screen-off.
        SoundPool pool = ReflectionHelpers.getField(LockSoundManager.getInstance(app), "soundPool");
        assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.lock));
    }

    @Test
    public void screenOffWithTheLockScreenDisabledShowsNothing() {
        Settings.System.putInt(app.getContentResolver(), "lock_screen_enable", 0);
        Robolectric.buildService(LockService.class).create();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        // With lock_screen_enable at 0, screen-off starts no activity at all.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void screenOffWithSoundsDisabledIsSilent() {
        Settings.System.putInt(app.getContentResolver(), "enable_unlock_sound", 0);
        Robolectric.buildService(LockService.class).create();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(shadowOf(app).getNextStartedActivity());
        // With enable_unlock_sound at 0 the lock screen still shows, but the manager's pool stays
        // null, so no sound was loaded or played.
        assertNull(ReflectionHelpers.getField(LockSoundManager.getInstance(app), "soundPool"));
    }

    @Test
    public void unlockDisablesTheKeyguardAgainOnlyWhenNotSecure() {
        LockScreenBootCompletedReceiver receiver = new LockScreenBootCompletedReceiver();
        shadowOf(app.getSystemService(android.app.KeyguardManager.class)).setIsKeyguardSecure(true);
        // The same receiver gets two user-present broadcasts, and the flag is read after each, so
        // every check follows the keyguard security set just before it.
        receiver.onReceive(app, new Intent(Intent.ACTION_USER_PRESENT));
        assertTrue(LockScreenManager.getInstance(app).shouldDisableKeyguard());
        shadowOf(app.getSystemService(android.app.KeyguardManager.class)).setIsKeyguardSecure(false);
        receiver.onReceive(app, new Intent(Intent.ACTION_USER_PRESENT));
        assertFalse(LockScreenManager.getInstance(app).shouldDisableKeyguard());
    }
}
