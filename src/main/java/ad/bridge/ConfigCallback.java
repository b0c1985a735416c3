/*
 * Receives the text messages passed to AdConfig.log.
 */
package ad.bridge;

public interface ConfigCallback {
    void onMessage(String message);
}
