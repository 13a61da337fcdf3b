/*
 * Stand-in for the Android host's TabHost under Robolectric: Robolectric's own shadow keeps tab
 * specs in a list and never shows a tab's content or starts its activity. This shadow keeps the
 * view behaviour of Robolectric and lets the real TabHost run, so the app store's tabs start their
 * activities. Used through @Config by the tests and the start command that open tab shells.
 */
package stubs;

import android.widget.TabHost;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

@Implements(TabHost.class)
public class ShadowTabHost extends ShadowViewGroup {

    /** The real tab specs too: their indicators and contents are what the tab host shows. */
    @Implements(TabHost.TabSpec.class)
    public static class ShadowTabSpec {
    }
}
