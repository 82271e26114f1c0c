/*
 * Ends a reactive stream with an Exception whose message carries either a numeric code or a piece
 * of text.
 */
package com.taltalia.bell.utils;

import io.reactivex.ObservableEmitter;

/**
 * Ends an Observable with an error whose message is exactly the code or text given, because
 * CameraTaskQueue reads the message back with Integer.parseInt.
 */
public class ErrorUtil {

    /**
     * The code becomes its plain decimal text, so 7 gives the message "7".
     */
    public static void emitError(ObservableEmitter<?> emitter, int code) {
        emitError(emitter, String.valueOf(code));
    }

    public static void emitError(ObservableEmitter<?> emitter, String message) {
        // A disposed emitter has no subscriber left, and RxJava would pass the error to its global
        // error handler, so the error is dropped instead.
        if (!emitter.isDisposed()) {
            emitter.onError(new Exception(message));
        }
    }
}
