// Stand-in for the sign-in SDK's carrier (one-key) login service. The carrier is told by the SIM's
// operator code and the number is the SIM's own (TelephonyManager); a carrier disabled in the
// host's settings, an unknown operator or no readable number is an error. The phone info is the
// masked number; the auth token is the carrier's token for the number, which the server redeems.
package com.bytedance.sdk.account.platform.onekey;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;

import com.bytedance.sdk.account.impl.BDAccountDelegate;
import com.bytedance.sdk.account.platform.api.IOnekeyLoginService;
import com.bytedance.sdk.account.platform.base.AuthorizeCallback;
import com.bytedance.sdk.account.platform.base.AuthorizeErrorResponse;

import org.json.JSONObject;

public class OnekeyLoginServiceIniter {
    private final OnekeyLoginConfig config;

    public OnekeyLoginServiceIniter(OnekeyLoginConfig config) {
        this.config = config;
    }

    public Class<?> serviceClass() {
        return IOnekeyLoginService.class;
    }

    public Object create(final Context context) {
        return new IOnekeyLoginService() {
            private final Handler main = new Handler(Looper.getMainLooper());
            private volatile boolean cancelled;

            private void answer(final AuthorizeCallback callback, final boolean token) {
                cancelled = false;
                // This stub answers on the main thread from what the device alone knows, with no
                // request to a carrier; the real carrier login asks the carrier's own service for
                // the masked number and the token, over the mobile network.
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (cancelled) {
                            return;
                        }
                        String carrierKey;
                        String number;
                        try {
                            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                            carrierKey = carrierOf(tm.getSimOperator());
                            number = tm.getLine1Number();
                        } catch (SecurityException e) {
                            callback.onError(new AuthorizeErrorResponse("-2", "no permission to read the phone number"));
                            return;
                        }
                        JSONObject carrier = BDAccountDelegate.getSettings().optJSONObject(carrierKey + "_config");
                        if (carrier == null || carrier.optInt("is_enable") != 1) {
                            callback.onError(new AuthorizeErrorResponse("-1", "carrier not supported"));
                            return;
                        }
                        number = number == null ? "" : number.replace("+86", "").replace(" ", "");
                        if (number.length() != 11) {
                            callback.onError(new AuthorizeErrorResponse("-3", "no phone number from the carrier"));
                            return;
                        }
                        if (config.monitor != null) {
                            config.monitor.onEvent("one_click_number_request_response", new JSONObject());
                        }
                        Bundle bundle = new Bundle();
                        bundle.putString("net_type", "cm".equals(carrierKey) ? "mobile" : "cu".equals(carrierKey) ? "unicom" : "telecom");
                        if (token) {
                            // The token here is built on the device, as the SIM's number read
                            // through TelephonyManager, prefixed with "carrier:" and
                            // Base64-encoded; the real carrier login gets an opaque token from the
                            // carrier instead.
                            bundle.putString("access_token", Base64.encodeToString(("carrier:" + number).getBytes(), Base64.NO_WRAP));
                        } else {
                            bundle.putString("security_phone", number.substring(0, 3) + "****" + number.substring(7));
                        }
                        callback.onSuccess(bundle);
                    }
                });
            }

            @Override
            public void getPhoneInfo(AuthorizeCallback callback) {
                answer(callback, false);
            }

            @Override
            public void getAuthToken(AuthorizeCallback callback) {
                answer(callback, true);
            }

            @Override
            public void cancel() {
                cancelled = true;
            }
        };
    }

    /** The carrier's settings key (cm, cu, ct) for a SIM operator code, or "" when unknown. */
    private static String carrierOf(String operator) {
        if (TextUtils.isEmpty(operator)) {
            return "";
        }
        switch (operator) {
            case "46000":
            case "46002":
            case "46004":
            case "46007":
            case "46008":
                return "cm";
            case "46001":
            case "46006":
            case "46009":
                return "cu";
            case "46003":
            case "46005":
            case "46011":
                return "ct";
            default:
                return "";
        }
    }
}
