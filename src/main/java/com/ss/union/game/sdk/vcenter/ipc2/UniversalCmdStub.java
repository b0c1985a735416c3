/*
 * Binder-side dispatcher that parses each incoming command string as a Request2 and routes it by
 * type to a registered UniversalHandler, using DefaultHandler for unknown types. send runs the
 * handler's synchronous handle and discards the result. request returns that result as JSON.
 * execute calls handleAsync and forwards the later Response2 to the remote callback. Unparseable
 * commands are logged when logging is on and answered with PARSE_FAILED wherever a reply is
 * expected.
 */
package com.ss.union.game.sdk.vcenter.ipc2;

import android.content.Intent;
import android.os.RemoteException;

import com.ss.union.game.sdk.vcenter.UniversalCmdCallback;
import com.ss.union.game.sdk.vcenter.UniversalCmdInterface;

import java.util.HashMap;
import java.util.Map;

public class UniversalCmdStub extends UniversalCmdInterface.Stub {
    private static final String TAG = "UniversalCmd";
    private UniversalHandler defaultHandler = new DefaultHandler();
    private Map<Integer, UniversalHandler> handlers = new HashMap<>();
    /**
     * The default logger discards everything until setLogger installs another one.
     */
    private Logger logger = new Logger() {
        @Override
        public void error(String str, String str2, Throwable th) {
        }

        @Override
        public void info(String str, String str2) {
        }

        @Override
        public void warn(String str, String str2) {
        }
    };
    private boolean logEnabled = true;

    /**
     * Status 10000 with req_code -1, since no request was parsed to echo.
     */
    public static UniversalProtocol.Response2 unrecognizedRequest() {
        return UniversalProtocol.ResultCode.PARSE_FAILED.toResponse(null);
    }

    public void disableLogging() {
        this.logEnabled = false;
    }

    /**
     * Handlers are keyed by getType, so registering a second handler with the same type replaces
     * the first.
     */
    public void registerHandler(UniversalHandler universalHandler) {
        this.handlers.put(universalHandler.getType(), universalHandler);
    }

    /**
     * Null is ignored, so the logger field is never null.
     */
    public void setLogger(Logger logger) {
        if (logger == null) {
            return;
        }
        this.logger = logger;
    }

    @Override
    public void send(String str, Intent intent) throws RemoteException {
        UniversalProtocol.Request2 requestParse = UniversalProtocol.Request2.parse(str);
        // send has no reply channel, so a bad command can only be logged.
        if (requestParse == null) {
            if (this.logEnabled) {
                this.logger.warn(TAG, "request == null;cmd = " + str);
                return;
            }
            return;
        }
        findHandler(requestParse).handle(requestParse, intent);
    }

    @Override
    public void execute(String str, Intent intent, final UniversalCmdCallback universalCmdCallback) throws RemoteException {
        final UniversalProtocol.Request2 requestParse = UniversalProtocol.Request2.parse(str);
        if (requestParse == null) {
            if (this.logEnabled) {
                this.logger.warn(TAG, "request == null;cmd = " + str);
            }
            // The caller still gets a reply for a command that failed to parse.
            universalCmdCallback.onCommand(unrecognizedRequest().toJsonString());
            return;
        }
        findHandler(requestParse).handleAsync(requestParse, intent, new ResultCallback() {
            @Override
            public void onResult(UniversalProtocol.Response2 response) {
                try {
                    // A null response from the handler becomes IPC_NULL_RESULT (status 10003)
                    // tagged with the request's req_code. A RemoteException while replying is only
                    // printed.
                    UniversalProtocol.Response2 result = response != null ? response : UniversalProtocol.ResultCode.IPC_NULL_RESULT.toResponse(requestParse);
                    universalCmdCallback.onCommand(result.toJsonString());
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public String request(String str, Intent intent) throws RemoteException {
        UniversalProtocol.Request2 requestParse = UniversalProtocol.Request2.parse(str);
        if (requestParse == null) {
            if (this.logEnabled) {
                this.logger.warn(TAG, "request == null;cmd = " + str);
            }
            return unrecognizedRequest().toJsonString();
        }
        return findHandler(requestParse).handle(requestParse, intent).toJsonString();
    }

    /**
     * A request without a type key parses with type -1, so it falls to defaultHandler unless a
     * handler reporting type -1 is registered.
     */
    UniversalHandler findHandler(UniversalProtocol.Request2 request2) {
        UniversalHandler universalHandler = this.handlers.get(request2.getType());
        if (universalHandler == null) {
            if (this.logEnabled) {
                Logger logger = this.logger;
                StringBuilder sb = new StringBuilder();
                sb.append("失败执行命令: ");
                sb.append(request2.toJsonString());
                sb.append(",return ");
                sb.append("defaultHandler");
                logger.warn(TAG, sb.toString());
            }
            return this.defaultHandler;
        }
        return universalHandler;
    }
}
