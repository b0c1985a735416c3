// Stand-in for the captcha SDK's configuration (app, device, region) and its builder.
package com.bytedance.bdturing;

import android.content.Context;

public class d_2 {
    public enum c_2 {
        REGION_CHINA
    }

    /**
     * Setters here ignore their arguments, unlike the real builder, which keeps them in the
     * config.
     */
    public static class b_2 {
        private final d_2 config = new d_2();

        public b_2 b(String appId) {
            return this;
        }

        public b_2 f(String appName) {
            return this;
        }

        public b_2 i(String appVersion) {
            return this;
        }

        public b_2 k(String language) {
            return this;
        }

        public b_2 m(String channel) {
            return this;
        }

        public b_2 a(c_2 region) {
            return this;
        }

        public b_2 u(String deviceId) {
            return this;
        }

        public b_2 s(String installId) {
            return this;
        }

        public b_2 e(Context context) {
            return this;
        }

        public d_2 b(int challengeCode) {
            return config;
        }
    }
}
