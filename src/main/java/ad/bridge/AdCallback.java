/*
 * Receives an ad call's outcome as a numeric code and a message.
 */
package ad.bridge;

public interface AdCallback {
    void onResult(int code, String message);
}
