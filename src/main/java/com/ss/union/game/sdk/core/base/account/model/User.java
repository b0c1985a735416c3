/*
 * Holds an account's login data read from a JSON response and moves it between three forms.
 * parseUser and toJson share the same keys for JSON. writeToParcel and the Parcel constructor use
 * one fixed field order for a Parcel. toString gives a readable string. parseUser fills missing
 * keys with empty strings or false. As a side effect it saves the whole response to the default
 * SharedPrefs when the login type matches the LOGIN_TYPE_DY label and a non-empty
 * third_party_scope array is present. uid is the only boxed field: it is null when unknown, and
 * each form keeps that null distinct from zero.
 */
package com.ss.union.game.sdk.core.base.account.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.ss.union.game.sdk.config.SdkConstants;
import com.ss.union.game.sdk.util.SharedPrefs;
import com.ss.union.game.sdk.util.LogHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class User implements Parcelable {

    public static final String KEY_IS_LOGIN = "is_login";
    public static final String KEY_OPEN_ID = "open_id";
    public static final String KEY_THIRD_PARTY_OPEN_ID = "third_party_open_id";
    public static final String KEY_LOGIN_TOKEN = "auto_login_token";
    public static final String KEY_LOGIN_TYPE = "login_type";
    public static final String KEY_NICK_NAME = "nickname";
    /**
     * Boxed so that an absent uid stays null instead of 0; parseUser sets it only when the key
     * exists.
     */
    public Long uid;
    public static final String KEY_AVATAR = "avatar";
    public static final String KEY_MOBILE = "mobile";
    public static final String KEY_IS_ADULT = "is_adult";
    public static final String KEY_IS_IDENTIFY_VALIDATED = "has_identify_validated";
    public static final String KEY_GALAXY_OPEN_ID = "galaxy_open_id";
    public static final String KEY_IS_FIRST_LOGIN = "first_login";
    public static final String KEY_UID = "uid";
    public static final String KEY_THIRD_PARTY_SCOPE = "third_party_scope";
    public String open_id;
    public String third_party_open_id;
    public String token;
    public String login_type;
    public String nick_name;
    public String avatar;
    public boolean mIsLogin;
    public String mobile;
    public boolean is_identify_validated;
    public boolean is_adult;
    public boolean isFirstLogin;
    public String galaxy_open_id;

    /**
     * Missing string keys become empty strings and missing flags become false, so after a parse
     * only uid can be left null.
     */
    public static User parseUser(JSONObject response) {
        User user = new User();
        user.token = response.optString(KEY_LOGIN_TOKEN, "");
        user.open_id = response.optString(KEY_OPEN_ID);
        user.third_party_open_id = response.optString(KEY_THIRD_PARTY_OPEN_ID, "");
        user.login_type = response.optString(KEY_LOGIN_TYPE, "");
        user.mIsLogin = response.optBoolean(KEY_IS_LOGIN, false);
        user.nick_name = response.optString(KEY_NICK_NAME, "");
        user.avatar = response.optString(KEY_AVATAR, "");
        user.mobile = response.optString(KEY_MOBILE, "");
        user.is_adult = response.optBoolean(KEY_IS_ADULT, false);
        user.is_identify_validated = response.optBoolean(KEY_IS_IDENTIFY_VALIDATED, false);
        user.isFirstLogin = response.optBoolean(KEY_IS_FIRST_LOGIN, false);
        user.galaxy_open_id = response.optString(KEY_GALAXY_OPEN_ID, "");
        // Example: {"uid":42} sets 42, no uid key leaves null, and a uid value that cannot be read
        // as a number becomes 0.
        if(response.has(KEY_UID)){
            user.uid = response.optLong(KEY_UID, 0);
        }
        JSONArray third_party_scope = response.optJSONArray(KEY_THIRD_PARTY_SCOPE);
        // Saves the entire response string, not only the scope array, under key third_party_scope.
        // When the condition fails nothing is written, so a value saved earlier stays.
        if(SdkConstants.LoginType.LOGIN_TYPE_DY.getLabel().equals(user.login_type) && third_party_scope != null && third_party_scope.length() > 0){

            SharedPrefs.getDefault().putString(KEY_THIRD_PARTY_SCOPE, response.toString());
        }
        return user;
    }

    /**
     * Writes the keys parseUser reads, except third_party_scope, so parseUser(toJson()) restores
     * the fields. Null fields, including a null uid, leave their key out because JSONObject.put
     * with null removes the name. A JSONException is logged and the partly filled object is still
     * returned.
     */
    public JSONObject toJson() {
        JSONObject o = new JSONObject();
        try {
            o.put(KEY_IS_LOGIN, mIsLogin);
            o.put(KEY_OPEN_ID, open_id);
            o.put(KEY_THIRD_PARTY_OPEN_ID, third_party_open_id);
            o.put(KEY_LOGIN_TOKEN, token);
            o.put(KEY_LOGIN_TYPE, login_type);
            o.put(KEY_NICK_NAME, nick_name);
            o.put(KEY_AVATAR, avatar);
            o.put(KEY_MOBILE, mobile);
            o.put(KEY_IS_ADULT, is_adult);
            o.put(KEY_IS_IDENTIFY_VALIDATED, is_identify_validated);
            o.put(KEY_IS_FIRST_LOGIN, isFirstLogin);
            o.put(KEY_GALAXY_OPEN_ID, galaxy_open_id);
            o.put(KEY_UID, uid);
        } catch (JSONException e) {
            LogHelper.log("fun_account 帐号", "toJson JSONException:" + Log.getStackTraceString(e));
        }
        return o;
    }

    @Override
    public String toString() {
        return "User{" +
                "token='" + token + '\'' +
                ", open_id='" + open_id + '\'' +
                ", galaxy_open_id='" + galaxy_open_id + '\'' +
                ", third_party_open_id='" + third_party_open_id + '\'' +
                ", login_type='" + login_type + '\'' +
                ", nick_name='" + nick_name + '\'' +
                ", avatar='" + avatar + '\'' +
                ", mIsLogin=" + mIsLogin +
                ", mobile='" + mobile + '\'' +
                ", is_identify_validated=" + is_identify_validated +
                ", is_adult=" + is_adult +
                ", isFirstLogin=" + isFirstLogin +
                ", uid=" + uid +
                '}';
    }

    public User() {
    }

    /**
     * No file descriptors are written, so no content flags are reported.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Field order here must match the Parcel constructor exactly, since Parcel data carries no
     * names. uid is written as a presence byte, 0 for null and 1 for set, followed by the long
     * only when it is set.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.token);
        dest.writeString(this.open_id);
        dest.writeString(this.third_party_open_id);
        dest.writeString(this.login_type);
        dest.writeString(this.nick_name);
        dest.writeString(this.avatar);
        dest.writeByte(this.mIsLogin ? (byte) 1 : (byte) 0);
        dest.writeString(this.mobile);
        dest.writeByte(this.is_identify_validated ? (byte) 1 : (byte) 0);
        dest.writeByte(this.is_adult ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isFirstLogin ? (byte) 1 : (byte) 0);
        dest.writeString(this.galaxy_open_id);
        if(this.uid == null)
        {
            dest.writeByte((byte)0);
        }else
        {
            dest.writeByte((byte)1);
            dest.writeLong(this.uid);
        }
    }

    /**
     * Reads in the order writeToParcel writes; each boolean comes back true for any non-zero byte.
     */
    protected User(Parcel in) {
        this.token = in.readString();
        this.open_id = in.readString();
        this.third_party_open_id = in.readString();
        this.login_type = in.readString();
        this.nick_name = in.readString();
        this.avatar = in.readString();
        this.mIsLogin = in.readByte() != 0;
        this.mobile = in.readString();
        this.is_identify_validated = in.readByte() != 0;
        this.is_adult = in.readByte() != 0;
        this.isFirstLogin = in.readByte() != 0;
        this.galaxy_open_id = in.readString();
        if(in.readByte() == 0)
        {
            uid = null;
        }else
        {
            uid = in.readLong();
        }
    }

    /**
     * Lets Android rebuild a User from a Parcel through the protected constructor and create typed
     * arrays.
     */
    public static final Creator<User> CREATOR = new Creator<User>() {
        @Override
        public User createFromParcel(Parcel source) {
            return new User(source);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };
}
