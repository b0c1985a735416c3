// Stand-in for the image compression library repackaged in the SDK (Luban): which paths to compress.
package com.ss.union.game.sdk.core.luban;

public interface CompressionPredicate {
    boolean apply(String path);
}
