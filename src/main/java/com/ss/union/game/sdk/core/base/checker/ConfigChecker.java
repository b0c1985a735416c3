/*
 * Builds a text report of the SDK configuration for IChecker.start to log: the raw config string,
 * app info switches, login settings with three pairs of carrier ids and keys, and the pay key.
 * Each value is read fresh from AppIdManager or SdkSettings on every run, so the report reflects
 * the state at call time.
 */
package com.ss.union.game.sdk.core.base.checker;

import com.ss.union.game.sdk.settings.AppIdManager;
import com.ss.union.game.sdk.settings.SdkSettings;

public class ConfigChecker extends IChecker {

    @Override
    protected String check() {
        StringBuilder error = new StringBuilder();
        error.append("ConfigChecker").append(NL);
        // The raw config string is printed whole, and null values print as "null" because of
        // string concatenation.
        error.append("unionID : " + AppIdManager.getRawConfig()).append(NL);
        error.append("mChannel : " + SdkSettings.AppInfoConfig.getChannel()).append(NL);
        error.append("mAppName : " + SdkSettings.AppInfoConfig.getAppName()).append(NL);
        error.append("mIsDebug : " + SdkSettings.AppInfoConfig.isDebugSwitch()).append(NL);
        error.append("isOhayooProduct : " + SdkSettings.AppInfoConfig.isOhayooProduct()).append(NL);
        error.append("agTipsType : " + SdkSettings.AppInfoConfig.getAgeTipsType()).append(NL);
        error.append("envCheckSwitch : " + SdkSettings.AppInfoConfig.isEnvCheckSwitch()).append(NL);
        error.append("adSwitch : " + SdkSettings.AppInfoConfig.isAdFunctionSwitch()).append(NL);

        error.append("loginMode : " + SdkSettings.AccountConfig.getLoginMode()).append(NL);
        error.append("nickSystem : " + SdkSettings.AccountConfig.isNickNameSystemSwitch()).append(NL);
        error.append("cm_app_id : " + SdkSettings.AccountConfig.getCmAppId()).append(NL);
        error.append("cm_app_key : " + SdkSettings.AccountConfig.getCmAppKey()).append(NL);
        error.append("cu_app_id : " + SdkSettings.AccountConfig.getCuAppId()).append(NL);
        error.append("cu_app_key : " + SdkSettings.AccountConfig.getCuAppKey()).append(NL);
        error.append("ct_app_id : " + SdkSettings.AccountConfig.getCtAppId()).append(NL);

        error.append("ct_app_key : " + SdkSettings.AccountConfig.getCtAppKey()).append(NL);

        // The blank line sets the pay key apart, and the last line gets no trailing newline,
        // unlike every line above it.
        error.append(NL);
        error.append("pay_key : " + SdkSettings.PayKeyConfig.getPayKey());

        return error.toString();
    }


}
