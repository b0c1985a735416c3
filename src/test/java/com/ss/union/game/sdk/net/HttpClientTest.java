/*
 * Exercises HttpClient against the in-process platform server: a GET and a POST that succeed, then
 * a server error, an unknown path and a closed port, each of which must reach onError. initClient
 * runs before every test to set the app, a common header and a secure parameter. The first test
 * then checks on the recorded call that the header arrived as a header and the secure value as a
 * query parameter. Recorder sums up the outcome as one line of text in an AtomicReference, so a
 * value set in the callback is visible to the test thread that awaits it.
 */
package com.ss.union.game.sdk.net;

import com.ss.union.game.sdk.SdkTestBase;
import com.ss.union.game.sdk.endpoint.ApiPaths;
import com.ss.union.game.sdk.http.HttpClient;
import com.ss.union.game.sdk.net.request.GetRequest;
import com.ss.union.game.sdk.net.request.PostRequest;
import com.ss.union.game.sdk.net.request.ResponseCallback;
import com.ss.union.game.sdk.net.response.NetResponse2;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import platformserver.PlatformServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class HttpClientTest extends SdkTestBase {

    /** Records which path a callback took: "ok" with the data, or "error" with code and message. */
    static class Recorder<R extends com.ss.union.game.sdk.net.request.HttpRequest> extends ResponseCallback<JSONObject, R> {
        final AtomicReference<String> result = new AtomicReference<>();
        /**
         * Kept alongside the text so a test can inspect the whole response, such as the throwable
         * on a connection failure.
         */
        NetResponse2<JSONObject, R> response;

        @Override
        public void onSuccess(R request, NetResponse2<JSONObject, R> response) {
            this.response = response;
            // JSONObject.opt gives null for a missing data key, so such a success reads "ok null".
            result.set("ok " + response.data.opt("data"));
        }

        @Override
        public void onError(R request, NetResponse2<JSONObject, R> response) {
            this.response = response;
            result.set("error " + response.getCode() + " " + response.getMessage());
        }
    }

    @Before
    public void initClient() {
        HttpClient.init(RuntimeEnvironment.getApplication(), "test_app");
        HttpClient.addCommonHeader("lg_sdk_platform_uid", "7");
        HttpClient.putSecure("channel", "test_channel");
    }

    @Test
    public void getAndPostReachTheServerAndSucceed() {
        Recorder<GetRequest> get = new Recorder<>();
        HttpClient.get(ApiPaths.InitPaths.INIT_PARAM_PATH).urlParam("old", "cfg-1").postJsonAsync(get);
        assertEquals("ok cfg-1", await(get.result));

        Recorder<PostRequest> post = new Recorder<>();
        HttpClient.post(ApiPaths.InitPaths.DEVICE_USER_PATH).putParam("app_id", "a1").putParam("device_id", "d1").postJsonAsync(post);
        // The device-user answer's data is a JSON object starting with a uid field; its value is
        // not fixed.
        assertTrue(await(post.result).startsWith("ok {\"uid\":"));

        // The last call on the path is the POST just made; its form carries the parameters, while
        // the secure channel value travels in the query.
        List<PlatformServer.Call> calls = PlatformServer.received("/game_sdk/light_game/device_user");
        PlatformServer.Call call = calls.get(calls.size() - 1);
        assertEquals("POST", call.method);
        assertEquals("d1", call.form.get("device_id"));
        assertEquals("test_channel", call.query.get("channel"));
        assertEquals("7", call.headers.get("lg_sdk_platform_uid"));
    }

    @Test
    public void serverErrorAndUnreachableHostReachTheErrorPath() {
        Recorder<PostRequest> refused = new Recorder<>();
        HttpClient.post(ApiPaths.InitPaths.DEVICE_USER_PATH).putParam("app_id", "a1").postJsonAsync(refused);
        assertEquals("error 1001 missing device_id", await(refused.result));

        Recorder<GetRequest> unknown = new Recorder<>();
        // The path is not relative but appended to the server's base, so the server itself answers
        // with a 404.
        HttpClient.get(SERVER + "/no/such/path").postJsonAsync(unknown);
        assertEquals("error 404 no such path /no/such/path", await(unknown.result));

        Recorder<GetRequest> unreachable = new Recorder<>();
        // Nothing is expected to listen on port 1 of the loopback address, so the request fails to
        // connect. It ends with code 10002 and an IOException as the response's throwable.
        HttpClient.get("http://127.0.0.1:1/game_sdk/config").postJsonAsync(unreachable);
        assertTrue(await(unreachable.result).startsWith("error 10002"));
        assertTrue(unreachable.response.throwable instanceof IOException);
    }
}
