package com.nornezo.sdk.models.catalog;

/**
 * 升级信息(JSON). code 为 0 时有效; force 为强制升级
 */
public class UpdataInfo {
	public int code;
	public String versionCode;
	public String update;
	public String url;
	public boolean force;

	public String getVersionCode() {
		return versionCode;
	}

	public String getUpdate() {
		return update;
	}

	public String getUrl() {
		return url;
	}

	public boolean getForce() {
		return force;
	}
}
