// Stand-in for the adnet request library: supplies common headers or params per request.
package com.bytedance.sdk.adnet.game.http.cb;

import java.util.Map;

public interface ICommonParam {
    Map<String, String> commonParam();
}
