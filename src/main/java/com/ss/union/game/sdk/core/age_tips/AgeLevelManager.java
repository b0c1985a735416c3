/*
 * Process-wide singleton holding the age level read once from SdkSettings.AppInfoConfig, at the
 * moment the first getInstance call creates it. Later calls return that same instance, whatever
 * context they pass.
 */
package com.ss.union.game.sdk.core.age_tips;

import android.content.Context;

import com.ss.union.game.sdk.settings.SdkSettings;

public class AgeLevelManager {
  private static volatile AgeLevelManager instance;

  public int ageLevel;

  private AgeLevelManager(Context context) {
    ageLevel = SdkSettings.AppInfoConfig.getAgeTipsType();
  }

  public static AgeLevelManager getInstance(Context context) {
    if (instance == null) {
      synchronized (AgeLevelManager.class) {
        if (instance == null) {
          instance = new AgeLevelManager(context);
        }
      }
    }
    return instance;
  }

  public boolean isValid() {
    // True only for 8, 12 or 16; AGE_UNKNOWN (-1) and every other value fail.
    return ageLevel == AgeLevel.AGE_SIXTEEN || ageLevel == AgeLevel.AGE_TWELVE
        || ageLevel == AgeLevel.AGE_EIGHT;
  }

  public interface AgeLevel {
    int AGE_UNKNOWN = -1;
    int AGE_EIGHT = 8;
    int AGE_TWELVE = 12;
    int AGE_SIXTEEN = 16;
  }
}
