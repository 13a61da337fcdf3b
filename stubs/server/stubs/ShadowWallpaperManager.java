/*
 * Stand-in for the Android host's wallpaper service under Robolectric: Robolectric's own
 * WallpaperManager shadow needs a class (android.app.wallpaper.WallpaperDescription) that the SDK 35
 * jar lacks, so setting a wallpaper failed. This shadow keeps the picture set, as the device's
 * wallpaper service would. Registered in src/test/resources/robolectric.properties, for the tests
 * and the start command.
 */
package stubs;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import java.io.InputStream;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(WallpaperManager.class)
public class ShadowWallpaperManager {
    /** The picture set last. */
    public static Bitmap wallpaper;

    @Implementation
    protected void setBitmap(Bitmap bitmap) {
        wallpaper = bitmap;
    }

    @Implementation
    protected void setStream(InputStream stream) {
        wallpaper = BitmapFactory.decodeStream(stream);
    }
}
