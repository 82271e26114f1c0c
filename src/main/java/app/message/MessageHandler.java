/*
 * Dispatches messages to a TaskCallback on the handler's thread, choosing the method by msg.what
 * and passing the bundle's "result" entry as its argument. Codes 0 to 3 map to start, success,
 * error and failure, and -1 resets before reporting cancellation. Other codes are ignored, and
 * onTimeout is never called from here.
 */
package app.message;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import app.callback.TaskCallback;

public class MessageHandler extends Handler {

    private TaskCallback callback;

    /**
     * A null callback is allowed; every case then does nothing.
     */
    public MessageHandler(TaskCallback callback){
        this.callback = callback;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        Bundle data = msg.getData();
        switch (msg.what){
            case 0:
                if (callback != null){
                    callback.onStart();
                }
                break;
            case 1:
                if (callback != null){
                    Object result = data != null ? data.get("result") : null;
                    callback.onSuccess(result);
                }
                break;
            case 2:
                if (callback != null){
                    Object result = data != null ? data.get("result") : null;
                    callback.onError(result);
                }
                break;
            case 3:
                if (callback != null){
                    Object result = data != null ? data.get("result") : null;
                    callback.onFailure(result);
                }
                break;
            case -1:
                if (callback != null){
                    Object result = data != null ? data.get("result") : null;
                    // reset runs before onCancelled, so the callback is reset by the time it hears
                    // of the cancellation.
                    callback.reset();
                    callback.onCancelled(result);
                }
                break;
        }
    }
}
