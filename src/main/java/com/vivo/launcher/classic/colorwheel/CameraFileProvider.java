package com.vivo.launcher.classic.colorwheel;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Hands the camera app the colour wheel's photo file as a content Uri, since a file Uri may not
 * leave the app from Android 7 on: content://com.vivo.launcher.colorwheel/NAME opens
 * <sdcard>/vivoLauncher/NAME for the app that the camera intent grants it to.
 */
public final class CameraFileProvider extends ContentProvider {
	static final String AUTHORITY = "com.vivo.launcher.colorwheel";

	static Uri getUri(File file) {
		return Uri.parse("content://" + AUTHORITY + "/" + file.getName());
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		File file = new File(new File(Environment.getExternalStorageDirectory(), "vivoLauncher"),
				new File(uri.getLastPathSegment()).getName());
		return ParcelFileDescriptor.open(file, mode.contains("w") ? ParcelFileDescriptor.MODE_WRITE_ONLY
				| ParcelFileDescriptor.MODE_CREATE | ParcelFileDescriptor.MODE_TRUNCATE : ParcelFileDescriptor.MODE_READ_ONLY);
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public String getType(Uri uri) {
		return "image/jpeg";
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
