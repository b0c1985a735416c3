/*
 * FileProvider subclass with no added behavior; @Keep stops code shrinking from stripping or
 * renaming it.
 */
package com.ss.union.game.sdk.core.provider;

import android.support.annotation.Keep;
import android.support.v4.content.FileProvider;

@Keep
public class LGCommonFileProvider extends FileProvider {
}
