/*
 * Handles the CMD_1952 reply queued by AddDeviceSubscriber, storing the raw bytes through
 * AccountManager.saveAbility under the device's extra key.
 */
package app.device;

import app.callback.DataCallback;
import app.camera.protocol.CameraTaskQueue;

import com.taltalia.bell.app.BellApplication;
import com.taltalia.bell.utils.AccountManager;
import com.taltalia.bell.utils.ToastUtil;
import com.qvis.iaccess.R;

class ConfigCallback implements DataCallback {


    final AddDeviceSubscriber subscriber;
    final CameraTaskQueue.ConnectParams connectParams;

    ConfigCallback(AddDeviceSubscriber deviceSubscriber, CameraTaskQueue.ConnectParams connectParams) {
        subscriber = deviceSubscriber;
        this.connectParams = connectParams;
    }

    @Override
    public void onData(int tag, byte[] resp) {
        AccountManager.getInstance().saveAbility(connectParams.getExtra(), resp);
    }

    @Override
    public void onStatus(int status) {
        // Status -102 shows the LV_LockPwd_Error string; any other status shows
        // DM_Configuration_Fail plus the number, so -5 gives that text followed by " -5". Reset
        // follows in both cases.
        switch (status) {
            case -102:
                ToastUtil.show(R.string.LV_LockPwd_Error);
                break;
            default:
                ToastUtil.show(BellApplication.getInstance().getString(R.string.DM_Configuration_Fail) + " " + status);
                break;
        }
        subscriber.callback.reset();
    }
}
