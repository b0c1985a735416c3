/*
 * Gathers labelled app, account and id values into a list of DetectIdSet groups keyed by
 * primaryId, once, when the singleton is first created. putValue adds a child id to the group with
 * a matching primaryId or starts a new group, and getEntry finds a group by that id. Both
 * collection and putValue do nothing unless the debug switch is on.
 */
package com.ss.union.game.sdk.detect.impl;

import android.text.TextUtils;

import com.ss.union.game.sdk.util.ContextHolder;
import com.ss.union.game.sdk.core.applog.AppLogManager;
import com.ss.union.game.sdk.settings.AppIdManager;
import com.ss.union.game.sdk.settings.SdkSettings;
import com.ss.union.game.sdk.d.d.g.b.listener.EntryStore;
import com.ss.union.game.sdk.detect.model.DetectIdSet;

import java.util.ArrayList;
import java.util.List;

public class InfoCollector implements EntryStore
{
    private List<DetectIdSet> items = new ArrayList<>();

    public static InfoCollector getInstance() {
        return Holder.INSTANCE;
    }

    private static class Holder {
        static InfoCollector INSTANCE = new InfoCollector();
    }

    private InfoCollector() {
        // Collection runs in the constructor, so the values reflect settings at the first
        // getInstance call; later setting changes are not picked up unless putValue is called
        // again.
        collectInfo();
    }

    private void collectInfo() {
        if (!isInfoEnabled()) {
            return;
        }

        putValue("游戏名称", SdkSettings.AppInfoConfig.getAppName());
        putValue("游戏包名", ContextHolder.getContext().getPackageName());
        putValue("设备ID", AppLogManager.getInstance().getDid());
        putValue("渠道", SdkSettings.AppInfoConfig.getChannel());
        putValue("归一化id", AppIdManager.getRawConfig());
        putValue("深度转化id", AppIdManager.getApAppId());
        putValue("深度转化URL Schema", SdkSettings.AppInfoConfig.getApplogScheme());
        putValue("穿山甲appId", AppIdManager.getAdAppId());
        String loginType;
        // Both the unset mode and any unrecognised mode fall back to "无账号".
        if (SdkSettings.AccountConfig.isLoginModeFirst()) {
            loginType = "有账号-静默";
        } else if (SdkSettings.AccountConfig.isLoginModeSecond()) {
            loginType = "有账号-弹窗";
        } else if (SdkSettings.AccountConfig.isLoginModeUnset()) {
            loginType = "无账号";
        } else {
            loginType = "无账号";
        }

        putValue("当前登录类型", loginType);
        if (SdkSettings.AccountConfig.isGuestLoginSwitch()) {
            putValue("cp是否允许游客登录", "是");
        } else {
            putValue("cp是否允许游客登录", "否");
        }

        // The six carrier values are stored only when the first carrier app id is non-empty.
        if (!TextUtils.isEmpty(SdkSettings.AccountConfig.getCmAppId())) {
            putValue("移动appId", SdkSettings.AccountConfig.getCmAppId());
            putValue("移动appKey", SdkSettings.AccountConfig.getCmAppKey());
            putValue("联通appKey", SdkSettings.AccountConfig.getCuAppId());
            putValue("联通appSecret", SdkSettings.AccountConfig.getCuAppKey());
            putValue("电信appKey", SdkSettings.AccountConfig.getCtAppId());
            putValue("电信appSecret", SdkSettings.AccountConfig.getCtAppKey());
        }

    }

    private boolean isInfoEnabled() {
        return SdkSettings.AppInfoConfig.isDebugSwitch();
    }

    @Override
    public void putValue(String primaryId, String childId) {
        if (!isInfoEnabled()) {
            return;
        }
        DetectIdSet detectIdSet = new DetectIdSet();
        detectIdSet.primaryId = primaryId;

        // Matching uses DetectIdSet equality, and the loop then finds the stored group by
        // primaryId. For example, putValue("渠道","a") followed by putValue("渠道","b") gives one
        // group holding both ids rather than two groups.
        if (items.contains(detectIdSet)) {
            for (DetectIdSet item : items) {
                if (item.primaryId.equals(primaryId)) {
                    item.addId(childId);
                    break;
                }
            }
        } else {
            detectIdSet.addId(childId);
            items.add(detectIdSet);
        }
    }

    @Override
    public List<DetectIdSet> getItems() {
        // Returns the live list, so callers see later putValue additions.
        return items;
    }

    @Override
    public DetectIdSet getEntry(String primaryId) {
        // Returns the first group whose primaryId matches, or null when none does;
        // buildAdRits-style callers must handle null.
        for (DetectIdSet set : items) {
            if (set.primaryId.equals(primaryId)) {
                return set;
            }
        }
        return null;
    }
}
