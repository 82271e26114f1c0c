/*
 * Callback contract reporting an event as an integer code plus an arbitrary object.
 */
package app.callback;

public interface ProgressCallback {
    void onEvent(int code,Object obj);
}
