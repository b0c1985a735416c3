/*
 * Login screen and session options held in one JSONObject, so an instance can be sent as a JSON
 * string and rebuilt with parse. The builder collects eleven values with defaults, and the
 * constructor writes all of them into the JSON. Each getter reads back with an opt call whose
 * fallback equals the builder default, so a parsed string with missing keys behaves like a
 * default-built instance. builderFrom copies an instance into a new builder for changes.
 * hideBackAndClose is the only method that changes an instance after creation.
 */
package com.ss.union.game.sdk.vcenter.ipc2;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginParams {
    private static final String KEY_AUTO_LOGIN_FAIL = "auto_login_fail";
    private static final String KEY_DID = "did";
    private static final String KEY_EXT_JSON = "ext_json";
    private static final String KEY_FROM_REAL_NAME_SELECT = "from_real_name_select";
    private static final String KEY_GALAXY_OPEN_ID = "galaxy_open_id";
    private static final String KEY_IS_LOGIN = "is_login";
    private static final String KEY_IS_VISITOR = "is_visitor";
    private static final String KEY_PN = "pn";
    private static final String KEY_SHOW_BACK_BTN = "show_back_btn";
    private static final String KEY_SHOW_CLOSE_BTN = "show_close_btn";
    private static final String KEY_SHOW_GUEST_BTN = "show_guest_btn";
    /**
     * The single store every getter reads. It is never null, because the public constructor, the
     * private constructor and parse all start from a JSONObject.
     */
    private JSONObject json;

    public static class LoginParamsBuilder {
        private boolean autoLoginFail = false;
        private String did = "";
        private String extJson = "";
        private String galaxyOpenId = "";
        private boolean isLogin = false;
        private boolean isVisitor = false;
        private String pn = "";
        private boolean showBackBtn = false;
        private boolean fromRealNameSelect = false;
        /**
         * The close and guest buttons default to shown and every other flag to false, matching the
         * fallbacks used in isShowCloseBtn and isShowGuestBtn.
         */
        private boolean showCloseBtn = true;
        private boolean showGuestBtn = true;

        public LoginParamsBuilder() {
        }

        /**
         * Can only set the flag to true. A builder from builderFrom keeps an existing true, and
         * this builder has no way to clear it.
         */
        public LoginParamsBuilder markAutoLoginFail() {
            this.autoLoginFail = true;
            return this;
        }

        /**
         * Copies all eleven values through the getters, so keys absent in a parsed source arrive
         * as their defaults.
         */
        public LoginParamsBuilder(LoginParams loginParams) {
            this.galaxyOpenId = loginParams.getGalaxyOpenId();
            this.pn = loginParams.getPn();
            this.did = loginParams.getDid();
            this.isLogin = loginParams.isLogin();
            this.isVisitor = loginParams.isVisitor();
            this.fromRealNameSelect = loginParams.isFromRealNameSelect();
            this.showBackBtn = loginParams.isShowBackBtn();
            this.showCloseBtn = loginParams.isShowCloseBtn();
            this.showGuestBtn = loginParams.isShowGuestBtn();
            this.extJson = loginParams.getExtJson();
            this.autoLoginFail = loginParams.isAutoLoginFail();
        }

        public LoginParamsBuilder setGalaxyOpenId(String str) {
            this.galaxyOpenId = str;
            return this;
        }

        public LoginParamsBuilder setLogin(boolean value) {
            this.isLogin = value;
            return this;
        }

        public LoginParamsBuilder setExtJson(String str) {
            this.extJson = str;
            return this;
        }

        public LoginParamsBuilder setVisitor(boolean value) {
            this.isVisitor = value;
            return this;
        }

        /**
         * Each call creates a new LoginParams with its own JSONObject. Calling hideBackAndClose on
         * one instance later leaves others built from the same builder unchanged.
         */
        public LoginParams build() {
            return new LoginParams(this);
        }

        public LoginParamsBuilder setDid(String str) {
            this.did = str;
            return this;
        }

        public LoginParamsBuilder setShowBackBtn(boolean value) {
            this.showBackBtn = value;
            return this;
        }

        public LoginParamsBuilder setPn(String str) {
            this.pn = str;
            return this;
        }

        public LoginParamsBuilder setShowCloseBtn(boolean value) {
            this.showCloseBtn = value;
            return this;
        }

        public LoginParamsBuilder setShowGuestBtn(boolean value) {
            this.showGuestBtn = value;
            return this;
        }

        public LoginParamsBuilder setFromRealNameSelect(boolean value) {
            this.fromRealNameSelect = value;
            return this;
        }
    }

    public static LoginParamsBuilder builderFrom(LoginParams loginParams) {
        return new LoginParamsBuilder(loginParams);
    }

    public boolean isAutoLoginFail() {
        return this.json.optBoolean(KEY_AUTO_LOGIN_FAIL, false);
    }

    public String getDid() {
        return this.json.optString(KEY_DID, "");
    }

    public String getExtJson() {
        return this.json.optString(KEY_EXT_JSON, "");
    }

    public String getGalaxyOpenId() {
        return this.json.optString(KEY_GALAXY_OPEN_ID, "");
    }

    public String getPn() {
        return this.json.optString(KEY_PN, "");
    }

    /**
     * True if either button is shown. With builder defaults this is true, because the close button
     * defaults to shown; after hideBackAndClose it is false.
     */
    public boolean hasCloseOption() {
        return isShowBackBtn() || isShowCloseBtn();
    }

    /**
     * Changes this instance in place; a JSONException is only printed.
     */
    public void hideBackAndClose() {
        try {
            this.json.put(KEY_SHOW_BACK_BTN, false);
            this.json.put(KEY_SHOW_CLOSE_BTN, false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public boolean isFromRealNameSelect() {
        return this.json.optBoolean(KEY_FROM_REAL_NAME_SELECT, false);
    }

    public boolean isLogin() {
        return this.json.optBoolean(KEY_IS_LOGIN, false);
    }

    public boolean isShowBackBtn() {
        return this.json.optBoolean(KEY_SHOW_BACK_BTN, false);
    }

    public boolean isShowCloseBtn() {
        return this.json.optBoolean(KEY_SHOW_CLOSE_BTN, true);
    }

    public boolean isShowGuestBtn() {
        return this.json.optBoolean(KEY_SHOW_GUEST_BTN, true);
    }

    public boolean isVisitor() {
        return this.json.optBoolean(KEY_IS_VISITOR, false);
    }

    /**
     * Invalid JSON is printed and leaves the empty object from the private constructor, so every
     * getter returns its default, for example isShowCloseBtn() true and getPn() empty.
     */
    public static LoginParams parse(String str) {
        LoginParams loginParams = new LoginParams();
        try {
            loginParams.json = new JSONObject(str);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return loginParams;
    }

    public String toJsonString() {
        return this.json.toString();
    }

    public String toString() {
        return this.json.toString();
    }

    public static LoginParamsBuilder builder() {
        return new LoginParamsBuilder();
    }

    /**
     * Writes each builder value under its key. If a put throws, the exception is printed and the
     * later puts in the block are skipped, so those getters fall back to defaults.
     */
    public LoginParams(LoginParamsBuilder loginParamsBuilder) {
        this.json = new JSONObject();
        try {
            this.json.put(KEY_IS_LOGIN, loginParamsBuilder.isLogin);
            this.json.put(KEY_IS_VISITOR, loginParamsBuilder.isVisitor);
            this.json.put(KEY_GALAXY_OPEN_ID, loginParamsBuilder.galaxyOpenId);
            this.json.put(KEY_SHOW_BACK_BTN, loginParamsBuilder.showBackBtn);
            this.json.put(KEY_SHOW_CLOSE_BTN, loginParamsBuilder.showCloseBtn);
            this.json.put(KEY_SHOW_GUEST_BTN, loginParamsBuilder.showGuestBtn);
            this.json.put(KEY_FROM_REAL_NAME_SELECT, loginParamsBuilder.fromRealNameSelect);
            this.json.put(KEY_EXT_JSON, loginParamsBuilder.extJson);
            this.json.put(KEY_PN, loginParamsBuilder.pn);
            this.json.put(KEY_DID, loginParamsBuilder.did);
            this.json.put(KEY_AUTO_LOGIN_FAIL, loginParamsBuilder.autoLoginFail);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Used only by parse, which replaces this empty object when the input parses.
     */
    private LoginParams() {
        this.json = new JSONObject();
    }
}
