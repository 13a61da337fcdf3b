/*
 * Opens the photo configure activity when the widget is tapped. The widget id goes in as an extra
 * and as the intent type, along with a refresh flag. Before launching, it looks up the widget's
 * stored imageUri and, if there is one, attaches it as the intent data. A failed lookup is
 * swallowed, so the activity starts either way.
 */
package com.vivo.launcher.appwidget.photoframe;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;

final class PhotoWidgetClickListener implements View.OnClickListener {
    final PhotoWidgetView widgetView;

    PhotoWidgetClickListener(PhotoWidgetView view) {
        widgetView = view;
    }

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent(widgetView.mContext, PhotoWidgetConfigure.class)
                .setType("" + widgetView.mWidgetId)
                .putExtra(PhotoFrameConstants.EXTRA_FRAME_WIDGET_ID, widgetView.mWidgetId)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .putExtra(PhotoFrameConstants.EXTRA_FRAME_REFRESH_PHOTO, true);
        Cursor cursor = null;
        Uri uri = null;
        try {
            // Only the first matching row is read; a missing row or a null imageUri leaves the
            // intent without data.
            cursor = widgetView.mContext.getContentResolver().query(PhotoFrameContract.CONTENT_URI, new String[]{"imageUri"}, "appWidgetId=" + widgetView.mWidgetId, null, null);
            if (cursor != null && cursor.moveToNext()) {
                String url = cursor.getString(0);
                if (url != null) {
                    uri = Uri.parse(url);
                    // setDataAndType keeps the widget-id type, which a plain setData call would
                    // clear.
                    intent.setDataAndType(uri, "" + widgetView.mWidgetId);
                }
            }
        } catch (Throwable th) {
            // the configure screen still opens, just without the stored photo
        }
        if (cursor != null) {
            cursor.close();
        }
        widgetView.mContext.startActivity(intent);
    }
}
