/*
 * Declares a listener that reports a detection module's status with its parameters, and runs a
 * detection whose DetectReport comes back through a callback.
 */
package com.ss.union.game.sdk.d.d.g.b.listener;

import com.ss.union.game.sdk.detect.callback.DetectCallback;
import com.ss.union.game.sdk.detect.constant.DetectConstants;
import com.ss.union.game.sdk.detect.model.DetectReport;

public interface RequestListener2 {
	void report(DetectConstants.DetectModule module, String params, DetectConstants.DetectResult status);

	void detect(DetectCallback<DetectReport> callback);
}
