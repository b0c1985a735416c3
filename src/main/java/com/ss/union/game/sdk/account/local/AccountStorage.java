/*
 * Keeps the signed-in user in a private preferences file, one JSON record per open_id, with a
 * static in-memory copy loaded on first use from the record named by the last saved open_id.
 * saveUser merges fields from the cached user, updates that copy and the record, copies guest
 * sessions to an encrypted file on external storage, reports the user for real-name sync and hands
 * its uid to UidManager. Every query method goes through getUser, so preferences are read only
 * while the cache is empty, which holds until the first load succeeds or again after
 * clearLoginInfo.
 */
package com.ss.union.game.sdk.account.local;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.ss.union.game.sdk.util.AesUtils;
import com.ss.union.game.sdk.util.ContextHolder;
import com.ss.union.game.sdk.util.FileUtils;
import com.ss.union.game.sdk.util.PermissionUtils;
import com.ss.union.game.sdk.util.HashUtils;
import com.ss.union.game.sdk.util.LogHelper;
import com.ss.union.game.sdk.core.base.account.model.User;
import com.ss.union.game.sdk.core.base.account.model.UserSession;
import com.ss.union.game.sdk.core.realName.sync.RealNameSync;
import com.ss.union.game.sdk.config.SdkConstants.LoginType;
import com.ss.union.game.sdk.account.uid.UidManager;

import java.io.File;

import org.json.JSONObject;

public class AccountStorage {
    private static final String KEY_USER_INFO_SP = "LG_USER_INFO";
    private static final String KEY_LAST_OPEN_ID = "LAST_OPEN_ID";
    private static final String KEY_LAST_MOBILE = "LAST_MOBILE";
    private static final String EMPTY = "";

    private static User currentUser;

    /**
     * The name comes only from the package name, so each call for the same app gives the same
     * path; this is how readUserFromSd finds what saveUserToSd wrote.
     */
    private static String getAccountFilePath(Context context) {
        //路径：外部存储根目录/.light_game/<包名哈希>
        String name = HashUtils.hash(context.getPackageName() + "_visitor_account_info");
        String localInfoPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + ".light_game" + File.separator + name;
        return localInfoPath;
    }

    /**
     * Used both before writing and after reading the external file, so only sessions with a user,
     * a token and an open_id ever reach or leave it.
     */
    private static boolean isValidAccount(UserSession userSession) {
        return userSession != null && userSession.user != null && !TextUtils.isEmpty(userSession.user.token) && !TextUtils.isEmpty(userSession.user.open_id);
    }

    /**
     * Failures are logged and swallowed so that clearLoginInfo still goes on to clear the uid.
     */
    private static void deleteAccountFile(Context context) {
        try {
            FileUtils.deletePath(getAccountFilePath(context));
        } catch (Exception e) {
            LogHelper.log("fun_account 帐号", "Exception:" + e);
        }
    }

    /**
     * Wipes every key in the preferences file (all user records, last open_id and last mobile), so
     * the next getUser finds no open_id and returns null; clearing the uid also starts a new uid
     * request.
     */
    public static void clearLoginInfo() {
        SharedPreferences sharedPreferences = getPreferences();
        if (sharedPreferences != null) {
            sharedPreferences.edit().clear().apply();
        }
        currentUser = null;
        deleteAccountFile(ContextHolder.getContext());
        UidManager.clearUid();
    }

