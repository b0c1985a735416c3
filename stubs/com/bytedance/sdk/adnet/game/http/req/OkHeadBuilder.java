// Stand-in for the adnet request library: a HEAD request.
package com.bytedance.sdk.adnet.game.http.req;

import com.bytedance.sdk.adnet.game.http.req.base.NetBuilder;

public class OkHeadBuilder extends NetBuilder {
    public OkHeadBuilder() {
        super("HEAD");
    }
}
