/*
 * Reports the CMD_2047 result queued by AddDeviceSubscriber: a reply passes devNo to onSuccess,
 * while a failure status resets the subscriber's TaskCallback.
 */
package app.device;

import app.callback.DataCallback;

class LoginCallback implements DataCallback {


    final AddDeviceSubscriber subscriber;
    final String devNo;

    LoginCallback(AddDeviceSubscriber deviceSubscriber, String devNo) {
        subscriber = deviceSubscriber;
        this.devNo = devNo;
    }

    @Override
    public void onData(int tag, byte[] resp) {
        subscriber.callback.onSuccess(devNo);
    }

    @Override
    public void onStatus(int status) {
        subscriber.callback.reset();
    }
}
