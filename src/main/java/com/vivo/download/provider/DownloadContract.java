package com.vivo.download.provider;

import android.net.Uri;

/**
 * The contract of this program's own download provider. A caller inserts a request row (uri,
 * entity, title, destination_sub_dir, hint, notificationpackage, notificationclass, control, ...)
 * into CONTENT_URI; com.vivo.download.DownloadService fetches it into _data, keeps status,
 * current_bytes and total_bytes up to date and, once the row is finished, sends
 * ACTION_DOWNLOAD_COMPLETED to notificationpackage/notificationclass with the row's uri as data.
 * Status codes follow HTTP: 1xx not finished, 2xx success, 4xx and 5xx errors.
 */
public final class DownloadContract {
    public static final String AUTHORITY = "com.vivo.download";
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/downloads");
    /** The same uri, under the name some callers use. */
    public static final Uri contentUri = CONTENT_URI;

    public static final String ACTION_DOWNLOAD_COMPLETED = "com.vivo.download.action.DOWNLOAD_COMPLETED";

    public static final int CONTROL_RUN = 0;

    public static final int STATUS_PENDING = 190;
    public static final int STATUS_RUNNING = 192;
    public static final int STATUS_PAUSED = 193;
    public static final int STATUS_SUCCESS = 200;
    public static final int STATUS_UNHANDLED_HTTP_CODE = 494;
    public static final int STATUS_HTTP_DATA_ERROR = 495;

    private DownloadContract() {
    }

    /** Not finished yet: pending, running or paused. */
    public static boolean isStatusInformational(int status) {
        return status >= 100 && status < 200;
    }

    /** The same as isStatusInformational, under the name the store's lists use. */
    public static boolean isStatusInProgress(int status) {
        return isStatusInformational(status);
    }

    /** Waiting for the service or being fetched by it; a paused row is not active. */
    public static boolean isStatusActive(int status) {
        return status == STATUS_PENDING || status == STATUS_RUNNING;
    }

    /** The same as isStatusActive, under the name the store's recommend list uses. */
    public static boolean isActiveStatus(int status) {
        return isStatusActive(status);
    }

    public static boolean isStatusSuccess(int status) {
        return status >= 200 && status < 300;
    }

    public static boolean isStatusError(int status) {
        return status >= 400 && status < 600;
    }

    /** Finished, with success or with an error. */
    public static boolean isStatusCompleted(int status) {
        return isStatusSuccess(status) || isStatusError(status);
    }

    /** The same as isStatusCompleted, under the name the launcher's download icon uses. */
    public static boolean isStatusFinished(int status) {
        return isStatusCompleted(status);
    }
}
