/*
 * Caches the SDK config, scheme and website URL in memory in front of BuyoutPrefs, inside a lazily
 * created singleton. Getters read from storage only while their field is empty. Setters update the
 * field, persist the value and log it.
 */
package app.buyout.config;

import android.text.TextUtils;

//存储sdk需要使用的配置
public class BuyoutSettings {
    private String websiteUrl = "";
    private String sdkConfig = "";
    private String scheme="";


    private static class InstanceHolder {
        /**
         * The JVM initializes this holder class once, on the first getInstance call, so exactly
         * one instance is ever built.
         */
        static final BuyoutSettings INSTANCE = new BuyoutSettings();
    }

    public static BuyoutSettings getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private BuyoutSettings() {
    }


    public String getSdkConfig() {
        // An empty string counts as unset. If the stored value is also empty, storage is read
        // again on every call.
        if (TextUtils.isEmpty(sdkConfig)) {
            sdkConfig = BuyoutPrefs.getSdkConfig();
        }
        return sdkConfig;
    }

    public String getScheme() {
        if (TextUtils.isEmpty(scheme)) {
            scheme = BuyoutPrefs.getScheme();
        }
        return scheme;
    }


    public String getWebsiteUrl() {

        if (TextUtils.isEmpty(websiteUrl)) {
            websiteUrl = BuyoutPrefs.getWebUrl();
        }
        return websiteUrl;
    }


    public void setSdkConfig(String sdkConfig) {
        this.sdkConfig = sdkConfig;
        BuyoutPrefs.saveSdkConfig(sdkConfig);
        BuyoutLogger.log("保存下发安全配置策略：" + sdkConfig);
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
        BuyoutPrefs.saveScheme(scheme);
        BuyoutLogger.log("保存下发的Portal跳转协议：" + scheme);
    }

    public void setWebsiteUrl(String websiteUrl) {
        this.websiteUrl = websiteUrl;
        BuyoutPrefs.saveWebUrl(websiteUrl);
        BuyoutLogger.log("保存下发官网地址：" + websiteUrl);
    }
}
