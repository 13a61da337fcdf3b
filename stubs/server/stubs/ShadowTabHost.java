/*
 * Stand-in for the Android host's TabHost under Robolectric: Robolectric's own shadow keeps tab
 * specs in a list and never shows a tab's content or starts its activity. This shadow keeps the
 * view behaviour of Robolectric and lets the real TabHost run, so the app store's tabs start their
 * activities. Registered in src/test/resources/robolectric.properties.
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
