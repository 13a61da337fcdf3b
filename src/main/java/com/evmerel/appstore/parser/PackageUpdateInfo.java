/*
 * Holds one package's update data in plain fields with getters and setters; the constructor seeds
 * default values that listeners overwrite when the matching element appears.
 */
package com.evmerel.appstore.parser;

/**
 * Mutable record for one Package element. It is filled field by field by the PackageUpdateListParser
 * listeners and handed out in the finished list.
 */
public final class PackageUpdateInfo {

	/**
	 * -1 marks that no id has been set.
	 */
	private long appId;
	private String packageName;
	private int versionCode;
	/**
	 * score and ratersCount start at 0, and their listeners also store 0 for text that is not a
	 * number, so 0 does not tell a missing value from a bad one.
	 */
	private float score;
	private int ratersCount;
	private String downloadUrl;
	/**
	 * Stays 0 when the element is absent; UpdateSizeListener also stores 0 for text that
	 * Long.valueOf rejects.
	 */
	private long size;
	private String iconUrl;
	private String versionName;
	private String title;
	private String titleZh;
	private String titleEn;
	private String patchs;
	
	/**
	 * A Package element that omits a child keeps these defaults: null strings, -1 for appId, and 0
	 * for score, ratersCount and size.
	 */
	public PackageUpdateInfo(){
		appId = -1L;
		packageName = null;
		// -1 means no version_code element was seen. UpdateVersionCodeListener stores 0 for unparsable
		// text, so the two cases stay distinct.
		versionCode = -1;
		score = 0.0F;
		ratersCount = 0;
		downloadUrl = null;
		size = 0L;
		iconUrl = null;
		versionName = null;
		title = null;
		titleZh = null;
		titleEn = null;
		patchs = null;
	}
	
	public final String getPackageName() {
		return packageName;
	}

	public final void setScore(float score) {
		this.score = score;
	}

	public final void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public final void setAppId(long appId) {
		this.appId = appId;
	}

	public final void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public final String getVersionName() {
		return versionName;
	}

	public final void setRatersCount(int ratersCount) {
		this.ratersCount = ratersCount;
	}

	public final void setSize(long size) {
		this.size = size;
	}

	public final void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public final String getTitleZh() {
		return titleZh;
	}

	public final void setTitleZh(String titleZh) {
		this.titleZh = titleZh;
	}

	public final void setTitleEn(String titleEn) {
		this.titleEn = titleEn;
	}

	public final long getAppId() {
		return appId;
	}

	public final int getVersionCode() {
		return versionCode;
	}

	public final void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public final float getScore() {
		return score;
	}

	public final void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public final int getRatersCount() {
		return ratersCount;
	}

	public final String getDownloadUrl() {
		return downloadUrl;
	}

	public final long getSize() {
		return size;
	}

	public final String getIconUrl() {
		return iconUrl;
	}

	public final String getPatchs() {
		return patchs;
	}

	public final void setPatchs(String patchs) {
		this.patchs = patchs;
	}
}
