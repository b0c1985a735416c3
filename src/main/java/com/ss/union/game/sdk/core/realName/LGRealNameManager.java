/*
 * Public real-name contract: open the auth window, query the device's status through a callback,
 * and register global callbacks for anti-addiction triggers and auth results.
 */
package com.ss.union.game.sdk.core.realName;

import android.app.Activity;

import com.ss.union.game.sdk.core.antiAddiction.callback.LGAntiAddictionGlobalCallback;
import com.ss.union.game.sdk.core.realName.callback.LGRealNameCallback;

/**
 * 实名认证与防沉迷对外接口
 */
public interface LGRealNameManager {
    /**
     * 打开实名认证窗口，结果通过全局实名回调返回
     */
    void realNameAuth(Activity activity);

    /**
     * 查询设备是否已实名、是否成年
     */
    void checkDeviceRealName(LGRealNameCallback callback);

    void setAntiAddictionGlobalCallback(LGAntiAddictionGlobalCallback callback);

    void setGlobalRealNameAuthCallback(LGRealNameCallback callback);
}
