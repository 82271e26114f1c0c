/*
 * Sends the pipeline's info and debug messages to a pluggable LogSink, or to Android's Log when
 * none is set. Each message is tagged with the calling class, method and line. Both levels copy
 * WebrtcAudio.debugEnabled once, at class initialization, so later changes to that field have no
 * effect here.
 */
package com.quavito;

import android.text.TextUtils;
import android.util.Log;

class WebrtcLog {
    private static String tag = "webrtc";
    public static boolean debugEnabled = WebrtcAudio.debugEnabled;
    public static boolean infoEnabled = debugEnabled;

    private static String formatElement(StackTraceElement element) {
        String dotAt = element.getClassName();
        String clazz = dotAt.substring(dotAt.lastIndexOf(".") + 1);
        String res = String.format("%s.%s(L:%d)", clazz, element.getMethodName(), element.getLineNumber());
        if (!TextUtils.isEmpty(tag)) {
            res = tag + ":" + res;
        }
        return res;
    }

    static void info(String body) {
        if (!infoEnabled) {
            return;
        }
        String logTag = formatElement(getCallerElement());
        if (sink != null) {
            sink.info(logTag, body);
        } else {
            Log.i(logTag, body);
        }
    }

    static void debug(String body) {
        if (!debugEnabled) {
            return;
        }
        String logTag = formatElement(getCallerElement());
        if (sink != null) {
            sink.debug(logTag, body);
        } else {
            Log.d(logTag, body);
        }
    }

    // Frame of the code that called info or debug
    static StackTraceElement getCallerElement() {
        // The frame index is fixed, so adding a method between the logging caller and this call
        // would change which frame is reported.
        return Thread.currentThread().getStackTrace()[4];
    }

    public interface LogSink {
        void info(String logTag, String logBody);

        void debug(String logTag, String logBody);
    }

    public static LogSink sink = null;
}
