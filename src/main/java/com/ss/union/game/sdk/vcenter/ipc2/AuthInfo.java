/*
 * Holds an authorization result (uid, authorization code and extra JSON) and converts it to and
 * from a flat JSON object with the keys mmyUid, authorizationCode and ext_json. Instances come
 * either from the builder, which rejects null fields, or from parse, which tolerates missing keys.
 */
package com.ss.union.game.sdk.vcenter.ipc2;

import java.util.Objects;

import org.json.JSONObject;

public class AuthInfo {
    private static final String KEY_AUTHORIZATION_CODE = "authorizationCode";
    private static final String KEY_EXT_JSON = "ext_json";
    private static final String KEY_MMY_UID = "mmyUid";
    private String authorizationCode;
    private String extJson;
    private String mmyUid;

    public static class AuthInfoBuilder {
        private String authorizationCode;
        private String extJson;
        private String mmyUid;

        /**
         * mmyUid and extJson start empty, but authorizationCode starts null. So build() throws
         * NullPointerException unless setAuthorizationCode was given a non-null value.
         */
        public AuthInfoBuilder() {
            this.mmyUid = "";
            this.extJson = "";
        }

        public AuthInfoBuilder setMmyUid(String str) {
            this.mmyUid = str;
            return this;
        }

        public AuthInfo build() {
            Objects.requireNonNull(this.mmyUid, "vUid 不能为null");
            Objects.requireNonNull(this.authorizationCode, "authorizationCode 不能为null");
            Objects.requireNonNull(this.extJson, "extJson 不能为null");
            return new AuthInfo(this);
        }

        public AuthInfoBuilder setAuthorizationCode(String str) {
            this.authorizationCode = str;
            return this;
        }

        public AuthInfoBuilder setExtJson(String str) {
            this.extJson = str;
            return this;
        }
    }

    private AuthInfo() {
    }

    public static AuthInfo parse(String str) {
        return new AuthInfo(str);
    }

    public String getAuthorizationCode() {
        return this.authorizationCode;
    }

    public String getExtJson() {
        return this.extJson;
    }

    public String getMmyUid() {
        return this.mmyUid;
    }

    /**
     * Exceptions from put are swallowed, so serializing never throws to the caller.
     */
    public String toJsonString() {
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put(KEY_MMY_UID, this.mmyUid);
            jSONObject.put(KEY_AUTHORIZATION_CODE, this.authorizationCode);
            // The literal "ext_json" is the same key as KEY_EXT_JSON.
            jSONObject.put("ext_json", this.extJson);
        } catch (Exception unused) {
        }
        return jSONObject.toString();
    }

    public String toString() {
        return toJsonString();
    }

    public AuthInfo(AuthInfoBuilder authInfoBuilder) {
        this.mmyUid = authInfoBuilder.mmyUid;
        this.authorizationCode = authInfoBuilder.authorizationCode;
        this.extJson = authInfoBuilder.extJson;
    }

    /**
     * Missing keys become empty strings. If str is not valid JSON, the exception is swallowed and
     * all three fields stay null.
     */
    public AuthInfo(String str) {
        try {
            JSONObject jSONObject = new JSONObject(str);
            this.mmyUid = jSONObject.optString(KEY_MMY_UID, "");
            this.authorizationCode = jSONObject.optString(KEY_AUTHORIZATION_CODE, "");
            this.extJson = jSONObject.optString("ext_json", "");
        } catch (Exception unused) {
        }
    }
}
