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
        File root = new File("/data/data/com.vivo.launcher/theme/");
        ZipInputStream zip = new ZipInputStream(context.getResources().openRawResource(R.raw.themedefault));
        for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
            File f = new File(root, e.getName());
            if (e.isDirectory()) { f.mkdirs(); continue; }
            f.getParentFile().mkdirs();
            FileOutputStream out = new FileOutputStream(f);
            byte[] buf = new byte[4096];
            for (int n; (n = zip.read(buf)) > 0; ) out.write(buf, 0, n);
            out.close();
        }
        ThemedIconUtilities.reset();
        Bitmap icon = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        icon.eraseColor(Color.RED);
        Bitmap themed = ThemedIconUtilities.createThemedIcon(new android.graphics.drawable.BitmapDrawable(context.getResources(), icon), icon, com.vivo.launcher.theme.ThemeIconLoader.loadRandomBackground(context), context, true);
        System.out.println("themed " + themed.getWidth() + "x" + themed.getHeight() + " corner=" + Integer.toHexString(themed.getPixel(1, 1)) + " centre=" + Integer.toHexString(themed.getPixel(themed.getWidth()/2, themed.getHeight()/2)) + " iconW=" + ThemedIconUtilities.getIconWidth());
    }
}
