// Stand-in for the captcha SDK's verification callback: a = failed (error code), b = passed.
package com.bytedance.bdturing;

public interface c_2 {
    void a(int errorCode);

    void b(int code, String ticket, String extra);
}
