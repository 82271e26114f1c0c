/*
 * Turns each Android Message into one ResultCallback call. handleMessage tests message.obj against
 * five response types in turn. For each of them, h.e equal to 200 gives onSuccess with the
 * response, any other h.e gives onFailure with that value, and a null h gives onFailure with
 * Integer.MIN_VALUE. A null message or obj also fails with Integer.MIN_VALUE, while an object of
 * any other type goes to onSuccess unchecked. Every callback call is guarded, so a null callback
 * makes the handler drop messages silently.
 */
package com.taltalia.bell.entity;

import android.os.Handler;
import android.os.Message;

import com.Player.web.response.ResponseCommon;
import com.Player.web.response.ResponseDevState;
import com.Player.web.response.ResponseQueryAlarmSettings;
import com.Player.web.response.ResponseQueryUserInfo;
import com.Player.web.response.ResponseServer;

public class ResponseHandler extends Handler {

    /**
     * onSuccess receives the response object itself, so the receiver must cast it back to the type
     * it expects.
     */
    public interface ResultCallback {
        void onSuccess(Object obj);
        void onFailure(int code);
    }

    private ResultCallback callback;

    /**
     * The callback may be null and is never replaced. The inherited no-argument Handler
     * constructor binds this handler to the Looper of the constructing thread, so callbacks run on
     * that thread.
     */
    public ResponseHandler(ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void handleMessage(Message message) {
        // Integer.MIN_VALUE is the code used whenever there is nothing to read h.e from: no
        // message, no obj, or a null h.
        if (message == null || message.obj == null) {
            if (callback != null)
                callback.onFailure(Integer.MIN_VALUE);
            return;
        }

        Object obj = message.obj;
        if (obj instanceof ResponseCommon) {
            ResponseCommon response = (ResponseCommon) obj;
            if (response.h != null) {
                // Only exactly 200 counts as success. For example, a ResponseCommon whose h.e is
                // 404 reaches onFailure(404).
                if (response.h.e == 200) {
                    if (callback != null) {
                        callback.onSuccess(response);
                    }
                } else {
                    if (callback != null) {
                        callback.onFailure(response.h.e);
                    }
                }
            } else {
                if (callback != null)
                    callback.onFailure(Integer.MIN_VALUE);
            }
            // Returning after each typed branch makes sure one message reaches at most one
            // callback method.
            return;
        }

        if (obj instanceof ResponseServer) {
            ResponseServer response = (ResponseServer) obj;
            if (response.h != null) {
                if (response.h.e == 200) {
                    if (callback != null)
                        callback.onSuccess(response);
                } else if (callback != null)
                    callback.onFailure(response.h.e);
            } else if (callback != null)
                callback.onFailure(Integer.MIN_VALUE);
            return;
        }

        if (obj instanceof ResponseQueryUserInfo) {
            ResponseQueryUserInfo response = (ResponseQueryUserInfo) obj;
            if (response.h != null) {
                if (response.h.e == 200) {
                    if (callback != null)
                        callback.onSuccess(response);
                } else {
                    if (callback != null)
                        callback.onFailure(response.h.e);
                }
            } else {
                if (callback != null)
                    callback.onFailure(Integer.MIN_VALUE);
            }
            return;
        }

        if (obj instanceof ResponseQueryAlarmSettings) {
            ResponseQueryAlarmSettings response = (ResponseQueryAlarmSettings) obj;
            if (response.h != null) {
                if (response.h.e == 200) {
                    if (callback != null)
                        callback.onSuccess(response);
                } else {
                    if (callback != null)
                        callback.onFailure(response.h.e);
                }
            } else {
                if (callback != null)
                    callback.onFailure(Integer.MIN_VALUE);
            }
            return;
        }

        if (obj instanceof ResponseDevState) {
            ResponseDevState response = (ResponseDevState) obj;
            if (response.h != null) {
                if (response.h.e == 200) {
                    if (callback != null)
                        callback.onSuccess(response);
                } else {
                    if (callback != null)
                        callback.onFailure(response.h.e);
                }
            } else {
                if (callback != null)
                    callback.onFailure(Integer.MIN_VALUE);
            }
            return;
        }

        // Objects outside the five checked types, such as a String, skip the 200 test and are
        // reported as success.
        if (callback != null)
            callback.onSuccess(obj);

    }
}
