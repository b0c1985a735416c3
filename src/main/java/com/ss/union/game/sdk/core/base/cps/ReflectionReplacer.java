/*
 * Overwrites, by reflection, the first String field declared directly on an object's runtime class
 * whose value equals a given ad id, setting it to the new id. Inherited fields are not scanned.
 */
package com.ss.union.game.sdk.core.base.cps;

import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.Field;

class ReflectionReplacer {
    static void replaceFieldValue(Object instance, String codeId, String newCodeId) {
        // Does nothing when the object is null or the new id is empty.
        if (instance != null && !TextUtils.isEmpty(newCodeId)) {
            try {
                Class<?> insClass = instance.getClass();
                Field[] declaredFields = insClass.getDeclaredFields();
                for (Field field : declaredFields) {
                    field.setAccessible(true);
                    Object oldField = field.get(instance);

                    if (oldField instanceof String && TextUtils.equals(codeId, (String) oldField)) {
                        field.set(instance, newCodeId);
                        CpsLog.d("替换广告位id成功", "旧的广告位id:" + codeId + "=====>新的广告位id:" + newCodeId);
                        return;
                    }
                }
            } catch (Exception e) {
                CpsLog.d("替换广告位id失败", e.getMessage());
                e.printStackTrace();
            }
            // 未找到匹配的字段或替换出错
            CpsLog.d(Log.getStackTraceString(new Exception("替换广告位id失败")));
        }
    }
}
