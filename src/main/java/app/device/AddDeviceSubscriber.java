/*
 * Takes the connection parameters of a device found by addDeviceFromSearch and queues three
 * commands to it on a new CameraTaskQueue: CMD_1952 for ConfigCallback, CMD_2048 for
 * ChannelSyncCallback, and CMD_2047 with a login packet for LoginCallback. Those callbacks reach
 * the caller's TaskCallback through this subscriber, and each of their failure statuses, like a
 * stream error here, ends in reset().
 */
package app.device;

import app.callback.TaskCallback;
import app.camera.protocol.CameraTaskQueue;
import app.camera.protocol.CommandPacketBuilder;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

class AddDeviceSubscriber implements Observer<CameraTaskQueue.ConnectParams> {
    final TaskCallback callback;
    final String username;
    final String password;

    AddDeviceSubscriber(TaskCallback callback, String username, String password) {
        this.callback = callback;
        this.username = username;
        this.password = password;
    }

    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public void onNext(CameraTaskQueue.ConnectParams connectParams) {

        // The extra field holds the device id, which LoginCallback reports and the other callbacks
        // use as their storage key.
        final String devNo = connectParams.getExtra();
        final CameraTaskQueue tasks = new CameraTaskQueue();
        tasks.setConnectParams(connectParams);

        byte[] buf = CommandPacketBuilder.buildEmptyPacket();
        tasks.enqueueCommand(CommandPacketBuilder.CMD_1952, buf, false, new ConfigCallback(this, connectParams));

        byte[] buf2 = new byte[1];
        buf2[0] = 0;
        tasks.enqueueCommandWithFlag(CommandPacketBuilder.CMD_2048, buf2, false, true, new ChannelSyncCallback(this, connectParams));

        tasks.enqueueCommand(CommandPacketBuilder.CMD_2047, CommandPacketBuilder.buildLoginPacket((byte) 0, username, password), false, new LoginCallback(this, devNo));
        tasks.start();

    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
        callback.reset();
    }

    @Override
    public void onComplete() {

    }
}
