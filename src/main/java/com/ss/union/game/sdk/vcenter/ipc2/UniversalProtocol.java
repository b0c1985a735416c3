/*
 * JSON wire format for the command channel. Request2 carries req_code, type and a params object.
 * Response2 carries req_code, status, message, ext and a data object. ResultCode pairs a status
 * with a message and becomes a Response2 that echoes the request's req_code. Requests and
 * responses are either built through builders that reject null fields or parsed from strings,
 * where missing keys fall back to -1, empty strings or an empty data object. Status 0 means
 * success.
 */
package com.ss.union.game.sdk.vcenter.ipc2;

import java.util.Objects;

import org.json.JSONObject;

public class UniversalProtocol {
    /**
     * The same numbers the ResultCode constants use, plus 10002, which has no ResultCode here.
     */
    private static class ErrorCodes {
        public static final int CODE_BINDER_NOT_FOUND = 10001;
        public static final int CODE_IPC_EXCEPTION = 10003;
        public static final int CODE_PARSE_FAILED = 10000;
        public static final int CODE_REMOTE_UNAVAILABLE = 10002;
        public static final int CODE_SUCCESS = 0;
        public static final int CODE_UNSUPPORTED = 9999;
    }

    /**
     * Values a handler returns from getType and a request carries under type. 999 is what
     * DefaultHandler reports.
     */
    public static class HandlerTypes {
        public static final int TYPE_AUTH = 1003;
        public static final int TYPE_DEFAULT = 999;
        public static final int TYPE_LOGIN = 1000;
        public static final int TYPE_LOGOUT = 1001;
        public static final int TYPE_PAY = 1002;
    }

    public static class Request2 {
        private static final String KEY_PARAMS = "params";
        private static final String KEY_REQ_CODE = "req_code";
        private static final String KEY_TYPE = "type";
        public static final int UNKNOWN_TYPE = -1;
        private JSONObject params;
        private int reqCode;
        private int type;

        public static class RequestBuilder {
            private JSONObject params;
            private int reqCode;
            private int type;

            public RequestBuilder setReqCode(int i) {
                this.reqCode = i;
                return this;
            }

            public RequestBuilder setParams(JSONObject jSONObject) {
                this.params = jSONObject;
                return this;
            }

            /**
             * Only params is checked. reqCode and type default to 0 when their setters are not
             * called, while parse defaults them to -1.
             */
            public Request2 build() {
                Objects.requireNonNull(this.params, "params 信息不能为null");
                return new Request2(this);
            }

            public RequestBuilder setType(int i) {
                this.type = i;
                return this;
            }
        }

