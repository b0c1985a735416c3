// Stand-in for the ad host app's ContentProvider (authority MmyBuyOutGameAdProvider): fetches the
// game's ad config from the platform server stand-in and answers it through the game's binder,
// keeps preload requests and tells the host app's own name and version.
package adhost;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.sdk.ad.bridge.IAdBridge;

public class AdHostProvider extends ContentProvider {
    public static final String PACKAGE = "com.playgame.havefun";
    public static final String AUTHORITY = "MmyBuyOutGameAdProvider";
    /** Preloads received, as "package/adType". */
    public static final List<String> PRELOADS = Collections.synchronizedList(new ArrayList<String>());

    @Override
    public Bundle call(String method, String arg, final Bundle extras) {
        if ("requestAPPInfo".equals(method)) {
            try {
                PackageInfo info = getContext().getPackageManager().getPackageInfo(PACKAGE, 0);
                Bundle bundle = new Bundle();
                bundle.putString("AppName", String.valueOf(getContext().getPackageManager().getApplicationLabel(info.applicationInfo)));
                bundle.putString("VersionName", info.versionName);
                bundle.putInt("VersionCode", info.versionCode);
                return bundle;
            } catch (Exception e) {
                return null;
            }
        }
        if ("preloadAd".equals(method)) {
            PRELOADS.add(extras.getString("PkgName") + "/" + extras.getInt("AdType"));
            return new Bundle();
        }
        if ("requestADCfgInfo".equals(method)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    fetchConfig(extras);
                }
            }).start();
            return new Bundle();
        }
        return null;
    }

    /** Asks the ad server for the game's config and answers it through the game's binder. */
    static void fetchConfig(Bundle extras) {
        IAdBridge.Callback callback = IAdBridge.Callback.Stub.asInterface(extras.getBinder("GameBinder"));
        int code;
        String message;
        String config = "";
        try {
            URL url = new URL(System.getProperty("lg.sdk.host") + "/vapp/ad/sdk_config?pkg_name="
                    + URLEncoder.encode(extras.getString("PkgName"), "UTF-8")
                    + "&game_version_code=" + extras.getLong("gameVersionCode")
                    + "&sdk_version_code=" + extras.getLong("sdkVersionCode"));
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) != -1; ) {
                out.write(buf, 0, n);
            }
            in.close();
            JSONObject body = new JSONObject(out.toString("UTF-8"));
            if ("success".equals(body.optString("message"))) {
                code = 0;
                message = "success";
                config = body.getJSONObject("data").toString();
            } else {
                code = body.getJSONObject("data").optInt("error_code");
                message = body.getJSONObject("data").optString("error_msg");
            }
        } catch (Exception e) {
            code = 1;
            message = String.valueOf(e);
        }
        try {
            callback.onAdInfoResult(code, message, config);
        } catch (Exception ignored) {
        }
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
