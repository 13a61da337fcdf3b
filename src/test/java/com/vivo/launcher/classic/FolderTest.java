package com.vivo.launcher.classic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.vivo.launcher.spirit.UserFolderIcon;
import com.vivo.launcher.spirit.UserFolderInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Folders of the classic pages: an app dropped on another makes one, a tap opens it, its title is
 * renamed as it closes, and its edit window adds an app of the pages and takes one out.
 */
@RunWith(RobolectricTestRunner.class)
public class FolderTest {
    @Test
    public void anAppDroppedOnAnotherMakesAFolderThatOpensAndIsRenamed() {
        ClassicLauncher2 classic = ClassicLauncher2Test.startClassic(3);
        View target = ClassicLauncher2Test.findApp(classic, "com.example.app1");
        WorkspaceTest.drag(classic, ClassicLauncher2Test.findApp(classic, "com.example.app0"), target,
                target.getWidth() / 2, target.getHeight() / 2);

        UserFolderIcon icon = null;
        CellLayout2 page = classic.workspace.getCellLayout(0).getInnerLayout();
        for (int i = 0; i < page.getChildCount(); i++) {
            if (page.getChildAt(i) instanceof UserFolderIcon) {
                icon = (UserFolderIcon) page.getChildAt(i);
            }
        }
        UserFolderInfo folder = (UserFolderInfo) icon.getTag();
        assertEquals(2, folder.items.size());
        assertEquals(null, ClassicLauncher2Test.findApp(classic, "com.example.app0"));

        icon.performClick();
        assertTrue(classic.isUserFolderOpen());
        assertEquals(2, ((UserFolder) classic.userFolderLayer.folderContent.getChildAt(0)).getGridView().getChildCount());
        classic.userFolderLayer.titleEditor.setText("Games");
        classic.handleBackKey();
        assertEquals("Games", String.valueOf(folder.title));

        // The edit window: app2 of the page is ticked in, app1 of the folder ticked out.
        icon.performClick();
        assertTrue(classic.onLongClick(classic.userFolderLayer.titleEditor));
        FolderEditScreen screen = (FolderEditScreen) ((com.vivo.launcher.widget.MultiScreenView) classic.folderEditWindow
                .findViewById(com.vivo.launcher.R.id.folder_mult_screen_view)).getScreenContent(0);
        for (int i = 0; i < screen.getAdapter().getCount(); i++) {
            String pkg = ((EditableItemWrapper) screen.getAdapter().getItem(i)).delegate.intent.getComponent().getPackageName();
            if (pkg.equals("com.example.app2") || pkg.equals("com.example.app1")) {
                screen.performItemClick(null, i, i);
            }
        }
        classic.folderEditWindow.finishButton.performClick();
        assertEquals(2, folder.items.size());
        assertEquals(null, ClassicLauncher2Test.findApp(classic, "com.example.app2"));
        assertTrue(ClassicLauncher2Test.findApp(classic, "com.example.app1") != null);
    }
}
