// Stand-in for the sign-in SDK's monitor hook (the host gives none).
package com.bytedance.sdk.account;

public interface IMonitor {
}
