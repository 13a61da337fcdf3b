/*
 * Robolectric tests that drive classic-page folders through touches and key events, then check the
 * folder model, the views on the first page and the stored rows. Folders are built by dragging
 * app0 onto the centre of app1 with WorkspaceTest.drag. They are opened with a tap and edited
 * either through the open folder's title editor or through the edit window that a hold on that
 * title brings up. folderIcon is how every test finds the result. folderEditWindowOfTwoApps and
 * openFolderOfApp0AndApp1 set up shared starting states. Restart checks call startClassic(0) and
 * poll with waitFor until the reloaded page shows the expected views before asserting.
 */
package com.vivo.launcher.classic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.vivo.launcher.spirit.UserFolderIcon;
import com.vivo.launcher.spirit.UserFolderInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * Folders of the classic pages: an app dropped on another makes one, a tap opens it, its title is
 * renamed as it closes, and its edit window adds an app of the pages and takes one out.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class FolderTest {
    /** The folder icon of the first page, if there is one. */
    static UserFolderIcon folderIcon(ClassicLauncherFragment classic) {
        // Stays null when no child of the page is a folder icon, and the tests rely on that null
        // to prove a folder has gone.
        UserFolderIcon icon = null;
        // Only the first screen's children are scanned, so a folder on another page or in the dock
        // is not found. With several folders, the loop keeps the last one in child order.
        CellLayoutChildren page = classic.workspace.getCellLayout(0).getInnerLayout();
        for (int i = 0; i < page.getChildCount(); i++) {
            if (page.getChildAt(i) instanceof UserFolderIcon) {
                icon = (UserFolderIcon) page.getChildAt(i);
            }
        }
        return icon;
    }

    @Test
    public void anAppDroppedOnAnotherMakesAFolderThatOpensAndIsRenamed() throws java.io.IOException {
        ClassicLauncherFragment classic = ClassicLauncherFragmentTest.startClassic(3);
        View target = ClassicLauncherFragmentTest.findApp(classic, "com.example.app1");
        // The drop lands on the middle of app1. Dropping there makes a folder, while the dock test
        // holds at an icon's edge to avoid one.
        WorkspaceTest.drag(classic, ClassicLauncherFragmentTest.findApp(classic, "com.example.app0"), target,
                target.getWidth() / 2, target.getHeight() / 2);

        UserFolderIcon icon = folderIcon(classic);
        UserFolderInfo folder = (UserFolderInfo) icon.getTag();
        // The folder holds the dragged app0 and the target app1.
        assertEquals(2, folder.items.size());
        // findApp gives null once app0 lives only inside the folder.
        assertEquals(null, ClassicLauncherFragmentTest.findApp(classic, "com.example.app0"));

        ClassicLauncherFragmentTest.tap(icon);
        assertTrue(classic.isUserFolderOpen());
        // The open folder's UserFolder is the first child of the layer's content, and its grid
        // holds one child per app.
        UserFolderGridView2 grid = ((UserFolder) classic.userFolderLayer.folderContent.getChildAt(0)).getGridView();
        assertEquals(2, grid.getChildCount());
        // Each app of the open folder is drawn in its own cell of the grid.
        assertTrue(grid.getChildAt(0).getWidth() > 0 && grid.getChildAt(0).getHeight() > 0);
        // The second app starts at or right of the first app's right edge, so the two cells do not
        // overlap.
        assertTrue(grid.getChildAt(1).getLeft() >= grid.getChildAt(0).getRight());
        ClassicLauncherFragmentTest.screenshot(classic.getView().getRootView(), "classic-open-folder");
        classic.userFolderLayer.titleEditor.setText("Games");
        // Closing the folder with back is what stores the typed text into the folder's title.
        classic.handleBackKey();
        assertEquals("Games", String.valueOf(folder.title));

        // The edit window: app2 of the page is ticked in, app1 of the folder ticked out.
        icon.performClick();
        // A long click on the title editor, handled and returning true, opens the edit window that
        // the next line searches.
        assertTrue(classic.onLongClick(classic.userFolderLayer.titleEditor));
        FolderEditScreen screen = (FolderEditScreen) ((com.vivo.launcher.widget.MultiScreenView) classic.folderEditWindow
                .findViewById(com.vivo.launcher.R.id.folder_mult_screen_view)).getScreenContent(0);
        // The adapter's count covers every item, including ones the screen may not have laid out
        // as children.
        for (int i = 0; i < screen.getAdapter().getCount(); i++) {
            android.content.Intent intent = ((EditableItemWrapper) screen.getAdapter().getItem(i)).delegate.intent;
            String pkg = intent == null ? "" : intent.getComponent().getPackageName(); // inner shortcuts have none
            if (pkg.equals("com.example.app2") || pkg.equals("com.example.app1")) {
                // Ticking toggles each item: app2, from the page, goes in and app1, from the
                // folder, comes out. So 2 + 1 - 1 leaves 2 items, app0 and app2.
                screen.performItemClick(null, i, i);
            }
        }
        classic.folderEditWindow.finishButton.performClick();
        assertEquals(2, folder.items.size());
        assertEquals(null, ClassicLauncherFragmentTest.findApp(classic, "com.example.app2"));
        // The untucked app1 returns to a page cell.
        assertTrue(ClassicLauncherFragmentTest.findApp(classic, "com.example.app1") != null);
    }

    @Test
    public void theLastAppOfAFolderEmptiedInTheEditWindowStaysOnThePageOverARestart() {
        // A finger held on the open folder's title opens its edit window; app1 is ticked out.
        ClassicLauncherFragment classic = folderEditWindowOfTwoApps();
        // The finger still held by folderEditWindowOfTwoApps is lifted so later taps start a fresh
        // gesture.
        long now = android.os.SystemClock.uptimeMillis();
        classic.userFolderLayer.titleEditor.getRootView().dispatchTouchEvent(
                android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_UP, 0, 0, 0));
        FolderEditScreen screen = (FolderEditScreen) ((com.vivo.launcher.widget.MultiScreenView) classic.folderEditWindow
                .findViewById(com.vivo.launcher.R.id.folder_mult_screen_view)).getScreenContent(0);
        // Unlike the first test, this goes by laid-out children and taps the child view, so the
        // toggle comes through touch handling.
        for (int i = 0; i < screen.getChildCount(); i++) {
            EditableItemWrapper item = (EditableItemWrapper) screen.getAdapter().getItem(i);
            if (item.delegate.intent != null && item.delegate.intent.getComponent().getPackageName().equals("com.example.app1")) {
                ClassicLauncherFragmentTest.tap(screen.getChildAt(i));
            }
        }
        ClassicLauncherFragmentTest.tap(classic.folderEditWindow.finishButton);

        // Taking app1 out leaves app0 alone in the folder. The folder icon goes and both apps
        // stand on the page.
        assertEquals(null, folderIcon(classic));
        assertTrue(ClassicLauncherFragmentTest.findApp(classic, "com.example.app0") != null);
        assertTrue(ClassicLauncherFragmentTest.findApp(classic, "com.example.app1") != null);
        // A second start reads the saved layout. The wait covers the page filling in before the
        // checks.
        ClassicLauncherFragment again = ClassicLauncherFragmentTest.startClassic(0);
        ClassicLauncherFragmentTest.waitFor(() -> ClassicLauncherFragmentTest.findApp(again, "com.example.app1") != null
                && ClassicLauncherFragmentTest.findApp(again, "com.example.app0") != null);
        assertEquals(null, folderIcon(again));
        assertTrue(ClassicLauncherFragmentTest.findApp(again, "com.example.app0") != null);
        assertTrue(ClassicLauncherFragmentTest.findApp(again, "com.example.app1") != null);
    }

    @Test
    public void theFolderNameReadsInTheEditWindowsField() {
        ClassicLauncherFragment classic = folderEditWindowOfTwoApps();
        android.widget.TextView name = classic.folderEditWindow.findViewById(com.vivo.launcher.R.id.folder_title_edit);
        assertTrue(name.isShown());
        View root = name.getRootView();
        ClassicLauncherFragmentTest.screenshot(root, "classic-folder-edit");
        // The field's own colour, right of the name and left of its clear button, against the text's.
        android.graphics.Bitmap shot = android.graphics.Bitmap.createBitmap(root.getWidth(), root.getHeight(),
                android.graphics.Bitmap.Config.ARGB_8888);
        // The bitmap has the root's size, so window coordinates from getLocationInWindow index
        // straight into it.
        root.draw(new android.graphics.Canvas(shot));
        int[] at = new int[2];
        name.getLocationInWindow(at);
        // For example, a name field 400 px wide and 60 px high is sampled 300 px in and 30 px down
        // from its corner.
        int field = shot.getPixel(at[0] + name.getWidth() * 3 / 4, at[1] + name.getHeight() / 2);
        // The field's lightness and the text's lightness must differ by more than 0.4 on a 0 to 1
        // scale. White text (1.0) passes on a field below 0.6.
        assertTrue(Math.abs(light(field) - light(name.getCurrentTextColor())) > 0.4);
    }

    @Test
    public void aNameTypedInTheEditWindowReadsUnderTheFolderIconAfterDone() {
        ClassicLauncherFragment classic = folderEditWindowOfTwoApps();
        View root = classic.folderEditWindow.getRootView();
        long now = android.os.SystemClock.uptimeMillis();
        // An ACTION_UP at 0,0 ends the hold before the clear button is tapped.
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_UP, 0, 0, 0));
        // The clear button empties the field and focuses it; the new name is typed there.
        ClassicLauncherFragmentTest.tap(classic.folderEditWindow.findViewById(com.vivo.launcher.R.id.folder_title_edit_clear));
        // The virtual keyboard map turns each character into down and up key events, adding shift
        // events for capitals. The root passes them to the focused field.
        for (android.view.KeyEvent key : android.view.KeyCharacterMap.load(android.view.KeyCharacterMap.VIRTUAL_KEYBOARD)
                .getEvents("Kitchen Set".toCharArray())) {
            root.dispatchKeyEvent(key);
        }
        ClassicLauncherFragmentTest.tap(classic.folderEditWindow.finishButton);

        UserFolderIcon icon = folderIcon(classic);
        assertTrue(icon.titleView.isShown());
        assertEquals("Kitchen Set", icon.titleView.getText().toString());
        // The folder's stored row is found by its item id, so the title is checked in storage as
        // well as on screen.
        android.net.Uri row = com.vivo.launcher.model.FavoritesColumns.getItemUri(((UserFolderInfo) icon.getTag()).itemId);
        // The row may lag behind the view, so the test polls until its title column matches.
        ClassicLauncherFragmentTest.waitFor(() -> "Kitchen Set".equals(title(row)));
        assertEquals("Kitchen Set", title(row));
    }

    /** The title stored in the row of the given uri. */
    private static String title(android.net.Uri row) {
        // Try-with-resources closes the cursor. Only the title column is asked for, and an empty
        // result gives null.
        try (android.database.Cursor c = org.robolectric.RuntimeEnvironment.getApplication().getContentResolver()
                .query(row, new String[] {"title"}, null, null, null)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    /** Two apps made a folder by a drag, the folder opened and a finger held on its title: its edit window. */
    private static ClassicLauncherFragment folderEditWindowOfTwoApps() {
        ClassicLauncherFragment classic = ClassicLauncherFragmentTest.startClassic(2);
        View target = ClassicLauncherFragmentTest.findApp(classic, "com.example.app1");
        WorkspaceTest.drag(classic, ClassicLauncherFragmentTest.findApp(classic, "com.example.app0"), target,
                target.getWidth() / 2, target.getHeight() / 2);
        ClassicLauncherFragmentTest.tap(folderIcon(classic));
        // The finger is left down after the hold, so each caller sends its own ACTION_UP.
        WorkspaceTest.hold(classic.userFolderLayer.titleEditor);
        return classic;
    }

    /**
     * The weights 0.299, 0.587 and 0.114 sum to 1, so dividing by 255 maps black to 0 and white to
     * 1. Pure red gives about 0.3.
     */
    private static double light(int color) {
        return (0.299 * android.graphics.Color.red(color) + 0.587 * android.graphics.Color.green(color)
                + 0.114 * android.graphics.Color.blue(color)) / 255;
    }

    @Test
    public void theWheelColourOfAnAppInAFolderFillsItsPreviewCell() {
        com.vivo.launcher.ThemedIconUtilities.reset();
        ClassicLauncherFragment classic = com.vivo.launcher.classic.colorwheel.ColorWheelLayoutTest.startWithSettings();
        View target = ClassicLauncherFragmentTest.findApp(classic, "com.android.settings");
        WorkspaceTest.drag(classic, ClassicLauncherFragmentTest.findApp(classic, "com.example.app0"), target,
                target.getWidth() / 2, target.getHeight() / 2);

        android.view.ViewGroup preview = (android.view.ViewGroup) folderIcon(classic)
                .findViewById(com.vivo.launcher.R.id.preview_icons_container);
        // The first preview cell's background must be a BitmapDrawable. The sample two pixels in
        // from the bottom-right corner stays inside its edge.
        android.graphics.Bitmap cell = ((android.graphics.drawable.BitmapDrawable) preview.getChildAt(0).getBackground()).getBitmap();
        // the default theme's blue reaches the cell's far corner
        assertEquals(android.graphics.Color.parseColor("#FF4A90E2"), cell.getPixel(cell.getWidth() - 2, cell.getHeight() - 2));
    }

    @Test
    public void anAppDraggedOntoTheNextCellOfAnOpenFolderStaysThereWhenTheFolderOpensAgain() throws InterruptedException {
        ClassicLauncherFragment classic = ClassicLauncherFragmentTest.startClassic(2);
        UserFolderGridView2 grid = openFolderOfApp0AndApp1(classic);
        // The tag of a cell's view is its item, so tags compare items across rebuilt views.
        Object first = grid.getChildAtCell(0).getTag();
        holdAndLetGoOver(grid.getChildAtCell(0), grid.getChildAtCell(1));
        assertEquals(first, grid.getChildAtCell(1).getTag());

        // Back closes the folder, and reopening builds a new grid. The fresh lookup on the next
        // line proves the order was kept in the model, not just in the old views.
        classic.handleBackKey();
        ClassicLauncherFragmentTest.tap(folderIcon(classic));
        grid = ((UserFolder) classic.userFolderLayer.folderContent.getChildAt(0)).getGridView();
        assertEquals(first, grid.getChildAtCell(1).getTag());
    }

    /** app0 dropped on app1 makes a folder, and a tap opens it: its grid. */
    private static UserFolderGridView2 openFolderOfApp0AndApp1(ClassicLauncherFragment classic) {
        View target = ClassicLauncherFragmentTest.findApp(classic, "com.example.app1");
        WorkspaceTest.drag(classic, ClassicLauncherFragmentTest.findApp(classic, "com.example.app0"), target,
                target.getWidth() / 2, target.getHeight() / 2);
        ClassicLauncherFragmentTest.tap(folderIcon(classic));
        return ((UserFolder) classic.userFolderLayer.folderContent.getChildAt(0)).getGridView();
    }

    /** The icon's long press counts the wall clock: the finger rests, then moves onto the middle of a view and lets go. */
    private static void holdAndLetGoOver(View icon, View over) throws InterruptedException {
        // The hold leaves the finger down on the icon's centre.
        WorkspaceTest.hold(icon);
        // The long press is timed by the wall clock, so a real sleep adds to the looper's idling
        // before the drag is taken as started.
        Thread.sleep(150);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        int[] at = new int[2];
        over.getLocationInWindow(at);
        // Two moves then a release at the centre of the target, each followed by 500 ms of idling
        // for the drag to settle.
        for (int action : new int[] {MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            long now = SystemClock.uptimeMillis();
            icon.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, action, at[0] + over.getWidth() / 2, at[1] + over.getHeight() / 2, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
    }

    @Test
    public void anAppDraggedOutOfAnOpenFolderOntoAnAppOfThePageMakesANewFolderWithIt() throws InterruptedException {
        ClassicLauncherFragment classic = ClassicLauncherFragmentTest.startClassic(3);
        UserFolderGridView2 grid = openFolderOfApp0AndApp1(classic);
        // The old folder's info is kept so the test can tell a newly made folder from it by
        // identity.
        UserFolderInfo old = grid.folderInfo;
        Object dragged = grid.getChildAtCell(0).getTag();
        Object kept = grid.getChildAtCell(1).getTag();
        View app2 = ClassicLauncherFragmentTest.findApp(classic, "com.example.app2");
        // app0, the first cell, is dragged out of the open folder onto app2 on the page.
        holdAndLetGoOver(grid.getChildAtCell(0), app2);

        // app2 and the dragged app make a new folder; the old one, left with one app, goes.
        UserFolderInfo made = (UserFolderInfo) folderIcon(classic).getTag();
        assertTrue(made != old);
        // The new folder lists the dragged app first and app2, the drop target, second.
        assertEquals(java.util.Arrays.asList(dragged, app2.getTag()), made.items);
        String keptApp = ((com.vivo.launcher.spirit.ShortcutInfo) kept).intent.getComponent().getPackageName();
        // The old folder, left with one app, goes, and that same item object is back on the page.
        assertEquals(kept, ClassicLauncherFragmentTest.findApp(classic, keptApp).getTag());

        ClassicLauncherFragment again = ClassicLauncherFragmentTest.startClassic(0);
        // After the restart, the test waits until both the folder and the kept app show, then the
        // folder must still hold two apps.
        ClassicLauncherFragmentTest.waitFor(() -> folderIcon(again) != null && ClassicLauncherFragmentTest.findApp(again, keptApp) != null);
        assertEquals(2, ((UserFolderInfo) folderIcon(again).getTag()).items.size());
    }
}
