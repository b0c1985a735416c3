/*
 * Holds the CPS channel settings parsed from one JSON object: the constructor stores the object
 * and runs six loaders in a fixed order, each reading one part of it into public fields. A section
 * that is absent leaves its fields at their empty defaults, which is also all the no-argument
 * constructor gives, so lookups on an unparsed config return "" or null.
 */
package com.ss.union.game.sdk.core.base.cps;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CpsConfig {
    public String normalizedId = "";
    public String applogChannel = "";

    public String yidongAppId = "";
    public String yidongAppKey = "";

    public String liantongAppId = "";
    public String liantongAppKey = "";

    public String dianxinAppId = "";
    public String dianxinAppKey = "";

    public Map<String, String> adCodeIdMap = new HashMap<>();
    public boolean pushEnabled = false;
    public Map<String, String> extraParams = new HashMap<>();

    public Map<String, String> cpSelfParamMap = new HashMap<>();

    /**
     * Source object kept as given; null for the no-argument constructor.
     */
    public JSONObject json;

    private void loadInit() {
        JSONObject init = json.optJSONObject("init");
        if (init != null) {
            // optString yields "" for a missing key, so these fields are set to "" rather than
            // null.
            normalizedId = init.optString("normalizedId");
        }
    }

    private void loadApplog() {
        JSONObject applog = json.optJSONObject("applog");
        if (applog != null) {
            applogChannel = applog.optString("applogChannel");
        }
    }

    private void loadOneKeyLogin() {
        JSONObject oneKeyLoginId = json.optJSONObject("oneKeyLoginId");
        if (oneKeyLoginId != null) {
            yidongAppId = oneKeyLoginId.optString("yidongAppId");
            yidongAppKey = oneKeyLoginId.optString("yidongAppKey");

            liantongAppId = oneKeyLoginId.optString("liantongAppId");
            liantongAppKey = oneKeyLoginId.optString("liantongAppKey");

            dianxinAppId = oneKeyLoginId.optString("dianxinAppId");
            dianxinAppKey = oneKeyLoginId.optString("dianxinAppKey");
        }
    }

    private void loadPush() {
        JSONObject push = json.optJSONObject("push");

        if (push == null) {
            CpsLog.d("push参数为null，默认cps没有接push功能");
            pushEnabled = false;
            return;
        }

        CpsLog.d("push参数为： " + push);

        // Any key at all in "push" turns push on; {} leaves it off.
        if (push.length() > 0) {
            CpsLog.d("push.length() > 0,有push参数");
            pushEnabled = true;
        } else {
            CpsLog.d("push.length()< 0,没有push参数");
            pushEnabled = false;
        }
    }

    private void loadAd() {
        JSONObject ad = json.optJSONObject("ad");
        JSONArray adCodeIds = null;

        if (ad != null) {
            adCodeIds = ad.optJSONArray("adCodeIds");
        }

        if (adCodeIds == null) {
            return;
        }

        // Each entry maps originAdCodeId to newAdCodeId. Non-object entries are skipped and a
        // repeated origin keeps the last value, e.g. [{"originAdCodeId":"1","newAdCodeId":"2"}]
        // gives "1" → "2".
        for (int i = 0; i < adCodeIds.length(); i++) {
            JSONObject obj = adCodeIds.optJSONObject(i);
            if (obj != null) {
                String originAdCodeId = obj.optString("originAdCodeId");
                String newAdCodeId = obj.optString("newAdCodeId");
                adCodeIdMap.put(originAdCodeId, newAdCodeId);
            }
        }
    }

    private void loadCpSelfParams() {
        // Unlike the other loaders, this one always replaces its map, so a config without
        // "cpSelfParams" ends with an empty map.
        cpSelfParamMap = new HashMap<>();

        // This array sits at the top level, not inside a section object.
        JSONArray cpSelfParams = json.optJSONArray("cpSelfParams");

        if (cpSelfParams == null) {
            return;
        }

        for (int i = 0; i < cpSelfParams.length(); i++) {
            JSONObject obj = cpSelfParams.optJSONObject(i);

            String cpApkValue = obj.optString("cpApkValue");
            String cpNewValue = obj.optString("cpNewValue");

            cpSelfParamMap.put(cpApkValue, cpNewValue);
        }
    }


    /**
     * json must be non-null, since every loader dereferences it.
     */
    public CpsConfig(JSONObject json) {
        this.json = json;
        loadInit();
        loadApplog();
        loadOneKeyLogin();
        loadPush();
        loadAd();
        loadCpSelfParams();
    }

    public CpsConfig() {

    }
}
