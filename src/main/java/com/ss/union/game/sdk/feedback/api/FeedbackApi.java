/*
 * Wraps the feedback backend as static, asynchronous calls that each report once, through a
 * FeedbackCallback, with either parsed data or an error code and message. Each call builds a
 * request from a FeedbackUrls address with the app id. Every call except getFeedbackTypes also
 * sends the stored open id and login token. The JSON reply is handled in an anonymous
 * ResponseCallback. Transport errors pass the response's code and message straight through. From
 * uploadImages on, a reply whose "message" is not "success" becomes error -202. Every call except
 * getFeedbackTypes and createThread first runs isBlocked, which may end the call with an error
 * before any request is made.
 */
package com.ss.union.game.sdk.feedback.api;

import com.ss.union.game.sdk.http.HttpClient;
import com.ss.union.game.sdk.net.request.GetRequest;
import com.ss.union.game.sdk.net.request.PostRequest;
import com.ss.union.game.sdk.net.request.ResponseCallback;
import com.ss.union.game.sdk.net.response.NetResponse2;
import com.ss.union.game.sdk.util.NetworkUtils;
import com.ss.union.game.sdk.feedback.module.FeedbackImage;
import com.ss.union.game.sdk.feedback.module.FeedbackSession;
import com.ss.union.game.sdk.feedback.module.FeedbackThread;
import com.ss.union.game.sdk.feedback.module.LGFeedbackStatus;
import com.ss.union.game.sdk.feedback.module.QuestionTypeResult;
import com.ss.union.game.sdk.account.local.AccountStorage;
import com.ss.union.game.sdk.settings.AppIdManager;
import com.ss.union.game.sdk.v.core.VGameCore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FeedbackApi {
    /**
     * Sends only the app id, as a URL parameter. The result is read from the reply's top-level
     * "data" array rather than checking a "message" field.
     */
    public static void getFeedbackTypes(final FeedbackCallback<QuestionTypeResult> callback) {
        HttpClient
            .get(FeedbackUrls.feedbackTypeUrl)
            .urlParam("app_id", AppIdManager.getAppId())
            .postJsonAsync(new ResponseCallback<JSONObject, GetRequest>() {
                @Override
                public void onError(GetRequest request, NetResponse2<JSONObject, GetRequest> response) {
                    super.onError(request, response);
                    if (callback != null) {
                        callback.onError(response.getCode(), response.getMessage());
                    }
                }

                @Override
                public void onSuccess(GetRequest request, NetResponse2<JSONObject, GetRequest> response) {
                    super.onSuccess(request, response);
                    if (callback != null) {
                        // If "data" is missing or is not an array, optJSONArray returns null, and
                        // the caller gets error 10007 instead of an empty result.
                        JSONArray jsonArray = response.data.optJSONArray("data");
                        if (jsonArray != null) {
                            QuestionTypeResult typeResult = new QuestionTypeResult();
                            typeResult.readFromJson(jsonArray);
                            callback.onSuccess(typeResult);
                        } else {
                            callback.onError(10007, "网络请求失败，请重试(100017)");
                        }
                    }
                }
            });
    }

    /**
     * Null phone and screenshot values are sent as empty strings, so both parameters are always
     * present. The raw callback type lets success deliver null, since the reply body is not read.
     */
    public static void createThread(
        String questionType, String description,
        String phone, String screenshot,
        final FeedbackCallback callback
    ) {
        HttpClient
            .post(FeedbackUrls.createThreadUrl)
            .putParam("app_id", AppIdManager.getAppId())
            .putParam("open_id", AccountStorage.getLastOpenId())
            .putParam("login_token", AccountStorage.getToken())
            .putParam("feedback_type_name", questionType)
            .putParam("content", description)
            .putParam("mobile_phone", phone == null ? "" : phone)
            .putParam("images", screenshot == null ? "" : screenshot)
            .postJsonAsync(new ResponseCallback<JSONObject, PostRequest>() {
                @Override
                public void onError(PostRequest request, NetResponse2<JSONObject, PostRequest> response) {
                    if (callback != null) {
                        callback.onError(response.getCode(), response.getMessage());
                    }
                }

                @Override
                public void onSuccess(PostRequest request, NetResponse2<JSONObject, PostRequest> response) {
                    super.onSuccess(request, response);
                    if (callback != null) {
                        callback.onSuccess(null);
                    }
                }
            });
    }

    /**
     * Sends the files under the "images" key. It returns one FeedbackImage per element of the
     * reply's "data" array, in array order.
     */
    public static void uploadImages(
        List<File> images,
        final FeedbackCallback<List<FeedbackImage>> callback
    ) {
        if (isBlocked(callback)) {
            return;
        }
        HttpClient
            .post(FeedbackUrls.uploadImageUrl)
            .putParam("app_id", AppIdManager.getAppId())
            .putParam("open_id", AccountStorage.getLastOpenId())
            .putParam("login_token", AccountStorage.getToken())
            .putFiles("images", images)
            .postJsonAsync(new ResponseCallback<JSONObject, PostRequest>() {
                @Override
                public void onError(PostRequest request, NetResponse2<JSONObject, PostRequest> response) {
                    if (callback != null) {
                        callback.onError(response.getCode(), response.getMessage());
                    }
                }

                @Override
                public void onSuccess(PostRequest request, NetResponse2<JSONObject, PostRequest> response) {
                    // The comparison is exact and null-safe. A missing "message" field, or any
                    // other text, ends in -202 and no list.
                    if (!"success".equals(response.data.optString("message"))) {
                        if (callback != null) {
                            callback.onError(-202, "系统错误，请稍后再试");
                        }
                    } else {
                        List<FeedbackImage> images = new ArrayList<>();
                        // If "data" is absent, the loop's length() call throws. The catch only
                        // logs it and success is still reported, so the caller can get an empty or
                        // partial list. For example, if the third element fails to parse, only the
                        // first two images are delivered.
                        try {
                            JSONArray imageJSONArray = response.data.optJSONArray("data");
                            for (int i = 0; i < imageJSONArray.length(); i++) {
                                JSONObject jsonObject = imageJSONArray.optJSONObject(i);
                                FeedbackImage image = new FeedbackImage();
                                image.readFromJson(jsonObject);
                                images.add(image);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (callback != null) {
                            callback.onSuccess(images);
                        }
                    }
                }
            });
    }

    /**
     * Reports how many threads and how many replies are unread. Any count missing from "data"
     * becomes 0 through optInt.
     */
    public static void getFeedbackStatus(final FeedbackCallback<LGFeedbackStatus> callback) {
        if (isBlocked(callback)) {
            return;
        }
        HttpClient
            .post(FeedbackUrls.feedbackStatusUrl)
            .putParam("app_id", AppIdManager.getAppId())
            .putParam("open_id", AccountStorage.getLastOpenId())
            .putParam("login_token", AccountStorage.getToken())
            .postJsonAsync(new ResponseCallback<JSONObject, PostRequest>() {
                @Override
                public void onError(PostRequest request, NetResponse2<JSONObject, PostRequest> response) {
                    super.onError(request, response);
                    if (callback != null) {
                        callback.onError(response.getCode(), response.getMessage());
                    }
                }

                @Override
                public void onSuccess(PostRequest request, NetResponse2<JSONObject, PostRequest> response) {
                    super.onSuccess(request, response);
                    if (!"success".equals(response.data.optString("message"))) {
                        if (callback != null) {
                            callback.onError(-202, "系统错误，请稍后再试");
                        }
                        return;
                    }
                    // A missing "data" object leaves jsonObject null, and the first optInt throws;
                    // this becomes error -1 with the exception's message. Because onSuccess runs
                    // inside this try, an exception thrown by the caller's own onSuccess is also
                    // caught, and the same callback then receives onError.
                    try {
                        JSONObject jsonObject = response.data
                            .optJSONObject("data");
                        int unreadThreadCount = jsonObject.optInt("unread_thread_count");
                        int unreadReplyCount = jsonObject.optInt("unread_reply_count");
                        LGFeedbackStatus lgFeedbackStatus = new LGFeedbackStatus(unreadThreadCount, unreadReplyCount);
                        if (callback != null) {
                            callback.onSuccess(lgFeedbackStatus);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (callback != null) {
                            callback.onError(-1, e.getMessage());
                        }
                    }
                }
            });
    }

    /**
     * Lists the player's feedback threads. The list is built by FeedbackThread.parseThreads from
     * the "threads" array nested under "data".
     */
    public static void getThreads(final FeedbackCallback<List<FeedbackThread>> callback) {
        if (isBlocked(callback)) {
            return;
        }
        HttpClient
            .post(FeedbackUrls.getThreadsUrl)
            .putParam("app_id", AppIdManager.getAppId())
            .putParam("open_id", AccountStorage.getLastOpenId())
            .putParam("login_token", AccountStorage.getToken())
            .postJsonAsync(new ResponseCallback<JSONObject, PostRequest>() {
                @Override
                public void onError(PostRequest request, NetResponse2<JSONObject, PostRequest> response) {
                    if (callback != null) {
                        callback.onError(response.getCode(), response.getMessage());
                    }
                }

                @Override
                public void onSuccess(PostRequest request, NetResponse2<JSONObject, PostRequest> response) {
                    if (!"success".equals(response.data.optString("message"))) {
                        if (callback != null) {
                            callback.onError(-202, "系统错误，请稍后再试");
                        }
                        return;
                    }
                    // A missing "data" object throws on optJSONArray and is reported as -1. As in
                    // getFeedbackStatus, an exception from the caller's onSuccess is caught here
                    // too, and the same callback then receives onError.
                    try {
                        JSONObject jsonObject = response.data.optJSONObject("data");
                        JSONArray threads = jsonObject.optJSONArray("threads");
                        List<FeedbackThread> list = FeedbackThread.parseThreads(threads);
                        if (callback != null) {
                            callback.onSuccess(list);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (callback != null) {
                            callback.onError(-1, e.getMessage());
                        }
                    }
                }
            });
    }

    /**
     * Fetches one thread's session. The thread id goes out as a decimal string, for example 42
     * becomes "42".
     */
    public static void getThreadDetail(long threadId, final FeedbackCallback<FeedbackSession> callback) {
        if (isBlocked(callback)) {
            return;
        }
        HttpClient
            .post(FeedbackUrls.threadDetailUrl)
            .putParam("app_id", AppIdManager.getAppId())
            .putParam("open_id", AccountStorage.getLastOpenId())
            .putParam("login_token", AccountStorage.getToken())
            .putParam("thread_id", String.valueOf(threadId))
            .postJsonAsync(new ResponseCallback<JSONObject, PostRequest>() {
                @Override
                public void onError(PostRequest request, NetResponse2<JSONObject, PostRequest> response) {
                    if (callback != null) {
                        callback.onError(response.getCode(), response.getMessage());
                    }
                }

                @Override
                public void onSuccess(PostRequest request, NetResponse2<JSONObject, PostRequest> response) {
                    if (!"success".equals(response.data.optString("message"))) {
                        if (callback != null) {
                            callback.onError(-202, "系统错误，请稍后再试");
                        }
                        return;
                    }
                    // optString hands the "data" value over as JSON text, which FeedbackSession
                    // parses itself. No try/catch wraps this, so whatever readFromJson does with
                    // absent or malformed data decides what the caller sees.
                    FeedbackSession feedbackSession = new FeedbackSession();
                    feedbackSession.readFromJson(response.data.optString("data"));
                    if (callback != null) {
                        callback.onSuccess(feedbackSession);
                    }
                }
            });
    }

    /**
     * The flag is sent as the text "true" or "false". Success always delivers true, because the
     * reply carries no further data that is read.
     */
    public static void reportHelpful(long threadId, boolean isHelpful, final FeedbackCallback<Boolean> callback) {
        if (isBlocked(callback)) {
            return;
        }
        HttpClient
            .post(FeedbackUrls.reportHelpfulUrl)
            .putParam("app_id", AppIdManager.getAppId())
            .putParam("open_id", AccountStorage.getLastOpenId())
            .putParam("login_token", AccountStorage.getToken())
            .putParam("thread_id", String.valueOf(threadId))
            .putParam("is_helpful", String.valueOf(isHelpful))
            .postJsonAsync(new ResponseCallback<JSONObject, PostRequest>() {
                @Override
                public void onError(PostRequest request, NetResponse2<JSONObject, PostRequest> response) {
                    if (callback != null) {
                        callback.onError(response.getCode(), response.getMessage());
                    }
                }

                @Override
                public void onSuccess(PostRequest request, NetResponse2<JSONObject, PostRequest> response) {
                    if (!"success".equals(response.data.optString("message"))) {
                        if (callback != null) {
                            callback.onError(-202, "系统错误，请稍后再试");
                        }
                        return;
                    }
                    if (callback != null) {
                        callback.onSuccess(true);
                    }
                }
            });
    }

    public static void createPost(long threadId, String content, String[] images, final FeedbackCallback<Boolean> callback) {
        if (isBlocked(callback)) {
            return;
        }
        // The request is kept in a local variable so the optional images parameter can be added
        // before sending.
        PostRequest postRequest = HttpClient
            .post(FeedbackUrls.createPostUrl)
            .putParam("app_id", AppIdManager.getAppId())
            .putParam("open_id", AccountStorage.getLastOpenId())
            .putParam("login_token", AccountStorage.getToken())
            .putParam("thread_id", String.valueOf(threadId))
            .putParam("content", content);
        // A null array leaves the "images" parameter out entirely. An empty array still sends the
        // parameter, with nothing between the commas.
        if (images != null) {
            postRequest.putParam("images", joinWithComma(images));
        }
        postRequest.postJsonAsync(new ResponseCallback<JSONObject, PostRequest>() {
                @Override
                public void onError(PostRequest request, NetResponse2<JSONObject, PostRequest> response) {
                    if (callback != null) {
                        callback.onError(response.getCode(), response.getMessage());
                    }
                }

                @Override
                public void onSuccess(PostRequest request, NetResponse2<JSONObject, PostRequest> response) {
                    if (!"success".equals(response.data.optString("message"))) {
                        if (callback != null) {
                            callback.onError(-202, "系统错误，请稍后再试");
                        }
                        return;
                    }
                    if (callback != null) {
                        callback.onSuccess(true);
                    }
                }
            });
    }

    /**
     * Joins the elements with commas, with no escaping and no trailing comma. For example,
     * {"a","b","c"} becomes "a,b,c", and a one-element array gives that element alone.
     */
    private static String joinWithComma(String[] text) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < text.length; i++) {
            builder.append(text[i]);
            if (i < text.length - 1) {
                builder.append(",");
            }
        }
        return builder.toString();
    }

    /**
     * The || stops at the first failure, so the network is checked before initialization, and at
     * most one onError is sent. For example, with no connection the caller gets only -205, even if
     * the SDK is also not ready.
     */
    protected static <T> boolean isBlocked(FeedbackCallback<T> callback) {
        return isNetworkUnavailable(callback) || isSdkNotInitialized(callback);
    }

    /**
     * Requires a non-null callback, because onError is called on it without a check.
     */
    protected static <T> boolean isNetworkUnavailable(FeedbackCallback<T> callback) {
        if (!NetworkUtils.isConnected()) {
            callback.onError(-205, "请检查网络连接");
            return true;
        }
        return false;
    }

    /**
     * Like the network check, this needs a non-null callback. It reports -204 while VGameCore says
     * initialization has not succeeded.
     */
    protected static <T> boolean isSdkNotInitialized(FeedbackCallback<T> callback) {
        if (!VGameCore.isSdkInitSuccess()) {
            callback.onError(-204, "SDK还未初始化完成");
            return true;
        }
        return false;
    }
}
