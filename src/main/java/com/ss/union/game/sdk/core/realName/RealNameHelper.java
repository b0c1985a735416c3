/*
 * Thin static entry point that starts the real-name status query and reports the result through
 * the given callback.
 */
package com.ss.union.game.sdk.core.realName;

import com.ss.union.game.sdk.core.realName.callback.LGRealNameCallback;
import com.ss.union.game.sdk.core.realName.network.RealNameRequest;

class RealNameHelper {

    /**
     * 返回是否设备已经实名、是否成年
     */
    public static void checkRealName(LGRealNameCallback callback) {
        RealNameRequest.queryRealNameStatus(callback);
    }
}
