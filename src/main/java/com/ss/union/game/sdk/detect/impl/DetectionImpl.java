/*
 * Collects pass or fail results for each check module in memory, then sends them to a server along
 * with ad slot ids and the raw config, and turns the reply into a report for the caller. report
 * seeds the five module items the first time it runs. It appends each module's expected check
 * points once (once per ad type for ads), then marks the result for the given title. detect first
 * runs the app-info checks through report, logs a tracking event, builds the request body from
 * buildAdRits and buildDetectItems, then posts it asynchronously. Each public entry point returns
 * at once when the debug switch is off, so nothing is collected or sent.
 */
package com.ss.union.game.sdk.detect.impl;

import android.text.TextUtils;

import com.ss.union.game.sdk.http.HttpClient;
import com.ss.union.game.sdk.net.request.PostRequest;
import com.ss.union.game.sdk.net.request.ResponseCallback;
import com.ss.union.game.sdk.net.response.NetResponse2;
import com.ss.union.game.sdk.util.LogHelper;
import com.ss.union.game.sdk.settings.AppIdManager;
import com.ss.union.game.sdk.settings.SdkSettings;
import com.ss.union.game.sdk.debug.detection.AutoDetectionProviders;
import com.ss.union.game.sdk.detect.callback.DetectCallback;
import com.ss.union.game.sdk.detect.constant.DetectConstants;
import com.ss.union.game.sdk.d.d.g.b.listener.RequestListener2;
import com.ss.union.game.sdk.detect.model.DetectIdSet;
import com.ss.union.game.sdk.detect.model.DetectItem;
import com.ss.union.game.sdk.detect.model.DetectReport;
import com.ss.union.game.sdk.detect.report.DetectReporter;
import com.ss.union.game.sdk.init.bridge.SdkFeatures;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class DetectionImpl implements RequestListener2
{
    private static final String TAG = "LGDetectionImpl";

    //聚合检测项当前结果状态
    private Map<DetectConstants.DetectModule, DetectItem> checkItems = new LinkedHashMap<>();
    /**
     * Maps an ad type keyword to whether its check points were already appended. appendCheckItems
     * fills it and shouldSkipCheck reads it, so each of the three ad types gets its points only
     * once.
     */
    private Map<String, Boolean> adTypeFlags = new HashMap<>();

    /**
     * The holder class defers creating the instance until the first getInstance call, and the
     * JVM's class initialisation makes that creation happen once.
     */
    public static DetectionImpl getInstance() {
        return Holder.INSTANCE;
    }

    private static class Holder {
        static DetectionImpl INSTANCE = new DetectionImpl();
    }

    private DetectionImpl() {
    }

    /**
     * 检查当前模块对应的信息是否已经检查过了，用于判断是否还需要将问题点添加到对应的模块
     *
     * @param module            当前模块
     * @param questionTypeTitle 当前被回调的问题点title
     * @param item              当前检测项
     * @return 模块是否已经被检测过了
     */
    private boolean shouldSkipCheck(DetectConstants.DetectModule module, String questionTypeTitle, DetectItem item) {
        //广告独立处理，每种类型需要单独检测
        if (module == DetectConstants.DetectModule.AD) {
            // For ads the skip decision is per type and item.checked is ignored. For example, a
            // title containing "激励视频" skips only after that key was flagged true, while a first
            // title for another ad type finds no flagged key and returns false, so its points get
            // appended.
            for (Map.Entry<String, Boolean> entry : adTypeFlags.entrySet()) {
                String key = entry.getKey();
                Boolean isChecked = entry.getValue();
                if (questionTypeTitle.contains(key)) {
                    //如果已经检测过了，则不需要再次添加问题
                    if (isChecked) {
                        return true;
                    }
                }
            }
            return false;
        }

        // Every other module relies on the item's own checked field, which this class never sets
        // itself.
        return item.checked;
    }

    /**
     * 获取已存检测项
     *
     * @return 上报集合
     */
    private List<DetectItem> getItems() {
        List<DetectItem> itemList = new ArrayList<>();
        // checkItems is a LinkedHashMap seeded by initCheckItems, so the list, and the request
        // array built from it, follows the order INIT, AD, APP_LOG, PRIVACY, ACCOUNT.
        for (Map.Entry<DetectConstants.DetectModule, DetectItem> item : checkItems.entrySet()) {
            itemList.add(item.getValue());
        }
        return itemList;
    }


    /**
     * 根据当前回调的属性，添加检测项的检测点属性
     *
     * @param module            当前模块
     * @param questionTypeTitle 当前被回调的问题点title
     * @param item              当前信息集合
     */
    private void appendCheckItems(DetectConstants.DetectModule module, String questionTypeTitle, DetectItem item) {
        // Adds a module's whole list of expected check points to the item as errors in one go;
        // report then calls markResult for the single title it received.
        switch (module) {
            case INIT:
                item.addError("初始化穿山甲SDK");
                item.addError("初始化深度转化SDK");
                // The third INIT point is added only when the feature check passes, so INIT has
                // two or three points.
                if (SdkFeatures.isDouyinSupported()) {
                    item.addError("初始化抖音SDK");
                }
                break;
            case AD:
                // The first matching ad type wins, and its flag is set so later titles of that
                // type are skipped. An unrecognised title sets no flag, so the next title of any
                // type is still checked.
                if (questionTypeTitle.contains("激励视频")) {
                    item.addError("激励视频广告加载，检测未通过");
                    item.addError("激励视频广告加载成功回调，检测未通过");
                    item.addError("激励视频广告展示调用，检测未通过");
                    item.addError("激励视频广告展示成功回调，检测未通过");
                    item.addError("激励视频广告关闭回调，检测未通过");
                    adTypeFlags.put("激励视频", true);
                } else if (questionTypeTitle.contains("全屏视频")) {
                    item.addError("全屏视频广告加载，检测未通过");
                    item.addError("全屏视频广告加载成功回调，检测未通过");
                    item.addError("全屏视频广告展示调用，检测未通过");
                    item.addError("全屏视频广告展示成功回调，检测未通过");
                    item.addError("全屏视频广告关闭回调，检测未通过");
                    adTypeFlags.put("全屏视频", true);
                } else if (questionTypeTitle.contains("开屏广告")) {
                    item.addError("开屏广告加载，检测未通过");
                    item.addError("开屏广告加载成功回调，检测未通过");
                    adTypeFlags.put("开屏广告", true);
                } else {
                    LogHelper.log(TAG, "不包含当前的广告类型");
                }
                break;
            case APP_LOG:
                item.addError("深度转化返回did，检测未通过");
                item.addError("url scheme与后台比对，检测未通过");
                break;
            case PRIVACY:
                item.addError("游戏名称/主体名称/注册地址/更新时间/生效日期，不为空，检测未通过");
                item.addError("隐私弹窗调用，检测未通过");
                item.addError("隐私弹窗回调成功，检测未通过");
                break;
            case ACCOUNT:
                item.addError("登录接口调用，检测未通过，请尝试触发该功能或检查调用");
                item.addError("登录成功回调，检测未通过，请尝试触发该功能或检查调用");
                item.addError("切换账号接口调用，检测未通过，请尝试触发该功能或检查调用");
                item.addError("切换账号成功回调，检测未通过，请尝试触发该功能或检查调用");
                item.addError("游客绑定接口调用，检测未通过，请尝试触发该功能或检查调用");
                item.addError("游客绑定成功回调，检测未通过，请尝试触发该功能或检查调用");
                break;
            default:
                LogHelper.log(TAG, "不包含当前的检测类型");
                break;
        }
    }

    /**
     * 组合所有广告类型的json
     *
     * @return 各广告类型广告位id组成的json字符串
     */
    private String buildAdRits() {
        // Slot ids come from the parameter provider by primary id. Any lookup that returns null is
        // left out of the JSON, so with all three missing the method returns "{}".
        DetectIdSet awardSet = AutoDetectionProviders.getParameterProvider().getEntry("聚合激励视频广告位id");
        DetectIdSet interstitialSet = AutoDetectionProviders.getParameterProvider().getEntry("聚合全屏视频广告位id");
        DetectIdSet splashSet = AutoDetectionProviders.getParameterProvider().getEntry("穿山甲开屏广告位id");

        JSONObject adJson = new JSONObject();
        try {
            if (awardSet != null) {
                adJson.putOpt("award_rits", awardSet.toJsonIdArray());
            }
            if (interstitialSet != null) {
                adJson.putOpt("interstitia_rits", interstitialSet.toJsonIdArray());
            }
            if (splashSet != null) {
                adJson.putOpt("splash_rits", splashSet.toJsonIdArray());
            }
            return adJson.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when building the JSON throws; the request then carries an empty string for
        // ad_rit.
        return "";
    }

    /**
     * 构建请求体数据
     *
     * @return 所有检测项组成的json数组字符串
     */
    private String buildDetectItems() {
        // detect runs checkAppInfo first, and its report calls seed the five items, so in practice
        // this array has five entries rather than "[]".
        List<DetectItem> detectItems = getItems();
        JSONArray array = new JSONArray();
        for (DetectItem item : detectItems) {
            array.put(item.toJson());
        }

        return array.toString();
    }

    /**
     * 初始化所有检测集合
     */
    private void initCheckItems() {
        // put replaces existing entries and would discard collected results, which is why report
        // calls this only while the map is empty.
        if (!isDetectEnabled()) {
            return;
        }

        DetectConstants.DetectModule initModule = DetectConstants.DetectModule.INIT;
        checkItems.put(initModule, new DetectItem(initModule.getKey(), initModule.getLabel()));

        DetectConstants.DetectModule adModule = DetectConstants.DetectModule.AD;
        checkItems.put(adModule, new DetectItem(adModule.getKey(), adModule.getLabel()));

        DetectConstants.DetectModule appLogModule = DetectConstants.DetectModule.APP_LOG;
        checkItems.put(appLogModule, new DetectItem(appLogModule.getKey(), appLogModule.getLabel()));

        DetectConstants.DetectModule privacyModule = DetectConstants.DetectModule.PRIVACY;
        checkItems.put(privacyModule, new DetectItem(privacyModule.getKey(), privacyModule.getLabel()));

        DetectConstants.DetectModule accountModule = DetectConstants.DetectModule.ACCOUNT;
        checkItems.put(accountModule, new DetectItem(accountModule.getKey(), accountModule.getLabel()));
    }

    /**
     * 检查深度转化url scheme是否与后台一致，以及隐私相关的游戏名称是否为空
     */
    private void checkAppInfo() throws Exception {
        if (!isDetectEnabled()) {
            return;
        }
        // If the SDK-side scheme is null, equals throws, and detect turns that into error -202
        // before any request is made.
        String sdkScheme = AppIdManager.getAppLogSchemaUrl();
        String cpScheme = SdkSettings.AppInfoConfig.getApplogScheme();
        boolean applogChecked = sdkScheme.equals(cpScheme);
        report(DetectConstants.DetectModule.APP_LOG, "url scheme与后台比对，检测未通过", applogChecked ? DetectConstants.DetectResult.PASS : DetectConstants.DetectResult.FAIL);

        // The flag is true when the app name is empty, so the result is inverted: an empty name
        // reports FAIL and a non-empty one PASS. Only the app name is checked, although the title
        // names five fields.
        boolean privacyChecked = TextUtils.isEmpty(SdkSettings.AppInfoConfig.getAppName());
        report(DetectConstants.DetectModule.PRIVACY, "游戏名称/主体名称/注册地址/更新时间/生效日期，不为空，检测未通过", privacyChecked ? DetectConstants.DetectResult.FAIL : DetectConstants.DetectResult.PASS);
    }

    /**
     * 是否启用检测
     *
     * @return 是否启用
     */
    private boolean isDetectEnabled() {
        return SdkSettings.AppInfoConfig.isDebugSwitch();
    }

    @Override
    public void report(DetectConstants.DetectModule questionModule, String questionTypeTitle, DetectConstants.DetectResult questionResultStatusInt) {
        if (!isDetectEnabled()) {
            return;
        }
        // Lazy seeding means report works even when called before detect; this is the only place
        // initCheckItems is called.
        if (checkItems.size() == 0) {
            initCheckItems();
        }

        //查找DetectItem
        if (checkItems.containsKey(questionModule)) {
            DetectItem currentItem = checkItems.get(questionModule);
            if (currentItem != null) {
                //在DetectItem中构建属性和错误点
                if (!shouldSkipCheck(questionModule, questionTypeTitle, currentItem)) {
                    appendCheckItems(questionModule, questionTypeTitle, currentItem);
                }

                //标记结果
                currentItem.markResult(questionTypeTitle, questionResultStatusInt);
            } else {
                LogHelper.log(TAG, "不包含当前检测类型");
            }
        } else {
            LogHelper.log(TAG, "不包含当前的检测类型");
        }
    }

    /**
     * 检测完成回调
     *
     * @param callback 检测回调
     */
    @Override
    public void detect(final DetectCallback<DetectReport> callback) {
        if (!isDetectEnabled()) {
            return;
        }
        try {
            // Must run before buildDetectItems so that the scheme and privacy results are already
            // recorded in the items being serialised.
            checkAppInfo();
            DetectReporter.reportDetect();

            // The body has three parameters: init_param carries the raw config, ad_rit the slot id
            // JSON, and detect_items the module array.
            PostRequest request = (PostRequest) HttpClient.post(DetectConstants.DetectUrls.DETECT_PATH)
                    .putParam("init_param", AppIdManager.getRawConfig())
                    .putParam("ad_rit", buildAdRits())
                    .putParam("detect_items", buildDetectItems());

            // The callbacks fire when the response arrives. A null callback still sends the
            // request; only the notification is skipped.
            request.postJsonAsync(new ResponseCallback<JSONObject, PostRequest>() {
                @Override
                public void onError(PostRequest request, NetResponse2<JSONObject, PostRequest> response) {
                    super.onError(request, response);
                    if (callback != null) {
                        callback.onError(response.getCode(), response.getMessage());
                    }
                }

                @Override
                public void onSuccess(PostRequest request, NetResponse2<JSONObject, PostRequest> response) {
                    super.onSuccess(request, response);
                    if (callback != null) {
                        DetectReport detectReport = new DetectReport();
                        // The report is parsed from the nested "data" object of the response JSON.
                        detectReport.parseFromJson(response.data.optJSONObject("data").toString());
                        callback.onSuccess(detectReport);
                    }
                }
            });

        } catch (Exception e) {
            if (callback != null) {
                // -202 marks a local failure thrown while checking or building the request, before
                // any network reply.
                callback.onError(-202, e.getMessage());
            }
        }
    }
}
