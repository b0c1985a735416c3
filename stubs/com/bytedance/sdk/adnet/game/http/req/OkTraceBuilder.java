// Stand-in for the adnet request library: a TRACE request.
package com.bytedance.sdk.adnet.game.http.req;

import com.bytedance.sdk.adnet.game.http.req.base.NetBuilder;

public class OkTraceBuilder extends NetBuilder {
    public OkTraceBuilder() {
        super("TRACE");
    }
}
