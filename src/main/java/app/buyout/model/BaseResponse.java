/*
 * Base model for server replies, holding the status code, message, timestamp and trace id with
 * plain accessors. A code of zero means success.
 */
package app.buyout.model;

public class BaseResponse {
    /** 成功码 */
    public static final int SUCCESS_CODE = 0;

    /** 服务端返回的错误码 */
    private int code;
    /** 服务端返回的错误信息 */
    private String message;
    /** 服务端返回的时间戳 */
    private int timestamp;
    /** 请求的标识 */
    private String traceId;

    //region 对外工具方法

    /**
     * 判断请求是否成功
     * @return true--成功；其它失败
     */
    public boolean isSuccess() {
        // Only code 0 counts as success, so 100, 200 and 400 all return false. A new object whose
        // code was never set reads as 0 and counts as success.
        return code == SUCCESS_CODE;
    }

    /**
     * 判断请求是否失败
     * @return true--失败；其它成功
     */
    public boolean isFailed() {
        // Always the exact opposite of isSuccess.
        return !isSuccess();
    }
    //endregion

    //region get/set
    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(int timestamp) {
        this.timestamp = timestamp;
    }

    public String getTraceId() {
        return traceId;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }
    //endregion

    @Override
    public String toString() {
        // The trace id is labelled trace_id in the text.
        return "BaseResponseModel{" +
                "code=" + code +
                ", message='" + message + '\'' +
                ", timestamp=" + timestamp +
                ", trace_id='" + traceId + '\'' +
                '}';
    }
}
