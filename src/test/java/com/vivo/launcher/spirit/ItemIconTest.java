/*
 * A Robolectric test of launcher icon views built inside a running home activity. It inflates a
 * shortcut icon, a download icon and a folder icon under a frame added to the drag layer. It
 * checks the title, the notification badge, the download title and progress after a status change,
 * and the folder's preview images.
 */
package com.vivo.launcher.spirit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.vivo.launcher.Launcher;
import com.vivo.launcher.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ItemIconTest {
    @Test
    public void iconsShowTitleBadgeDownloadStateAndFolderPreview() {
        // The launcher starts from a HOME intent, and the test frame goes into its drag layer, so
        // the icons are inflated in a live view tree.
        Launcher launcher = Robolectric.buildActivity(Launcher.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup().get();
        FrameLayout parent = new FrameLayout(launcher);
        launcher.getDragLayer().addView(parent);
        Bitmap bitmap = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
        ShortcutInfo mail = new ShortcutInfo();
        mail.title = "Mail";
        mail.notificationNum = 5;
        // The 48x48 bitmap is stored as the item's icon. The folder preview checked at the end
        // shows the same bitmap.
        mail.toPngBytes(bitmap);
        mail.setIntentComponent(new ComponentName("com.test.mail", "com.test.mail.Main"), 0);
        ShortcutIcon icon = ShortcutIcon.inflate2(R.layout.shortcut_icon, launcher, parent, mail);
        assertEquals("Mail", icon.titleView.getText().toString());
        // A notification count of 5 shows as the text "5" with the badge visible.
        assertEquals("5", icon.notificationView.getText().toString());
        assertEquals(View.VISIBLE, icon.notificationView.getVisibility());

        DownloadInfo game = new DownloadInfo();
        game.status = 1;
        game.progressAmount = 40;
        game.downloadStatus = 192;
        game.toPngBytes(bitmap);
        DownloadAppIcon download = (DownloadAppIcon) ShortcutIcon.inflate2(R.layout.download_icon, launcher, parent, game);
        assertEquals(launcher.getString(R.string.status_downloading), download.titleView.getText().toString());
        assertEquals(40, download.progressBar.getProgress());
        // The download icon is added to the frame before updateStatus. The changed title is read
        // only after the main looper idles.
        parent.addView(download);
        download.updateStatus(6);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(launcher.getString(R.string.status_downloading_failded), download.titleView.getText().toString());

        UserFolderInfo folder = new UserFolderInfo();
        folder.title = "Games";
        folder.addItem(mail);
        UserFolderIcon folderIcon = UserFolderIcon.create(R.layout.userfolder_icon, launcher, parent, folder);
        ViewGroup preview = folderIcon.findViewById(R.id.preview_icons_container);
        assertEquals(bitmap, ((BitmapDrawable) ((ImageView) preview.getChildAt(0)).getDrawable()).getBitmap());
        // The folder holds only the mail shortcut, so the second preview slot's drawable has no
        // bitmap.
        assertEquals(null, ((BitmapDrawable) ((ImageView) preview.getChildAt(1)).getDrawable()).getBitmap());
    }
}
