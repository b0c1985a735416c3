/*
 * The object exposed to page JavaScript. Its annotated methods let a page read a JSON snapshot of
 * device, app and account data, download or launch apps, open deeplinks limited to two URL
 * schemes, and close the hosting page through the JSView. The constructor builds the snapshot
 * once; only the oaid field is added later, when the AppLogManager callback fires.
 * onActivityResult forwards whatever results the host passes in to the handlers, which match the
 * request code that startDeeplinkForResult uses. JavaScript calls arrive on a WebView background
 * thread, so startDeeplinkInner switches to the main thread before acting.
 */
package com.ss.union.game.sdk.core.browser;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.ss.union.game.sdk.util.DownloadUtils;
import com.ss.union.game.sdk.util.EnvUtils;
import com.ss.union.game.sdk.util.LogHelper;
import com.ss.union.game.sdk.util.RomUtils;
import com.ss.union.game.sdk.util.ThreadUtils;
import com.ss.union.game.sdk.util.ToastManager;
import com.ss.union.game.sdk.core.applog.AppLogManager;
import com.ss.union.game.sdk.core.applog.OaidCallback;
import com.ss.union.game.sdk.core.valueAdded.ValueAddedServiceImpl;
import com.ss.union.game.sdk.account.local.AccountStorage;
import com.ss.union.game.sdk.d.d.log.HeaderManager;
import com.ss.union.game.sdk.settings.SdkSettings;
import com.ss.union.game.sdk.virtualmachine.VirtualMachineDetector;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@Keep
public class JSInterface {

    /**
     * The constructor fills this and getAppInfo serialises it. If the context is null it stays
     * empty, and getAppInfo returns "{}".
     */
    private JSONObject appInfoObject = new JSONObject();
    private List<JSHandler> mJSHandlers = new ArrayList<>();
    private JSView mJSView;

