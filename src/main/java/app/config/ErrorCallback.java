/*
 * Single-method callback that reports a failure by integer error code.
 */
package app.config;

public interface ErrorCallback {
    void onError( int errorCode);
}
