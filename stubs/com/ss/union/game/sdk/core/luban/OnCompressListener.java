// Stand-in for the image compression library repackaged in the SDK (Luban): compression events.
package com.ss.union.game.sdk.core.luban;

import java.io.File;

public interface OnCompressListener {
    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
