/*
 * Plain holder for an app's name, version name and version code; AppInfoUtil.parseAppInfo fills
 * one from a Bundle.
 */
package com.playgame.buyout.chapterad.bean;

public class MmyAppInfo {
    private String appName;
    private String versionName;
    private int versionCode;

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }
}
