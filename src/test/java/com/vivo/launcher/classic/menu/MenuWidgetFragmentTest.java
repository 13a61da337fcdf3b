package com.vivo.launcher.classic.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.vivo.launcher.R;
import com.vivo.launcher.classic.ClassicLauncher2;
import com.vivo.launcher.classic.ClassicLauncher2Test;
import com.vivo.launcher.spirit.CustomWidgetInfo;
import com.vivo.launcher.spirit.InnerWidgetHostView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The widget tab of the classic menu: a tap on the photo frame puts it on the current page, hosted
 * with its layout, and opens its settings screen with its inner widget id.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(shadows = com.vivo.launcher.theme.classictheme.VivoThemeTest.WallpaperShadow.class)
public class MenuWidgetFragmentTest {
    @Test
    public void tappingThePhotoFramePlacesItOnThePageAndOpensItsSettings() {
        ClassicLauncher2 classic = ClassicLauncher2Test.startClassic(1);
        classic.prepareOptionsMenu();
        ((TabMenuHost) classic.getView().findViewById(R.id.menu_host)).showTabByIndex(2, false);
        ViewGroup[] items = new ViewGroup[1];
        ClassicLauncher2Test.waitFor(() -> (items[0] = (ViewGroup) classic.getView().findViewById(R.id.menu_items_view)) != null
                && items[0].getChildCount() > 1);
        View frame = null;
        for (int i = 0; i < items[0].getChildCount(); i++) {
            Object tag = items[0].getChildAt(i).getTag();
            if (tag != null && "inner_appwidget_photo_frame1".equals(((com.vivo.launcher.classic.AppItemInfo) tag).key)) {
                frame = items[0].getChildAt(i);
            }
        }
        frame.performClick();

        ViewGroup page = classic.getWorkspace().getCellLayout(classic.getWorkspace().getCurrentScreen()).getInnerLayout();
        InnerWidgetHostView[] host = new InnerWidgetHostView[1];
        ClassicLauncher2Test.waitFor(() -> {
            for (int i = 0; i < page.getChildCount(); i++) {
                if (page.getChildAt(i) instanceof InnerWidgetHostView) {
                    host[0] = (InnerWidgetHostView) page.getChildAt(i);
                }
            }
            return host[0] != null;
        });
        assertNotNull(host[0].findViewById(R.id.photo));
        CustomWidgetInfo info = (CustomWidgetInfo) host[0].getTag();
        Intent settings = shadowOf(classic.getActivity()).getNextStartedActivity();
        assertEquals("com.vivo.launcher.appwidget.photoframe.PhotoWidgetConfigure", settings.getComponent().getClassName());
        assertEquals(info.innerWidgetId, settings.getIntExtra("innerAppWidgetId", -1));
    }
}
