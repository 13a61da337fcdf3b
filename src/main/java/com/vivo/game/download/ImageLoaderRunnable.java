/*
 * As a Runnable, looks up the launcher icon of the installed package, draws it into a square
 * bitmap, encodes it as PNG and stores the bytes in game_icon of every game_item row whose name
 * equals the package name.
 */
package com.vivo.game.download;

import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.vivo.game.provider.GameProviderUris;

import java.io.ByteArrayOutputStream;

/**
 * After a game is installed, keeps its launcher icon in game_item (game_icon) for "my games".
 */
class ImageLoaderRunnable implements Runnable {
    private final OpenDownloadService service;
    private final String packageName;

    ImageLoaderRunnable(OpenDownloadService service, String packageName) {
        this.service = service;
        this.packageName = packageName;
    }

    @Override
    public void run() {
        Drawable icon;
        try {
            icon = service.getPackageManager().getApplicationIcon(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            // The package is not installed, so there is no icon to read and the row keeps its old
            // game_icon.
            return;
        }
        // The side of the square is the larger intrinsic dimension. A drawable with no intrinsic
        // size reports -1, so the floor of 1 keeps createBitmap from getting a zero or negative
        // size. For example, a 96x72 icon gives a 96x96 bitmap, and the icon is stretched to fill
        // it.
        int size = Math.max(1, Math.max(icon.getIntrinsicWidth(), icon.getIntrinsicHeight()));
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        icon.setBounds(0, 0, size, size);
        icon.draw(new Canvas(bitmap));
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 100 has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        ContentValues values = new ContentValues();
        values.put("game_icon", png.toByteArray());
        service.getContentResolver().update(GameProviderUris.PACKAGE_URI, values, "name=?",
                new String[] {packageName});
    }
}
