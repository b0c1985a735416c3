// Stand-in for the game-center app's IPC service that the SDK binds (vcenter/IpcClient). Like the
// app after its own screens, it answers the SDK's login, bind and switch with an authorization for
// the account signed in to it (a receipt the platform server redeems); with no account signed in
// it hands a login back to the SDK as guest login. It tells its account type and keeps what the
// SDK reports back about each authorization.
package com.bd.ad.v.game.center.gamesdk;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Base64;

import com.ss.union.game.sdk.vcenter.BindAccountCallback;
import com.ss.union.game.sdk.vcenter.LoginCallback;
import com.ss.union.game.sdk.vcenter.RemoteJsonApi;
import com.ss.union.game.sdk.vcenter.SdkAccountResultCallback;
import com.ss.union.game.sdk.vcenter.SdkIpcBridge;
import com.ss.union.game.sdk.vcenter.SwitchAccountCallback;
import com.ss.union.game.sdk.vcenter.UniversalCmdInterface;
import com.ss.union.game.sdk.vcenter.ipc2.AuthInfo;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class SdkIPCBridgeService extends Service {
    /** The account signed in to the game center, "uid:mobile", or null for none. */
    public static String account = "5001:13900005001";
    /** What the SDK reported back, "true 0" or "false CODE", per answered authorization. */
    public static final List<String> RESULTS = new CopyOnWriteArrayList<>();
    private static UniversalCmdInterface commands;
    private final Handler main = new Handler(Looper.getMainLooper());

    private final SdkAccountResultCallback results = new SdkAccountResultCallback.Stub() {
        @Override
        public void onResult(boolean isSuccess, int code, String msg) {
            RESULTS.add(isSuccess + " " + code);
        }
    };

    private final SdkIpcBridge.Stub bridge = new SdkIpcBridge.Stub() {
        @Override
        public void fetchVAccountInfo(final RemoteJsonApi callback) {
            answer(new Answer() {
                @Override
                public void run() throws RemoteException {
                    callback.onResult("{\"accountType\":\"" + (account == null ? "none" : "phone") + "\"}");
                }
            });
        }

        @Override
        public void bindAccount(String params, final BindAccountCallback callback) {
            answer(new Answer() {
                @Override
                public void run() throws RemoteException {
                    if (account == null) {
                        callback.onAuthorizationFail(-301, "用户取消", "");
                    } else {
                        callback.onAuthorizationBind(receipt(), results);
                    }
                }
            });
        }

        @Override
        public void login(String params, final LoginCallback callback) {
            answer(new Answer() {
                @Override
                public void run() throws RemoteException {
                    if (account == null) {
                        callback.onGuestNormalLogin(results);
                    } else {
                        callback.onAuthorizationSuccess(receipt(), results);
                    }
                }
            });
        }

        @Override
        public void switchAccount(String params, final SwitchAccountCallback callback) {
            answer(new Answer() {
                @Override
                public void run() throws RemoteException {
                    if (account == null) {
                        callback.onAuthorizationFail(-301, "用户取消", "");
                    } else {
                        callback.onAuthorizationSuccess(receipt(), results);
                    }
                }
            });
        }

        @Override
        public void addUniversalCmdInterface(UniversalCmdInterface cmdInterface) {
            commands = cmdInterface;
        }
    };

    private interface Answer {
        void run() throws RemoteException;
    }

    private void answer(final Answer answer) {
        main.post(new Runnable() {
            @Override
            public void run() {
                try {
                    answer.run();
                } catch (RemoteException e) {
                    RESULTS.add("false " + e);
                }
            }
        });
    }

    /** The authorization for the signed-in account: its uid and a one-time code with its phone. */
    private static String receipt() {
        String[] parts = account.split(":");
        String code = "mmy:" + parts[0] + ":" + parts[1] + ":" + UUID.randomUUID();
        return new AuthInfo.AuthInfoBuilder().setMmyUid(parts[0])
                .setAuthorizationCode(Base64.encodeToString(code.getBytes(), Base64.NO_WRAP)).build().toJsonString();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return bridge;
    }
}
