/*
 * A plain holder of the server's version offer. Every field is a string kept as given, with no
 * checks, so parsing and comparing are left to the caller.
 */
package com.lorreria.boli.entity;

/** The app version that the server offers: name, package, version, whether it must be installed, download URL. */
public class AppInfo {
	private String appName;
	private String appPackageName;
	private String appVersion;
	private String appVersionCode;
	/**
	 * Kept as text, so turning it into a yes or no is up to whoever reads getIsMustUpdate.
	 */
	private String isMustUpdate;
	private String url;

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public void setAppPackageName(String appPackageName) {
		this.appPackageName = appPackageName;
	}

	public String getAppVersion() {
		return appVersion;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	public void setAppVersionCode(String appVersionCode) {
		this.appVersionCode = appVersionCode;
	}

	public String getIsMustUpdate() {
		return isMustUpdate;
	}

	public void setIsMustUpdate(String isMustUpdate) {
		this.isMustUpdate = isMustUpdate;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
