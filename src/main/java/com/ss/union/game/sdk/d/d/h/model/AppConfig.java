/*
 * Holds app settings as a serializable bean in which each setter returns the same instance, so
 * settings chain in one expression, as in new
 * AppConfig().setAppId(id).setChannel(ch).setSilent(true). The three boolean flags start as false
 * and the four strings as null until set. Nothing here checks values, so empty or null strings are
 * stored as given.
 */
package com.ss.union.game.sdk.d.d.h.model;

import java.io.Serializable;

public class AppConfig implements Serializable {
	private boolean allowRetry;
	private String appId;
	private boolean allowCache;
	private boolean silent;
	private String appName;
	private String channel;
	private String appVersion;

	public boolean isAllowRetry() {
		return allowRetry;
	}

	public boolean isAllowCache() {
		return allowCache;
	}

	public String getAppName() {
		return appName;
	}

	public String getAppVersion() {
		return appVersion;
	}

	public String getAppId() {
		return appId;
	}

	public String getChannel() {
		return channel;
	}

	public AppConfig setAllowRetry(boolean isAllowRetry) {
		this.allowRetry = isAllowRetry;
		return this;
	}

	public AppConfig setAllowCache(boolean isCache) {
		this.allowCache = isCache;
		return this;
	}

	public AppConfig setAppName(String appName) {
		this.appName = appName;
		return this;
	}

	public AppConfig setAppVersion(String appVersion) {
		this.appVersion = appVersion;
		return this;
	}

	public AppConfig setAppId(String appId) {
		this.appId = appId;
		return this;
	}

	public AppConfig setSilent(boolean isSilent) {
		this.silent = isSilent;
		return this;
	}

	public AppConfig setChannel(String channel) {
		this.channel = channel;
		return this;
	}

	public boolean isSilent() {
		return silent;
	}
}
