/*
 * Reaches an optional download component only through reflection, looking up its DownloadManager
 * class by name and calling methods on its getInstance singleton. bind also adapts the component's
 * status callbacks to DownloadListener with a dynamic proxy, turning each model argument into a
 * DownloadInfo by reading its fields. Failures are logged; bind additionally reports them to the
 * listener as onDownloadFailed(null).
 */
package com.ss.union.game.sdk.download;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.ss.union.game.sdk.util.LogHelper;
import com.ss.union.game.sdk.util.ReflectException;
import com.ss.union.game.sdk.util.ReflectUtils;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class DownloadManagerBridge {

    /**
     * If this class is absent, ReflectUtils.onClass throws and each entry point falls into its
     * catch.
     */
    private static final String DOWNLOAD_MANAGER_CLASS = "com.ss.union.game.sdk.common.download.DownloadManager";

    /**
     * Caches only a successful lookup; after a failed probe it stays false and the next
     * isAvailable call looks again.
     */
    private static boolean available;

    /**
     * listener may be null, since every use checks it; the other arguments go to the component's
     * bind unchanged and in this order, followed by the proxy.
     */
    public static void bind(Context context, long identifier, String url, String extension, String name, String packageName, final DownloadListener listener) {
        try {
            // Loaded by name so there is no compile-time dependency; if the class is missing, the
            // outer catch reports onDownloadFailed(null).
            Class callbackInterface = Class.forName("com.ss.android.download.api.download.DownloadStatusChangeListener");
            // Dispatches on method name alone. Any throwable inside, including the
            // IllegalStateException for an unknown method or wrong argument count, is caught,
            // logged and turned into onDownloadFailed(null), and the call returns null.
            InvocationHandler callbackHandler = new InvocationHandler() {

                @Override
                public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                    try {
                        // Object methods are answered by identity; otherwise they would fall
                        // through to the final else and be reported as download failures.
                        if ("toString".equals(method.getName())) {
                            return String.valueOf(proxy.getClass()) + "@" + Integer.toHexString((System.identityHashCode(proxy)));
                        } else if ("hashCode".equals(method.getName())) {
                            return System.identityHashCode(proxy);
                        } else if ("equals".equals(method.getName()) && method.getParameterTypes()[0] == Object.class) {
                            return proxy == args[0];
                        } else if ("onIdle".equals(method.getName())) {
                            if (listener != null) {
                                listener.onIdle();
                            }
                        } else if ("onDownloadStart".equals(method.getName())) {
                            // Example: onDownloadStart with two arguments calls
                            // listener.onDownloadStart(); with any other count the throw below
                            // becomes onDownloadFailed(null).
                            if (args == null || args.length != 2) {
                                throw new IllegalStateException("Method not implemented: " + method);
                            } else {
                                if (listener != null) {
                                    listener.onDownloadStart();
                                }
                            }
                        } else if ("onDownloadActive".equals(method.getName())) {
                            // Unlike the other branches, a wrong argument count here is ignored
                            // rather than reported. For args (model, 42) the listener gets
                            // onDownloadActive(info, 42).
                            if (listener != null && args != null && args.length == 2) {
                                listener.onDownloadActive(toDownloadInfo(args[0]), (Integer) args[1]);
                            }
                        } else if ("onDownloadPaused".equals(method.getName())) {
                            if (args == null || args.length != 2) {
                                throw new IllegalStateException("Method not implemented: " + method);
                            } else {
                                if (listener != null) {
                                    listener.onDownloadPaused(toDownloadInfo(args[0]), (Integer) args[1]);
                                }
                            }
                        } else if ("onDownloadFailed".equals(method.getName())) {
                            if (args == null || args.length != 1) {
                                throw new IllegalStateException("Method not implemented: " + method);
                            } else {
                                if (listener != null) {
                                    listener.onDownloadFailed(toDownloadInfo(args[0]));
                                }
                            }
                        } else if ("onInstalled".equals(method.getName())) {
                            if (args == null || args.length != 1) {
                                throw new IllegalStateException("Method not implemented: " + method);
                            } else {
                                if (listener != null) {
                                    listener.onInstalled(toDownloadInfo(args[0]));
                                }
                            }
                        } else if ("onDownloadFinished".equals(method.getName())) {
                            if (args == null || args.length != 1) {
                                throw new IllegalStateException("Method not implemented: " + method);
                            } else {
                                if (listener != null) {
                                    listener.onDownloadFinished(toDownloadInfo(args[0]));
                                }
                            }
                        } else {
                            throw new IllegalStateException("Method not implemented: " + method);
                        }
                    } catch (Throwable throwable) {
                        if (listener != null) {
                            listener.onDownloadFailed(null);
                        }
                        LogHelper.e("invoke method error" + method.getName() + " exception: " + Log.getStackTraceString(throwable));
                    }
                    return null;
                }

            };

            // The proxy uses this class's loader and implements only the callback interface; the
            // long identifier is boxed for the reflective call.
            ReflectUtils.onClass(DOWNLOAD_MANAGER_CLASS)
                    .call("getInstance")
                    .callWithArgs("bind", context, identifier, url, extension, name, packageName,
                            Proxy.newProxyInstance(DownloadManagerBridge.class.getClassLoader(), new Class[]{callbackInterface}, callbackHandler));
        } catch (Throwable throwable) {
            // Reached when the component or the callback interface is missing or bind throws; the
            // listener hears of it once, with a null info.
            LogHelper.e("No Download component is connected... exception: " + Log.getStackTraceString(throwable));
            if (listener != null) {
                listener.onDownloadFailed(null);
            }
        }
    }

    /**
     * Reads seven named fields from the component's model. A missing field, or a null value
     * unboxed into a primitive field, throws; inside the proxy handler that surfaces as
     * onDownloadFailed(null). A null model yields a default DownloadInfo with id, status and byte
     * counts at -1.
     */
    private static DownloadInfo toDownloadInfo(Object downloadModel) {
        if (downloadModel != null) {
            DownloadInfo info = new DownloadInfo();
            info.id = (Long) ReflectUtils.onObject(downloadModel).field("id").get();
            info.status = (Integer) ReflectUtils.onObject(downloadModel).field("status").get();
            info.totalBytes = (Long) ReflectUtils.onObject(downloadModel).field("totalBytes").get();
            info.currentBytes = (Long) ReflectUtils.onObject(downloadModel).field("currentBytes").get();
            info.fileName = (String) ReflectUtils.onObject(downloadModel).field("fileName").get();
            info.failStatus = (Integer) ReflectUtils.onObject(downloadModel).field("failStatus").get();
            info.onlyWifi = (Boolean) ReflectUtils.onObject(downloadModel).field("onlyWifi").get();
            return info;
        }
        return new DownloadInfo();
    }

    /**
     * Fire-and-forget: a missing component or failing call is only logged and never reported to
     * the caller.
     */
    public static void download(Activity activity, long appId, long modelId, long adId, long appAdId, String url, String extension) {
        try {
            ReflectUtils.onClass(DOWNLOAD_MANAGER_CLASS)
                    .call("getInstance")
                    .callWithArgs("download", activity, appId, modelId, adId, appAdId, url, extension);
        } catch (Throwable throwable) {
            LogHelper.e("No Download component is connected... exception: " + Log.getStackTraceString(throwable));
        }
    }

    /**
     * Only checks that the class can be found; getInstance is not called. Only ReflectException
     * counts as absence, and other throwables reach the caller.
     */
    public static boolean isAvailable() {
        if (available) {
            return true;
        }
        try {
            ReflectUtils.onClass(DOWNLOAD_MANAGER_CLASS);
            available = true;
            return true;
        } catch (ReflectException e) {
            return false;
        }
    }

    /**
     * Unlike the other entry points, only ReflectException is caught here, so other throwables
     * reach the caller.
     */
    public static void init(Context context) {
        try {
            ReflectUtils.onClass(DOWNLOAD_MANAGER_CLASS)
                    .call("getInstance")
                    .callWithArgs("doInit", context);
        } catch (ReflectException e) {
            LogHelper.e("No Download component is connected... exception: " + Log.getStackTraceString(e));
        }
    }

    /**
     * As with download, failure is only logged.
     */
    public static void setAutoInstall(Context context, boolean auto) {
        try {
            ReflectUtils.onClass(DOWNLOAD_MANAGER_CLASS)
                    .call("getInstance")
                    .callWithArgs("setAutoInstall", context, auto);
        } catch (Throwable throwable) {
            LogHelper.e("No Download component is connected... exception: " + Log.getStackTraceString(throwable));
        }
    }
}
