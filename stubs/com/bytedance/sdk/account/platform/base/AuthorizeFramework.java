// Stand-in for the sign-in SDK's service registry: init starts the services an initer makes.
package com.bytedance.sdk.account.platform.base;

import android.content.Context;

import com.bytedance.sdk.account.platform.onekey.OnekeyLoginServiceIniter;

import java.util.HashMap;
import java.util.Map;

public class AuthorizeFramework {
    private static final Map<Class<?>, Object> SERVICES = new HashMap<>();

    public static synchronized void init(Context context, OnekeyLoginServiceIniter initer) {
        SERVICES.put(initer.serviceClass(), initer.create(context.getApplicationContext()));
    }

    @SuppressWarnings("unchecked")
    public static synchronized <T> T getService(Class<T> serviceClass) {
        return (T) SERVICES.get(serviceClass);
    }
}