    /**
     * If the stored record is missing, the empty default makes the JSONObject constructor throw;
     * the field is then not assigned and stays null, so later calls try the load again.
     */
    public static User getUser() {
        if (currentUser == null) {
            String openId = getLastOpenId();
            if (!TextUtils.isEmpty(openId)) {
                try {
                    currentUser = User.parseUser(new JSONObject(getPreferences().getString(openId, EMPTY)));
                    // Same rule saveUser applies: a user without login type or token is kept but
                    // counts as not logged in.
                    if (TextUtils.isEmpty(currentUser.login_type) || TextUtils.isEmpty(currentUser.token)) {
                        currentUser.mIsLogin = false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return currentUser;
    }

    public static String getLastOpenId() {
        return getPreferences().getString(KEY_LAST_OPEN_ID, EMPTY);
    }

    public static String getToken() {
        User user = getUser();
        return user != null ? user.token : EMPTY;
    }

    public static String getLoginType() {
        User user = getUser();
        return user != null ? user.login_type : EMPTY;
    }

    /**
     * Example: "13812345678" becomes "138****5678"; text without a run of eleven digits comes back
     * unchanged, and null is returned as null because the exception is swallowed.
     */
    public static String maskMobile(String mobile) {
        try {
            mobile = mobile.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
        } catch (Exception e) {
        }
        return mobile;
    }

    /**
     * Holds the per-open_id records plus the LAST_OPEN_ID and LAST_MOBILE keys; all are removed
     * together by clearLoginInfo.
     */
    public static SharedPreferences getPreferences() {
        return ContextHolder.getContext().getSharedPreferences(KEY_USER_INFO_SP, Context.MODE_PRIVATE);
    }


    public static boolean isAdult() {
        User user = getUser();
        return user != null && user.is_adult;
    }

    public static boolean isDyLogin() {
        return LoginType.LOGIN_TYPE_DY.getLabel().equals(getLoginType());
    }

    public static boolean isFirstLogin() {
        User user = getUser();
        // No user at all is treated as a first login.
        return user == null || user.isFirstLogin;
    }

    public static boolean isIdentifyValidated() {
        User user = getUser();
        return user != null && user.is_identify_validated;
    }

    public static boolean isLoggedIn() {
        User user = getUser();
        return user != null && user.mIsLogin;
    }


    public static boolean isGuestLogin() {
        return LoginType.LOGIN_TYPE_GUEST.getLabel().equals(getLoginType());
    }

    public static UserSession readUserFromSd(Context context) {
        // Returns null on each failure path: storage not mounted, no read permission, empty file,
        // empty decrypted text, invalid session, or any exception (logged).
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) || !PermissionUtils.hasPermission(context, "android.permission.READ_EXTERNAL_STORAGE")) {
            return null;
        }
        LogHelper.log("fun_account 帐号", "readUserDataFromSD()");
        try {
            String encrypt = FileUtils.readText(getAccountFilePath(context));
            if (TextUtils.isEmpty(encrypt)) {
                return null;
            }
            String json = AesUtils.decrypt(encrypt, EMPTY);

            if (!TextUtils.isEmpty(json)) {
                UserSession userSession = UserSession.fromJson(new JSONObject(json));
                if (isValidAccount(userSession)) {
                    return userSession;
                }
            }
        } catch (Exception e2) {
            LogHelper.log("fun_account 帐号", "Exception:" + Log.getStackTraceString(e2));
        }
        return null;
    }


    public static void updateVerification(boolean isIdentifyValidated, boolean isAdult) {
        // Uses the field directly instead of getUser, so nothing changes if the cache has not been
        // loaded yet.
        if (currentUser != null) {
            currentUser.is_identify_validated = isIdentifyValidated;
            currentUser.is_adult = isAdult;
            saveUser(currentUser);
        }
    }


    public static void saveUser(User user) {
        if (user == null) {
            return;
        }
        // This local shadows the static field; calling getUser here loads the cache, so the checks
        // below on the field see the stored user.
        User currentUser = getUser();
        // The previous mobile is kept whenever the new user has none, even if the open_id differs.
        if (TextUtils.isEmpty(user.mobile) && currentUser != null && !TextUtils.isEmpty(currentUser.mobile)) {
            user.mobile = currentUser.mobile;
        }
        // galaxy_open_id is carried over only for the same open_id.
        if (AccountStorage.currentUser != null && user.open_id != null && user.open_id.equals(AccountStorage.currentUser.open_id) && TextUtils.isEmpty(user.galaxy_open_id)) {
            user.galaxy_open_id = AccountStorage.currentUser.galaxy_open_id;
        }
        user.mIsLogin = true;
        AccountStorage.currentUser = user;
        // The user is marked logged in, then unmarked if login type or token is empty.
        if (TextUtils.isEmpty(user.login_type) || TextUtils.isEmpty(AccountStorage.currentUser.token)) {
            AccountStorage.currentUser.mIsLogin = false;
        }
        SharedPreferences.Editor edit = getPreferences().edit();
        // The record is stored under the open_id itself: open_id "abc" is written at key "abc" and
        // LAST_OPEN_ID becomes "abc", which is what getUser reads back.
        edit.putString(user.open_id, user == null ? EMPTY : user.toJson().toString());
        edit.putString(KEY_LAST_OPEN_ID, user.open_id);
        if (user != null && !TextUtils.isEmpty(user.mobile)) {
            edit.putString(KEY_LAST_MOBILE, user.mobile);
            // Cloud-phone logins also map the mobile number to the open_id.
            if (LoginType.LOGIN_TYPE_CLOUD_PHONE.getLabel().equals(user.login_type)) {
                edit.putString(user.mobile, user.open_id);
            }
        } else if (user == null && !TextUtils.isEmpty(user.mobile)) {
            edit.putString(user.mobile, EMPTY);
        }
        // apply writes in the background; the cache was already replaced above, so readers see the
        // new user at once.
        edit.apply();
        // saveUserToSd writes only guest sessions, so other login types leave any existing file as
        // it was.
        saveUserToSd(ContextHolder.getContext(), new UserSession(user, true));
        RealNameSync.reportUser(user);
        // A null uid removes the cached uid and its headers.
        UidManager.saveUid(user.uid);
    }

    public static void saveUserToSd(Context context, UserSession userSession) {
        // Stops silently when the session is invalid or storage is not mounted; a missing write
        // permission or a non-guest type also skips the write.
        if (!isValidAccount(userSession) || !Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return;
        }
        if (PermissionUtils.hasPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE") && LoginType.LOGIN_TYPE_GUEST.getLabel().equals(userSession.user.login_type)) {
            try {
                String filePath = getAccountFilePath(context);
                FileUtils.writeText(AesUtils.encrypt(userSession.toJson().toString(), EMPTY), filePath);
                // Only the file name, not the full path, goes to the log.
                LogHelper.log("fun_account 帐号", "saveUserData2SD():filePath" + new File(filePath).getName() + ",user:" + userSession.user.nick_name);
            } catch (Exception e) {
                LogHelper.log("fun_account 帐号", "Exception:" + e);
            }
        }
    }
}
