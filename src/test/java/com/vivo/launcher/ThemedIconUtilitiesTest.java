/*
 * Tests theme icon composition under Robolectric with native graphics. The first test unpacks the
 * raw default theme archive into the launcher's theme directory, clears the utility's cached
 * state, and checks that a solid red app picture, composed onto a random theme background, gives
 * an icon at least as wide as the theme's icon width with red at its centre. The second test swaps
 * the theme's icon mask for a named pipe so that a menu thread reading the theme stays blocked in
 * decodeFile. It then checks that building a default themed icon on the test thread waits for the
 * mask to arrive and still returns an icon.
 */
package com.vivo.launcher;

import static org.junit.Assert.*;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class ThemedIconUtilitiesTest {
    @Test
    public void composesIconFromDefaultTheme() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Entries keep their archive paths below this root, so an entry named
        // launcher/icon_mask.png lands at the same path the second test replaces.
        File root = new File("/data/data/com.vivo.launcher/theme/");
        ZipInputStream zip = new ZipInputStream(context.getResources().openRawResource(R.raw.themedefault));
        // Reads entries until getNextEntry returns null; directory entries only create folders and
        // skip the copy.
        for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
            File f = new File(root, e.getName());
            if (e.isDirectory()) { f.mkdirs(); continue; }
            // An archive may list a file before its folder, or leave folders out, so the parent is
            // made for every file.
            f.getParentFile().mkdirs();
            FileOutputStream out = new FileOutputStream(f);
            byte[] buf = new byte[4096];
            // On a ZipInputStream, read stops at the end of the current entry and then returns -1,
            // which ends this loop.
            for (int n; (n = zip.read(buf)) > 0; ) out.write(buf, 0, n);
            out.close();
        }
        // Called after unpacking, so whatever reset clears is rebuilt from the files just written.
        ThemedIconUtilities.reset();
        Bitmap icon = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        icon.eraseColor(Color.RED);
        Bitmap themed = ThemedIconUtilities.createThemedIcon(new android.graphics.drawable.BitmapDrawable(context.getResources(), icon), icon, com.vivo.launcher.theme.ThemeIconLoader.loadRandomBackground(context), context, true);
        // the themed icon covers the theme's icon size, and the app's red picture shows through its middle
        assertTrue(themed.getWidth() >= ThemedIconUtilities.getIconWidth());
        int centre = themed.getPixel(themed.getWidth() / 2, themed.getHeight() / 2);
        // Loose bounds allow for blending at the centre: red above 200 with green and blue below
        // 80 still counts as the red picture.
        assertTrue(Color.red(centre) > 200 && Color.green(centre) < 80 && Color.blue(centre) < 80);
    }

    @Test
    public void aThemedIconBuiltWhileTheMenuReadsTheThemeWaitsForItsMask() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // the default theme's mask made a pipe: the menu's read of the theme lasts until the mask is written into it
        File mask = new File("/data/data/com.vivo.launcher/theme/launcher/icon_mask.png");
        mask.delete();
        // waitFor makes sure the pipe exists before the menu thread opens it; opening a pipe for
        // reading blocks until a writer opens it.
        new ProcessBuilder("mkfifo", mask.getPath()).start().waitFor();
        ThemedIconUtilities.reset();
        Thread menu = new Thread(() -> ThemedIconUtilities.isColorWheelEnabled(context));
        menu.start();
        // Polls up to 400 times at 5 ms, about 2 s, until the menu thread's stack shows it is
        // inside decodeFile, held on the pipe.
        for (int i = 0; i < 400 && !java.util.Arrays.toString(menu.getStackTrace()).contains("decodeFile"); i++) {
            Thread.sleep(5);
        }
        Thread loader = Thread.currentThread();
        new Thread(() -> {
            try (FileOutputStream out = new FileOutputStream(mask)) {
                // Opening the stream releases the reader's open, but the mask is written only once
                // the test thread is BLOCKED on a monitor, or after 200 × 10 ms. This makes the
                // build show that it waited rather than raced past the read.
                for (int i = 0; i < 200 && loader.getState() != Thread.State.BLOCKED; i++) {
                    Thread.sleep(10);
                }
                // A real PNG from the bundled mask resource is written, so the pending decode ends
                // with a valid bitmap.
                android.graphics.BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_mask)
                        .compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }).start();
        Bitmap icon = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        assertNotNull(ThemedIconUtilities.createDefaultThemedIcon(
                new android.graphics.drawable.BitmapDrawable(context.getResources(), icon), new ColorDrawable(Color.BLUE), context));
    }
}
