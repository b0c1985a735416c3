// Stand-in for the adnet request library: a GET request.
package com.bytedance.sdk.adnet.game.http.req;

import com.bytedance.sdk.adnet.game.http.req.base.NetBuilder;

public class OkGetBuilder extends NetBuilder {
    public OkGetBuilder() {
        super("GET");
    }
}
