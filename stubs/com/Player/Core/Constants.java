/*
 * Stand-in for the camera SDK (not the vendor's code): written from the app's calls; the devices it
 * reaches are com.Player.sim.SimDevice.
 */
package com.Player.Core;

public class Constants {
    public static final int NPC_D_MON_VENDOR_ID_HZXM = 1009;
    public static final int NPC_D_MON_VENDOR_ID_UMSP = 1010;
}
