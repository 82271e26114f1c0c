/*
 * Declares the device operations. Some take a ClientCore, some a PlayerCore, and unlockDevice
 * takes both; what each core is used for is up to the implementation. Nearly every method reports
 * back through a TaskCallback. checkDeviceOnline answers through a DeviceManager.BoolCallback
 * instead, and the two refresh methods answer through a DeviceManager.VersionCallback.
 */
package app.callback;

import android.content.Context;

import app.device.DeviceManager;

import com.Player.Core.PlayerCore;
import com.Player.Source.TVideoFile;
import com.Player.web.websocket.ClientCore;
import com.taltalia.bell.entity.Device;
import com.taltalia.bell.entity.DeviceModifyInfo;
import com.taltalia.bell.entity.Group;
import com.taltalia.bell.entity.TimeRange;

import java.util.List;

/**
 * Device operations on the server and on the devices themselves.
 */
public interface DeviceApi {
    void fetchDeviceList(Context ctx, ClientCore client, TaskCallback callback);

    void addDeviceFromSearch(Context ctx, ClientCore client, String username, String password, TaskCallback callback);

    void addDevice(Context ctx, ClientCore client, Device device, TaskCallback callback);

    void searchOnlineDevices(Context ctx, ClientCore client, String username, String password, TaskCallback callback);

    void deleteDevice(Context ctx, ClientCore client, Device device, TaskCallback callback);

    void unlockDevice(Context ctx, ClientCore client, PlayerCore playerCore, int channel, String password, TaskCallback callback);

    void queryDeviceInfo(Device device, TaskCallback callback);

    void changeDevicePassword(Context ctx, ClientCore client, Device device, String oldPassword, String newPassword, TaskCallback callback);

    void syncDeviceTime(Context ctx, ClientCore client, Device device, long ts, TaskCallback callback);

    void getDeviceAbility(Context ctx, Device device, TaskCallback callback);

    void modifyNodeInfo(Context ctx, DeviceModifyInfo deviceModifyInfo, Group group, TaskCallback callback);

    void configWifi(Context ctx, ClientCore client, String ssid, String pwd, Device device, TaskCallback listener);

    void getDeviceSettingByIndex(Context ctx, ClientCore client, int index, Device device, TaskCallback callback);

    void getChannelInfo(PlayerCore playerCore, int index, Device device, TaskCallback callback);

    void queryDeviceStates(Context ctx, ClientCore client, List<Group> devGroupList, TaskCallback callback);

    /**
     * Identifies the device by its serial string alone, not by a Device object.
     */
    void checkDeviceOnline(String devSerial, DeviceManager.BoolCallback callback);

    /**
     * The only method that both returns a value and takes a callback; how the returned list
     * relates to what the callback receives is left to the implementation, and vis is passed
     * through as given.
     */
    List<TVideoFile> queryVideoFiles(Device device, TimeRange timeRange, Context ctx, TaskCallback callback, int vis);

    void refreshDevice(boolean dialog, Device device, DeviceManager.VersionCallback callback);

    /**
     * Takes the same arguments as refreshDevice plus a PlayerCore supplied by the caller.
     */
    void refreshDeviceWithCore(boolean dialog, Device device, PlayerCore playerCore, DeviceManager.VersionCallback callback);
}
