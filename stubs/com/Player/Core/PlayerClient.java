/*
 * Stand-in for the camera SDK (not the vendor's code): written from the app's calls; the devices it
 * reaches are com.Player.sim.SimDevice.
 */
package com.Player.Core;

import com.Player.Source.TSearchDev;
import com.Player.sim.SimDevice;
import com.stream.NewAllStreamParser;

import java.util.ArrayList;
import java.util.List;

public class PlayerClient {
    public NewAllStreamParser Newstreamparser;
    private List<SimDevice> found = new ArrayList<>();

    /**
     * A command to a device by its id, after logging in with user and password; null when the
     * device can't be reached, the login fails or the device refuses the command.
     */
    public byte[] CallCustomFunc(String id, String user, String pwd, int cmd, byte[] data) {
        if (SimDevice.check(id, user, pwd) != 0) {
            return null;
        }
        return SimDevice.find(id).handle(cmd, data);
    }

    /**
     * The device's channel count, or the connection's error code.
     */
    public int CameraGetDevChNum(String id, String user, String pwd) {
        int status = SimDevice.check(id, user, pwd);
        return status != 0 ? status : SimDevice.find(id).channels();
    }

    /**
     * Searches the LAN; returns how many devices answered.
     */
    public synchronized int StartSearchDev(int seconds) {
        found = SimDevice.onLan();
        return found.size();
    }

    public synchronized TSearchDev SearchDevByIndex(int index) {
        SimDevice d = found.get(index);
        TSearchDev t = new TSearchDev();
        t.dwVendorId = Constants.NPC_D_MON_VENDOR_ID_HZXM;
        t.sDevName = d.name;
        t.sDevId = d.gid;
        t.sDevUserName = d.user;
        t.bIfSetPwd = true;
        t.bIfEnableDhcp = true;
        t.sAdapterName_1 = "eth0";
        t.sAdapterMac_1 = "";
        t.sIpaddr_1 = d.ip;
        t.sNetmask_1 = "255.255.255.0";
        t.sGateway_1 = "";
        t.usChNum = d.channels();
        t.iDevPort = d.port;
        t.sDevModel = d.model;
        t.sCustomFlag = d.modelFlag;
        return t;
    }
}
