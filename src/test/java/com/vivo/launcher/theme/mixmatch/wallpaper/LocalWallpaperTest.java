/*
 * Tests the local wallpaper screen in lock-screen mode (type 1) by applying a picture from the
 * local list, viewing it full screen, and cropping a gallery pick. Setup writes a 300x300 PNG
 * named 3001.jpg into the type-1 wallpaper folder and deletes the lock-screen file, so a lock file
 * found later must come from the applied picture. openPicture opens the local list, clicks the
 * picture and returns the confirm activity it starts. The nested Gallery provider serves the same
 * picture for the crop test.
 */
package com.vivo.launcher.theme.mixmatch.wallpaper;

import static com.vivo.launcher.theme.mixmatch.unlock.LocalUnlockTest.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.widget.GridView;
import android.widget.ImageView;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import com.vivo.launcher.R;
import com.vivo.launcher.theme.mixmatch.wallpaper.local.ConfirmWallPaper;
import com.vivo.launcher.theme.mixmatch.wallpaper.local.FullScreenPaper;
import com.vivo.launcher.theme.mixmatch.wallpaper.local.gallery.CropImage;
import com.vivo.launcher.theme.mixmatch.wallpaper.util.WallpaperUtils;
import com.vivo.launcher.widget.VivoMarkupView;

@RunWith(RobolectricTestRunner.class)
public class LocalWallpaperTest {
    private File picture;
    /**
     * The lock-screen file that applying writes; its bytes and size are compared with the source
     * picture.
     */
    private final File lockFile = new File(WallpaperUtils.lockscreenDir);

    /** The gallery app: one picture, 300x300, with its size columns. */
    public static class Gallery extends ContentProvider {
        /**
         * Must be set before the provider is queried; each query and openFile uses it.
         */
        static File file;

        @Override public boolean onCreate() { return true; }
        /**
         * Every query returns the same single row whatever the URI or selection, with the
         * picture's path and its 300x300 size.
         */
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(new String[] {"_data", "width", "height"});
            c.addRow(new Object[] {file.getPath(), 300, 300});
            return c;
        }
        /**
         * Opens the picture read-only, the stream the crop screen decodes.
         */
        @Override public ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        }
        @Override public String getType(Uri uri) { return "image/png"; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void putAPictureInTheLockScreenFolder() throws Exception {
        stubs.StubServer.start();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Folder for type 1, the same type passed to the Wallpaper intents below.
        File dir = new File(WallpaperUtils.getWallpaperDir(1));
        dir.mkdirs();
        // The id "3001" that the tests expect comes from this file's base name.
        picture = new File(dir, "3001.jpg");
        Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        // Fills every pixel with one opaque colour so the PNG encodes and decodes predictably.
        bitmap.eraseColor(0xff336699);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Deleted so each test proves the apply by the file's reappearance.
        lockFile.delete();
    }

    private ConfirmWallPaper openPicture() {
        Wallpaper wallpaper = Robolectric.buildActivity(Wallpaper.class, new Intent().putExtra("type", 1)).setup().get();
        // Page 0 is the local list that holds the picture written above.
        wallpaper.adapter.selectPage(0);
        GridView grid = (GridView) ((android.view.ViewGroup) wallpaper.findViewById(R.id.pager)).getChildAt(0);
        grid.measure(480, 800);
        grid.layout(0, 0, 480, 800);
        // The picture is expected in the third cell, position 2; measure and layout first so that
        // cell exists.
        grid.performItemClick(grid.getChildAt(2), 2, 2);
        Intent confirm = shadowOf(wallpaper).getNextStartedActivity();
        return Robolectric.buildActivity(ConfirmWallPaper.class, confirm).setup().get();
    }

    @Test
    public void appliesAPictureOfTheLocalListAsTheLockScreen() throws Exception {
        ConfirmWallPaper confirm = openPicture();
        ((VivoMarkupView) confirm.findViewById(R.id.markupView)).getCenter1Button().performClick();
        waitFor(confirm::isFinishing);
        // Applying copies the file unchanged: the lock file must match the source byte for byte.
        assertArrayEquals(Files.readAllBytes(picture.toPath()), Files.readAllBytes(lockFile.toPath()));
        // The applied lock id is stored and read back by the same id as the file name.
        assertEquals("3001", WallpaperUtils.getApplyLock(confirm));
    }

    @Test
    public void showsThePictureFullScreenUnderTheLockShot() throws Exception {
        ConfirmWallPaper confirm = openPicture();
        WallpaperUtils.saveViewTime(confirm, 0);
        ((VivoMarkupView) confirm.findViewById(R.id.markupView)).getLeftButton().performClick();
        Intent view = shadowOf(confirm).getNextStartedActivity();
        assertEquals("3001", view.getStringExtra("id"));
        FullScreenPaper full = Robolectric.buildActivity(FullScreenPaper.class, view).setup().get();
        // Runs posted main-thread work so the picture is loaded into the lower image before it is
        // checked.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertNotNull(((ImageView) full.findViewById(R.id.image_below)).getDrawable());
        // The upper image layer is backed by the default lock-shot drawable, checked by the
        // resource it was created from.
        assertEquals(R.drawable.wallpaper_lockshot_default,
                shadowOf(full.findViewById(R.id.image_above).getBackground()).getCreatedFromResId());
    }

    @Test
    public void cropsAGalleryPictureAndAppliesIt() throws Exception {
        Gallery.file = picture;
        Robolectric.setupContentProvider(Gallery.class, "gallery");
        Wallpaper wallpaper = Robolectric.buildActivity(Wallpaper.class, new Intent().putExtra("type", 1)).setup().get();
        wallpaper.openGallery();
        Intent pick = shadowOf(wallpaper).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Answering the pick with a gallery URI makes the wallpaper screen start the crop activity
        // next.
        shadowOf(wallpaper).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://gallery/1")));
        Intent crop = shadowOf(wallpaper).getNextStartedActivity();
        assertEquals(CropImage.class.getName(), crop.getComponent().getClassName());
        CropImage cropImage = Robolectric.buildActivity(CropImage.class, crop).setup().get();
        cropImage.onOkClick();
        // Confirming the crop leaves a preview bitmap scaled to the screen width in a static
        // field.
        assertEquals(WallpaperUtils.screenWidth, Wallpaper.previewBitmap.getWidth());
        // The crop result carries no data; the wallpaper screen takes the static preview and
        // writes the lock file at full screen height.
        shadowOf(wallpaper).receiveResult(crop, Activity.RESULT_OK, null);
        assertTrue(lockFile.isFile());
        assertEquals(WallpaperUtils.screenHeight, BitmapFactory.decodeFile(lockFile.getPath()).getHeight());
    }
}
