/*
 * Handles the CMD_2048 reply queued by AddDeviceSubscriber: the bytes are parsed into the
 * DeviceChannelsInfo loaded under the device's extra key and saved, while a failure status resets
 * the subscriber's TaskCallback.
 */
package app.device;

import app.callback.DataCallback;
import app.camera.protocol.CameraTaskQueue;

import com.taltalia.bell.entity.DeviceChannelsInfo;
import com.taltalia.bell.utils.Logger;

class ChannelSyncCallback implements DataCallback {


    final AddDeviceSubscriber subscriber;
    final CameraTaskQueue.ConnectParams connectParams;

    ChannelSyncCallback(AddDeviceSubscriber deviceSubscriber, CameraTaskQueue.ConnectParams connectParams) {
        subscriber = deviceSubscriber;
        this.connectParams = connectParams;
    }

    @Override
    public void onData(int tag, byte[] resp) {
        DeviceChannelsInfo ci = DeviceChannelsInfo.load(connectParams.getExtra());
        ci.parseData(resp);
        ci.save();
    }

    @Override
    public void onStatus(int status) {
        Logger.info("onFailed");
        subscriber.callback.reset();
    }
}
