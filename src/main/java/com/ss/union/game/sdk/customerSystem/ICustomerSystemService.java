/*
 * Empty @Keep interface; CustomerSystemManager implements it as a singleton.
 */
package com.ss.union.game.sdk.customerSystem;

import android.support.annotation.Keep;

@Keep
public interface ICustomerSystemService {
}
