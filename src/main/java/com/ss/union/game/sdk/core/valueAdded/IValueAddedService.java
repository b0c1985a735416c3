/*
 * Empty kept interface that ValueAddedServiceImpl implements.
 */
package com.ss.union.game.sdk.core.valueAdded;

import android.support.annotation.Keep;

@Keep
public interface IValueAddedService {
}
