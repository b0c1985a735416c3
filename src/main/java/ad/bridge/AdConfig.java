/*
 * Holds the settings an ad bridge is set up with, filled through the nested builder and read
 * through getters. log forwards a message to the optional ConfigCallback and drops it when none
 * was set.
 */
package ad.bridge;

import android.content.Context;

public class AdConfig {
    private Context context;
    private String packageName;
    private int versionCode;
    private String versionName;
    private int productId;
    private ConfigCallback configCallback;

    public Context getContext() {
        return context;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getGameVersionCode() {
        return versionCode;
    }

    /**
     * Returns the value set through productId on the builder.
     */
    public int getSdkVersionCode() {
        return productId;
    }

    public void log(String message) {
        if (configCallback != null) {
            configCallback.onMessage(message);
        }
    }

    public static class AdConfigBuilder {
        /**
         * Each builder wraps one AdConfig, and build returns that same instance. Setters called
         * after build still change the returned config, and a second build gives the same object.
         */
        private final AdConfig config = new AdConfig();

        public AdConfigBuilder context(Context context) {
            config.context = context;
            return this;
        }

        public AdConfigBuilder packageName(String packageName) {
            config.packageName = packageName;
            return this;
        }

        public AdConfigBuilder versionCode(int versionCode) {
            config.versionCode = versionCode;
            return this;
        }

        public AdConfigBuilder versionName(String versionName) {
            config.versionName = versionName;
            return this;
        }

        public AdConfigBuilder productId(int productId) {
            config.productId = productId;
            return this;
        }

        public AdConfigBuilder configCallback(ConfigCallback configCallback) {
            config.configCallback = configCallback;
            return this;
        }

        public AdConfig build() {
            return config;
        }
    }
}
