// Stand-in for the TNC SDK: told when a monitor turns config loading on or off.
package com.bytedance.sdk.adtnc.api;

public interface StateListener {
    void onStateChanged(boolean enable);
}
