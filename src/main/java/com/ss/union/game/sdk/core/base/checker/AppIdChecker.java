/*
 * Builds a text report of the application identifiers and log scheme held by AppIdManager, one
 * "label : value" line each under a header line. IChecker.start decides whether it runs and logs
 * it. Values are concatenated as they are, so a null prints as "null".
 */
package com.ss.union.game.sdk.core.base.checker;

import com.ss.union.game.sdk.settings.AppIdManager;

public class AppIdChecker extends IChecker {

    @Override
    protected String check() {
        StringBuilder error = new StringBuilder();
        error.append("AppIdChecker").append(NL);
        error.append("lgAppID : " + AppIdManager.getAppId()).append(NL);
        error.append("apAppID : " + AppIdManager.getApAppId()).append(NL);
        error.append("adAppID : " + AppIdManager.getAdAppId()).append(NL);
        error.append("dyAppKey : " + AppIdManager.getDyAppId()).append(NL);
        error.append("ttAppKey : " + AppIdManager.getTtAppId()).append(NL);
        error.append("dyPlatformAppId : " + AppIdManager.getDouyinPlatformAppId()).append(NL);
        error.append("appLogScheme : " + AppIdManager.getAppLogSchemaUrl()).append(NL);
        return error.toString();
    }


}
