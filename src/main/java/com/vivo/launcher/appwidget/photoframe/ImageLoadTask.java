/*
 * Loads a widget's picture off the UI thread, then redraws the view. doInBackground restores the
 * fallback preview if it is absent or recycled, then reads the stored photo and frame ids. It
 * frames the photo only when a photo exists and neither id is INVALID_FRAME_ID. onPostExecute runs
 * on the UI thread and invalidates the view so onDraw paints the result.
 */
package com.vivo.launcher.appwidget.photoframe;

import android.os.AsyncTask;

final class ImageLoadTask extends AsyncTask<Void, Void, Void> {
    final PhotoWidgetView widgetView;

    ImageLoadTask(PhotoWidgetView view) {
        widgetView = view;
    }

    @Override
    protected final Void doInBackground(Void... params) {
        if (widgetView.mFrameBitmap == null || widgetView.mFrameBitmap.isRecycled()) {
            widgetView.mFrameBitmap = widgetView.loadPhotoBitmap(widgetView.mWidgetId);
        }
        widgetView.mBitmap = widgetView.loadPhotoFromDatabase(widgetView.mWidgetId);
        if (widgetView.mBitmap != null && (widgetView.mFramePosition != PhotoFrameConstants.INVALID_FRAME_ID) && (widgetView.mFrameId != PhotoFrameConstants.INVALID_FRAME_ID)) {
            PhotoFrameLog.logInfo("getImage: not null");
            // Offset and photo size must be set first, because combinePhotoAndFrame reads
            // mOffsetX, mOffsetY, mPhotoWidth and mPhotoHeight.
            widgetView.computeFrameBitmapOffset(widgetView.mFramePosition);
            widgetView.computeFrameBitmapWH(widgetView.mFramePosition);
            widgetView.mBitmap = widgetView.combinePhotoAndFrame(widgetView.mOffsetX, widgetView.mOffsetY, widgetView.mBitmap, widgetView.mFrameId);
        }
        return null;
    }

    @Override
    protected final void onPostExecute(Void result) {
        super.onPostExecute(result);
        widgetView.invalidate();
    }
}
