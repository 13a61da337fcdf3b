/*
 * Stand-in for the Android host's TabActivity under Robolectric: Robolectric's own shadow hands out
 * a new empty TabHost from getTabHost(), so an activity's layout with its own tab host (the app
 * store's ClickableTabHost) was never used. This shadow keeps every Activity behaviour of
 * Robolectric and runs TabActivity's real getTabHost(). The tab host starts each tab's activity
 * through ActivityThread, which needs the system context that Android sets at boot; it is set
 * here from the activity's own context when missing. Used through @Config by
 * the tests and the start command that open tab shells.
 */
package stubs;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.ActivityThread;
import android.app.TabActivity;
import android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority;
import android.content.Context;
import android.content.Intent;
import android.widget.TabHost;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

@Implements(TabActivity.class)
public class ShadowTabActivity extends ShadowActivityGroup {
    @RealObject
    private TabActivity realTabActivity;

    @Implementation
    protected TabHost getTabHost() {
        ActivityThread thread = ActivityThread.currentActivityThread();
        if (ReflectionHelpers.getField(thread, "mSystemContext") == null) {
            ReflectionHelpers.setField(thread, "mSystemContext", realTabActivity.getBaseContext());
        }
        return reflector(TabActivityReflector.class, realTabActivity).getTabHost();
    }

    /** No app here runs in an SDK sandbox, which is what the host asks before it starts a tab's activity. */
    @Implements(value = SdkSandboxActivityAuthority.class, isInAndroidSdk = false)
    public static class ShadowSdkSandboxActivityAuthority {
        @Implementation
        protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
            return false;
        }
    }

    @ForType(TabActivity.class)
    interface TabActivityReflector {
        @Direct
        TabHost getTabHost();
    }
}
