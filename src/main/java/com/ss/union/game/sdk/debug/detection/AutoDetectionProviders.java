/*
 * Hands out the detection and parameter providers as their interface types by returning the
 * DetectionImpl and InfoCollector singletons, so callers need not reference those implementation
 * classes.
 */
package com.ss.union.game.sdk.debug.detection;

import com.ss.union.game.sdk.detect.impl.DetectionImpl;
import com.ss.union.game.sdk.detect.impl.InfoCollector;
import com.ss.union.game.sdk.d.d.g.b.listener.EntryStore;
import com.ss.union.game.sdk.d.d.g.b.listener.RequestListener2;

public class AutoDetectionProviders {

    public static RequestListener2 getDetectionProvider() {
        return DetectionImpl.getInstance();
    }

    public static EntryStore getParameterProvider() {
        return InfoCollector.getInstance();
    }
}
