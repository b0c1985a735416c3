/*
 * Adds screen resolution, language and time zone name entries to a JSON object, creating an empty
 * object when null is passed.
 */
package com.ss.union.game.sdk.core.deviceInfo.common;

import com.ss.union.game.sdk.util.AppNameUtils;
import com.ss.union.game.sdk.util.DensityUtils;
import com.ss.union.game.sdk.util.LogHelper.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class AppInfoHelper {
   public static JSONObject insertAppInfoToJsonObject(JSONObject object){
       if(object == null) {
           object = new JSONObject();
           Logger.log("LGSDK", "queryDeviceInfo server data is null");
       }
       // putOpt skips null values, and a JSONException is only printed, so the object comes back
       // with whichever keys were added first.
       try {
           object.putOpt("resolution", DensityUtils.getScreenSize());
           object.putOpt("language", AppNameUtils.getLanguage());
           object.putOpt("tz_name", AppNameUtils.getTimeZoneName());
       } catch (JSONException e) {
           e.printStackTrace();
       }
       return object;
   }
}
