/*
 * Stand-in for the camera SDK (not the vendor's code): written from the app's calls; the devices it
 * reaches are com.Player.sim.SimDevice.
 */
package com.Player.Core;

import com.Player.Source.Date_Time;
import com.Player.Source.TVideoFile;

/**
 * Searches recordings by type and cause; the stand-in's devices keep one kind of recording.
 */
public class PlayerQueryFile {
    public static final int NPC_D_MON_FILE_CREATE_MODE_TIMER = 1;
    public static final int NPC_D_MON_FILE_CREATE_MODE_ALARM = 2;
    public static final int NPC_D_MON_FILE_CREATE_MODE_MANUAL = 4;
    public static final int NPC_D_MON_FILE_CREATE_MODE_ALL = 255;
    public static final int NPC_D_MON_FILE_TYPE_RECORD = 1;
    public static final int NPC_D_MON_ALARM_EVENT_ALL = 255;

    private final PlayerSearchCore search = new PlayerSearchCore(null);

    public long QueryFile(String did, int type, Date_Time start, Date_Time end, int fileType, int createMode, int alarmEvent) {
        return search.SearchRecFileEx(did, start, end, createMode);
    }

    public TVideoFile GetNextRecFile() {
        return search.GetNextRecFile();
    }

    public void Release() {
        search.Release();
    }
}
