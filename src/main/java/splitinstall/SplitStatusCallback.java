/*
 * Receives completion, status-code changes and cancellation from startInstall.
 */
package splitinstall;

public interface SplitStatusCallback {
    void onCompleted();

    void onStatusChanged(int statusCode);

    void onCancelled();
}
