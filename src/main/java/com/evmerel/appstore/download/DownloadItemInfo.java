/*
 * Plain holder for one package download's details, kept as public mutable fields with zero or null
 * defaults; DownloadItemInfoMap fills every field from one provider row and caches the result
 * under the package name.
 */
package com.evmerel.appstore.download;

import android.graphics.Bitmap;

public final class DownloadItemInfo {
    public long id = 0;
    public long downloadId = 0;
    public long packageId = 0;
    public String packageName = null;
    public Bitmap icon = null;
    public String title = null;
    public String developer = null;
    public float score = 0;
    public int ratersCount = 0;
    public int status = 0;
    public long totalSize = 0;
    public long patchSize = 0;
    public String patch = null;
    public int version = 0;
    public String versionName = null;
    public String iconUrl = null;
    public String target = null;
    public String filePath = null;
}