        /**
         * Returns null only when the text is not a JSON object. A valid object with missing keys
         * still gives a request with type -1, req_code -1 and null params.
         */
        public static Request2 parse(String jsonString) {
            try {
                return new Request2(new JSONObject(jsonString));
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        private Request2(RequestBuilder requestBuilder) {
            this.reqCode = requestBuilder.reqCode;
            this.params = requestBuilder.params;
            this.type = requestBuilder.type;
        }

        private Request2(JSONObject jSONObject) {
            this.reqCode = jSONObject.optInt(KEY_REQ_CODE, -1);
            this.params = jSONObject.optJSONObject(KEY_PARAMS);
            this.type = jSONObject.optInt(KEY_TYPE, -1);
        }

        private Request2() {
        }

        public final JSONObject getParams() {
            return this.params;
        }

        public final int getReqCode() {
            return this.reqCode;
        }

        public final int getType() {
            return this.type;
        }

        /**
         * Exceptions from put are swallowed, so serializing never throws to the caller.
         */
        public final String toJsonString() {
            JSONObject jSONObject = new JSONObject();
            try {
                jSONObject.put("req_code", this.reqCode);
                jSONObject.put("params", this.params);
                jSONObject.put(KEY_TYPE, this.type);
            } catch (Exception unused) {
            }
            return jSONObject.toString();
        }

        public String toString() {
            return toJsonString();
        }
    }

    public static class Response2 {
        private static final String KEY_DATA = "data";
        private static final String KEY_EXT = "ext";
        private static final String KEY_MESSAGE = "message";
        private static final String KEY_REQ_CODE = "req_code";
        private static final String KEY_STATUS = "status";
        private JSONObject data;
        private String ext;
        private String message;
        private int reqCode;
        private int status;

        public static class ResponseBuilder {
            private JSONObject data;
            private String ext;
            private String message;
            private int reqCode;
            private int status;

            public ResponseBuilder setReqCode(int i) {
                this.reqCode = i;
                return this;
            }

            public ResponseBuilder setMessage(String str) {
                this.message = str;
                return this;
            }

            public ResponseBuilder setData(JSONObject jSONObject) {
                this.data = jSONObject;
                return this;
            }

            /**
             * message, ext and data must be set. status and reqCode default to 0 when not set, so
             * a builder without setStatus produces a response where isSuccess() is true.
             */
            public Response2 build() {
                Objects.requireNonNull(this.message, "message 信息不能为null");
                Objects.requireNonNull(this.ext, "ext 信息不能为null");
                Objects.requireNonNull(this.data, "data 信息不能为null");
                return new Response2(this);
            }

            public ResponseBuilder setStatus(int i) {
                this.status = i;
                return this;
            }

            public ResponseBuilder setExt(String str) {
                this.ext = str;
                return this;
            }
        }

        /**
         * Uses the code's extra as ext and an empty JSON object as data.
         */
        public static Response2 fromResultCode(ResultCode code, Request2 request) {
            return build(code.code, code.message, code.extra, new JSONObject(), request);
        }

        /**
         * Returns null only for text that is not a JSON object.
         */
        public static final Response2 parse(String jsonString) {
            try {
                return new Response2(new JSONObject(jsonString));
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        public static Response2 failure(int i, String str, Request2 request) {
            return build(i, str, "", new JSONObject(), request);
        }

        /**
         * Status 0 with empty message, ext and data, so isSuccess() is true.
         */
        public static Response2 success(Request2 request) {
            return build(0, "", "", new JSONObject(), request);
        }

        public static Response2 successWithData(String str, JSONObject jSONObject, Request2 request) {
            return build(0, str, "", jSONObject, request);
        }

        private Response2() {
            this.status = -1;
        }

        /**
         * The -1 starting status is always overwritten by the builder's value.
         */
        private Response2(ResponseBuilder responseBuilder) {
            this.status = -1;
            this.reqCode = responseBuilder.reqCode;
            this.status = responseBuilder.status;
            this.message = responseBuilder.message;
            this.ext = responseBuilder.ext;
            this.data = responseBuilder.data;
        }

        /**
         * A missing status reads as -1, so such a response is not a success. data falls back to an
         * empty object rather than null.
         */
        private Response2(JSONObject jSONObject) {
            this.status = -1;
            this.reqCode = jSONObject.optInt(KEY_REQ_CODE, -1);
            this.status = jSONObject.optInt("status", -1);
            this.message = jSONObject.optString("message", "");
            this.ext = jSONObject.optString("ext", "");
            this.data = JsonUtils.optObject(jSONObject, "data");
        }

        /**
         * Every factory ends here; with no request, the reply carries req_code -1. For example,
         * UNSUPPORTED_API for a request with req_code 7 gives
         * {"req_code":7,"status":9999,"message":<its message>,"ext":"","data":{}}.
         */
        private static Response2 build(int i, String str, String str2, JSONObject jSONObject, Request2 request) {
            return new ResponseBuilder().setStatus(i).setMessage(str).setExt(str2).setData(jSONObject).setReqCode(request == null ? -1 : request.getReqCode()).build();
        }

        public boolean isSuccess() {
            return this.status == 0;
        }

        public int getReqCode() {
            return this.reqCode;
        }

        public int getStatus() {
            return this.status;
        }

        public String getMessage() {
            return this.message;
        }

        public String getExt() {
            return this.ext;
        }

        public JSONObject getData() {
            return this.data;
        }

        public final String toJsonString() {
            JSONObject jSONObject = new JSONObject();
            try {
                jSONObject.put("req_code", this.reqCode);
                jSONObject.put("status", this.status);
                jSONObject.put("message", this.message);
                jSONObject.put("ext", this.ext);
                jSONObject.put("data", this.data);
            } catch (Exception unused) {
            }
            return jSONObject.toString();
        }

        public String toString() {
            return toJsonString();
        }
    }

    /**
     * The constants are shared static instances whose setters change and return that same object.
     * A setMessage on UNSUPPORTED_API, for example, is seen by every later use of that constant.
     */
    public static class ResultCode {
        public static ResultCode SUCCESS = new ResultCode(0, "调用成功");
        public static ResultCode UNSUPPORTED_API = new ResultCode(9999, "调用的api不支持");
        public static ResultCode PARSE_FAILED = new ResultCode(10000, "解析请求失败,request == null");
        public static ResultCode BINDER_NOT_FOUND = new ResultCode(10001, "找不到对应的IPC Binder");
        /**
         * IPC_EXCEPTION and IPC_NULL_RESULT share status 10003, so only the message tells them
         * apart.
         */
        public static ResultCode IPC_EXCEPTION = new ResultCode(10003, "IPC调用执行过程中发生了错误");
        public static ResultCode IPC_NULL_RESULT = new ResultCode(10003, "IPC的结果是null");
        private int code;
        private String extra;
        private String message;

        /**
         * extra starts empty, so toResponse passes the builder's non-null ext check. After
         * setExtra(null), toResponse would throw NullPointerException.
         */
        public ResultCode(int i, String str) {
            this.code = i;
            this.message = str;
            this.extra = "";
        }

        public ResultCode setMessage(String str) {
            this.message = str;
            return this;
        }

        /**
         * Adds to the current message, so repeated calls keep lengthening the shared text.
         */
        public ResultCode appendMessage(String str) {
            this.message += str;
            return this;
        }

        public ResultCode setExtra(String str) {
            this.extra = str;
            return this;
        }

        public Response2 toResponse(Request2 request2) {
            return Response2.fromResultCode(this, request2);
        }
    }

    private static class JsonUtils {
        /**
         * Returns a new empty object when the key is missing or not an object, so getData() on a
         * parsed response is never null.
         */
        private static JSONObject optObject(JSONObject jSONObject, String str) {
            JSONObject value = jSONObject.optJSONObject(str);
            return value == null ? new JSONObject() : value;
        }
    }
}