    public JSInterface( @NonNull JSView view, @NonNull List<JSHandler> handlers) {
        mJSView = view;
        // Without a context, both the handler list and the info object stay empty. Later calls
        // that read the context return early.
        if (mJSView.getContext() == null) {
            LogHelper.Logger.error("初始化JSInterface失败，context=null");
            return;
        }
        mJSHandlers.addAll(handlers);


        Context context = mJSView.getContext();
        try {

            // One outer try covers the whole build. An exception, such as a failed package lookup,
            // stops the remaining fields from being added. Only the os_version and rom blocks are
            // wrapped on their own.
            final String deviceId = AppLogManager.getInstance().getDid();
            appInfoObject.put("os", "Android");
            appInfoObject.put("device_brand", Build.BRAND.toLowerCase());
            appInfoObject.put("device_model", Build.MODEL);
            appInfoObject.put("device_id", TextUtils.isEmpty(deviceId) ? "" : deviceId);
            appInfoObject.put("openudid", HeaderManager.getInstance().getOpenUdid(context));
            try {
                String os_ver = android.os.Build.VERSION.RELEASE;
                // Example: a 12-character release string is cut to its first 10 characters.
                if (os_ver != null && os_ver.length() > 10) {
                    os_ver = os_ver.substring(0, 10);
                }
                appInfoObject.put("os_version", os_ver);
            } catch (Exception e) {
            }

            // 针对MIUI系统，将ROM数据扩展出来
            StringBuilder romSb = new StringBuilder();
            try {
                // On MIUI the rom value is "MIUI-" followed by the incremental build; on other
                // systems it is the incremental build alone.
                if (RomUtils.isMiui()) {
                    romSb.append("MIUI-");
                }
                appInfoObject.put("rom",
                        romSb.append(Build.VERSION.INCREMENTAL).toString());
            } catch (Throwable throwable) {
            }

            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            // display_name is added only when the label is a string resource (labelRes > 0).
            // version_code requires applicationInfo.
            if (pi.applicationInfo != null) {
                if (pi.applicationInfo.labelRes > 0) {
                    appInfoObject.put("display_name", context.getString(pi.applicationInfo.labelRes));
                }
                appInfoObject.put("version_code", pi.versionCode);
            }
            // These look up the two other packages named in Constants. Each gives "" or -1 when
            // the package is not installed, because the lookup exception is caught inside its
            // helper.
            appInfoObject.put("u_version_name", getYouxiaobangVersionName(context));
            appInfoObject.put("u_version_code", getYouxiaobangVersionCode(context));

            appInfoObject.put("momoyu_version_name", getMomoYuVersionName(context));
            appInfoObject.put("momoyu_version_code", getMomoYuVersionCode(context));
            appInfoObject.put("is_running_virtual", VirtualMachineDetector.isInVirtualMachine() ? 1 : 0);

            String open_id = AccountStorage.getLastOpenId();
            String token = AccountStorage.getToken();

            appInfoObject.put("sdk_type", "lg_sdk");
            appInfoObject.put("sdk_version", 1431);
            // DEVICE when the login mode is unset, otherwise ACCOUNT.
            appInfoObject.put("account_type", SdkSettings.AccountConfig.isLoginModeUnset() ? "DEVICE" : "ACCOUNT");
            // Absent values become empty strings, so these keys are present whenever this point is
            // reached.
            appInfoObject.put("open_id", TextUtils.isEmpty(open_id) ? "" : open_id);
            appInfoObject.put("token", TextUtils.isEmpty(token) ? "" : token);

            // The oaid arrives later through a callback, so getAppInfo calls made before the
            // callback have no oaid key.
            AppLogManager.getInstance().addOaidCallback(new OaidCallback() {
                @Override
                public void onOaidLoaded(String oaid) {
                    try {
                        appInfoObject.put("oaid", oaid);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The version helpers return -1 for a code, or "" for a name, when the package cannot be
     * found.
     */
    private int getMomoYuVersionCode(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(Constants.MOMOYU_PACKAGE, 0);
            return pi.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    private String getMomoYuVersionName(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(Constants.MOMOYU_PACKAGE, 0);
            return pi.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    private int getYouxiaobangVersionCode(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(Constants.YOUXIAOBANG_PACKAGE, 0);
            return pi.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    @Deprecated
    private String getYouxiaobangVersionName(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(Constants.YOUXIAOBANG_PACKAGE, 0);
            return pi.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }


    /**
     * 下载
     */
    @JavascriptInterface
    public void downloadApp(String packageMessage) {
        Context context = mJSView.getContext();
        if (context == null) {
            return;
        }
        if (TextUtils.isEmpty(packageMessage)) {
            return;
        }
        String downloadUrl = null;
        String pkg_name = null;
        String app_name = null;
        try {
            // The message must be JSON with non-empty download_url, app_name and pkg_name.
            // Malformed JSON or any missing field returns silently; only the URL and app name are
            // passed on to the download.
            JSONObject jsonObject = new JSONObject(packageMessage);
            downloadUrl = jsonObject.optString("download_url");
            app_name = jsonObject.optString("app_name");
            pkg_name = jsonObject.optString("pkg_name");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (TextUtils.isEmpty(downloadUrl) || TextUtils.isEmpty(app_name) || TextUtils.isEmpty(pkg_name)) {
            return;
        }

        DownloadUtils.download(downloadUrl, app_name, true);
    }

    /**
     * 启动app
     */
    @JavascriptInterface
    public void launchApp(String message) {
        Context context = mJSView.getContext();
        if (context == null) {
            return;
        }
        // The message is used as the package name as it stands. When the app is not installed or
        // has no launch intent, a toast asks the user to download it.
        String packageName = message;
        if (this.isAppInstalled(packageName)) {
            Intent intent = EnvUtils.getLaunchIntent(context, packageName);
            if (intent != null) {
                context.startActivity(intent);
                return;
            }
        }

        ToastManager.getInstance().show("请下载app后继续前往");
    }

    /**
     * 判断是否已安装
     */
    @JavascriptInterface
    public boolean isAppInstalled(String packageName) {
        return EnvUtils.isAppInstalled(packageName);

    }


    // 返回app信息的JSON字符串
    @JavascriptInterface
    public String getAppInfo() {
        if (appInfoObject == null) {
            return "";
        }
        return appInfoObject.toString();
    }


    @JavascriptInterface
    public void closePage() {
        if (mJSView != null) {
            mJSView.closePage();
        }
    }


    @JavascriptInterface
    public void showBackBtn() {
    }

    @JavascriptInterface
    public void hideBackBtn() {
    }

    /**
     * 启动deeplink
     */
    @JavascriptInterface
    public void startDeeplink(String urlStr) {
        Context context = mJSView.getContext();
        if (context == null) {
            return;
        }

        if (TextUtils.isEmpty(urlStr)) {
            return;
        }

        if (!urlStr.startsWith(Constants.SNSSDK_SCHEME)
                && !urlStr.startsWith(Constants.VGAME_SCHEME)) {
            return;
        }

        // An exception from startActivity, such as no app handling the URL, is caught and printed.
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlStr));
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @JavascriptInterface
    public void startDeeplinkForResult(String urlStr) {
        // There is no context check here. The intent goes through JSView.startActivityForResult,
        // and its result comes back with DEEPLINK_REQUEST_CODE, which BindResultHandler matches.
        if (TextUtils.isEmpty(urlStr)) {
            return;
        }

        if (!urlStr.startsWith(Constants.SNSSDK_SCHEME)
                && !urlStr.startsWith(Constants.VGAME_SCHEME)) {
            return;
        }

        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlStr));
            mJSView.startActivityForResult(intent, Constants.DEEPLINK_REQUEST_CODE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void startDeeplinkInner(String message) {
        // Empty messages are dropped before switching threads; parsing happens on the main thread.
        if(!TextUtils.isEmpty(message)){
            ThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    startDeeplinkInnerMainThread(message);
                }
            });
        }

    }

    /**
     * Expects JSON with optional to_sdk, to_cp and is_close. The links are dispatched first and
     * the page closes last. Example: {"to_cp":"x","is_close":true} notifies the value-added
     * service with "x", then closes the page. Malformed JSON is caught and does nothing.
     */
    private void startDeeplinkInnerMainThread(String message){
        try {
            LogHelper.Logger.error("receive h5 message: " +message);
            JSONObject data = new JSONObject(message);
            boolean isClose = data.optBoolean("is_close", false);
            String to_sdk = data.optString("to_sdk", "");
            String to_cp = data.optString("to_cp", "");

            if(!TextUtils.isEmpty(to_sdk)){
                startDeeplinkToSDK(to_sdk);
            }

            if(!TextUtils.isEmpty(to_cp)){
                startDeeplinkToCP(to_cp);
            }

            if(isClose){
                closePage();
            }

        }catch (Throwable throwable){
            throwable.printStackTrace();
        }
    }

    private void startDeeplinkToSDK(String link){


    }

    private void startDeeplinkToCP(String link){

        // Passes the link to ValueAddedServiceImpl as it stands.
        ValueAddedServiceImpl.getInstance().notifyDeeplinkFromInner(link);
    }






    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent) {

        // Every result goes to every handler whatever the request code, so each handler must
        // filter by code itself.
        for (JSHandler jsHandler : mJSHandlers) {
            jsHandler.onActivityResult(activity, requestCode, resultCode, intent);
        }
    }

    /**
     * Holds the package names used for the version lookups, the two schemes that deeplinks must
     * start with, and the request code shared with BindResultHandler.
     */
    public static class Constants {

        public  static  final String YOUXIAOBANG_PACKAGE = "com.bd.ad.game.union";
        public  static final String SNSSDK_SCHEME = "snssdk174592://";
        public static final String MOMOYU_PACKAGE = "com.playgame.havefun";
        public static final String VGAME_SCHEME = "vgame://";

        public static final int DEEPLINK_REQUEST_CODE = 10232;
    }

}
