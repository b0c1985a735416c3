/*
 * Receives an init outcome as a numeric code and a message.
 */
package ad.bridge;

public interface InitCallback {
    void onResult(int code, String message);
}
