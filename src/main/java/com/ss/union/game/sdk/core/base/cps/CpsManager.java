/*
 * Lazily created singleton that loads the CPS channel config from an asset file on first access
 * and answers the CpsApi queries from it. Loading ends in one of three states: a simple channel (a
 * non-empty "simpleCps" string), a full channel with a parsed CpsConfig, or disabled after any
 * failure. Only the full channel sets initialized, which gates ad id lookups and push; replace
 * reads the config directly.
 */
package com.ss.union.game.sdk.core.base.cps;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.ss.union.game.sdk.util.ContextHolder;
import com.ss.union.game.sdk.util.DataReader;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONObject;

public class CpsManager implements CpsApi {
    private boolean initialized = false;
    private boolean simpleCps = false;
    private String simpleCpsValue = "";
    private CpsConfig config = new CpsConfig();

    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed
     * instance.
     */
    private static volatile CpsManager instance;


    public static CpsManager getInstance() {
        if (instance == null) {
            synchronized (CpsManager.class) {
                if (instance == null) {
                    instance = new CpsManager();
                }
            }
        }

        return instance;
    }

    CpsManager() {
        init();
    }

    private static JSONObject parseJson(String content) throws Exception {
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(content);
        } catch (Exception e) {
            // Content that is not plain JSON is passed through DataReader.decode and parsed again;
            // a second failure propagates to the loader's catch.
            content = DataReader.decode(content);
            CpsLog.d("解析sdk参数成功： " + content);
            jsonObject = new JSONObject(content);
        }
        return jsonObject;
    }

    private void init() {
        long start = System.currentTimeMillis();
        loadConfigFromAssets(ContextHolder.getContext());
        CpsLog.d("CPS初始化耗时：" + (System.currentTimeMillis() - start) + "ms");
    }

    @Override
    public String getAdCpsCodeId(String codeId) {
        if (!isEnable()) {
            return null;
        }

        // Null when the id has no mapping; e.g. with {"1":"2"}, "1" gives "2" and "3" gives null.
        String newCodeId = config.adCodeIdMap.get(codeId);
        return newCodeId;
    }

    @Override
    public boolean isSimpleCpsChannel() {
        return simpleCps;
    }

    @Override
    public boolean isEnable() {
        return initialized;
    }

    @Override
    public boolean isPushEnable() {
        // The flag is false for simple channels too, so they also get push.
        if (!isEnable()) {
            // 非cps，默认有push
            return true;
        }

        CpsLog.d("cps有push： " + config.pushEnabled);
        return config.pushEnabled;
    }

    private static String readStream(InputStream inputStream) throws IOException {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int len;
        while ((len = inputStream.read(buffer)) != -1) {
            outputStream.write(buffer, 0, len);
        }
        // Bytes are gathered before decoding, so a UTF-8 character split across two 8192-byte
        // reads still decodes correctly.
        return outputStream.toString("UTF-8");
    }


    // 从assets读取
    private boolean loadConfigFromAssets(Context context) {
        InputStream inputStream = null;
        try {
            inputStream = context.getAssets().open("lg-cps-sdk-services.json");

            // 读取流
            String jsonStr = readStream(inputStream);
            JSONObject json = parseJson(jsonStr);

            // 尝试按简单cps普通配置，读取
            if (applySimpleCps(json)) {
                CpsLog.d("初始化cps配置成功", "简单的CPS渠道");
                return true;
            }

            config = new CpsConfig(json);
            initialized = true;
            CpsLog.d("初始化cps配置成功", "换参数的CPS渠道");
        } catch (Exception e) {
            // Any exception, including a missing asset, is logged and leaves the manager disabled
            // with its defaults.
            CpsLog.d("初始化cps配置失败，若未接入cps渠道可忽略此异常", Log.getStackTraceString(e), e);
            return false;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Throwable ignore) {
                }
            }
        }

        return true;
    }

    private boolean applySimpleCps(JSONObject json) {
        String simpleCps = json.optString("simpleCps");
        if (!TextUtils.isEmpty(simpleCps)) {
            this.simpleCps = true;
            this.simpleCpsValue = simpleCps;
        }
        return this.simpleCps;
    }

    // 替换参数
    @Override
    public String replace(String key) {
        String newValue = config.cpSelfParamMap.get(key);
        // A missing or empty replacement always ends in an exception: forceE throws when logging
        // is on, and the next line throws otherwise.
        if (TextUtils.isEmpty(newValue)) {
            CpsLog.forceE("cp替换三方sdk参数失败:参数=" + key);
            throw new RuntimeException("cp替换三方sdk参数失败:参数=" + key);
        }

        CpsLog.d("cpReplace替换参数: 参数" + key + "====>" + newValue);
        return newValue;
    }
}
