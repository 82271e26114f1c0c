/*
 * Static holder for the player SDK: initPlayer must run before the other calls, since it creates
 * the shared PlayerClient and ClientCore and connects ClientCore to the account's server host and
 * port. queryRecordFiles searches a device's recordings between two times through one of two SDK
 * search paths chosen by type, and returns copies of every file the search yields. callCustomFunc
 * forwards a raw command and data to a device through the shared client, one caller at a time.
 */
package com.taltalia.bell.app;

import android.content.Context;

import app.config.AppConfig;
import app.config.StateCache;
import lib.base.app.util.SystemInfo;

import com.Player.Core.PlayerClient;
import com.Player.Core.PlayerQueryFile;
import com.Player.Core.PlayerSearchCore;
import com.Player.Source.Date_Time;
import com.Player.Source.LogOut;
import com.Player.Source.TVideoFile;
import com.Player.web.websocket.ClientCore;
import com.taltalia.bell.utils.AccountManager;
import com.taltalia.bell.utils.Logger;
import com.stream.NewAllStreamParser;

import java.util.ArrayList;
import java.util.List;

public class PlayerManager {
    public static PlayerClient playerClient;
    public static ClientCore clientCore;

    /**
     * 初始化播放器
     */
    public static void initPlayer(Context context) {
        LogOut.isShow = StateCache.debugEnabled;
        NewAllStreamParser.SetVendorClientFlag("exvd", "examplevendor");
        ClientCore.setClientCustomFlag("G0051", 1);
        playerClient = new PlayerClient();
        // A parser is created only if the new client does not already have one.
        if (playerClient.Newstreamparser == null) {
            playerClient.Newstreamparser = new NewAllStreamParser();
        }
        clientCore = ClientCore.getInstance();
        ClientCore.isSuportLocalAlarmPush = true;
        clientCore.setLocalList(true);
        boolean isWifi = SystemInfo.isWifi(context);
        // Network type passed to setupHost: 2 on Wi-Fi, 1 otherwise.
        int netType = (isWifi ? 2 : 1);

        NewAllStreamParser.in_usLocalDevUdp = false;
        String host = AccountManager.getInstance().getServerHost();
        int port = AccountManager.getInstance().getServerPort();
        String appId = "";
        // The app id depends on push mode, which BellApplication.onCreate reads from the account
        // settings.
        if (AppConfig.pushMode != 1) {
            appId = "<APP_ID>";
        } else {
            appId = "<APP_ID_PUSH_MODE_1>";
        }
        Logger.info("sdk init: " + host + " : " + port);
        clientCore.setupHost(context, host, port, SystemInfo.getDeviceId(context), netType, appId, String.valueOf(SystemInfo.getVersionCode(context)), "");
    }

    /**
     * get video file list
     */
    public static List<TVideoFile> queryRecordFiles(String did, Date_Time startTime,
                                                    Date_Time endTime, int createMode, Context context, int type) {

        List<TVideoFile> videoFiles = new ArrayList<>();
        TVideoFile tVideoFile = null;
        long nSearchId;
        PlayerQueryFile player = new PlayerQueryFile();
        PlayerSearchCore searchCore = new PlayerSearchCore(context);

        // type 0 uses PlayerSearchCore with createMode as given; any other type uses
        // PlayerQueryFile and first maps createMode to an SDK constant.
        if (type == 0) {
            nSearchId = searchCore.SearchRecFileEx(did, startTime, endTime, createMode);
        } else {
            // Example: createMode 4 becomes NPC_D_MON_FILE_CREATE_MODE_MANUAL and 255 becomes
            // NPC_D_MON_FILE_CREATE_MODE_ALL; values other than 1, 2, 4 and 255 pass through
            // unchanged.
            switch (createMode) {
                case 1:
                    createMode = PlayerQueryFile.NPC_D_MON_FILE_CREATE_MODE_TIMER;
                    break;
                case 2:
                    createMode = PlayerQueryFile.NPC_D_MON_FILE_CREATE_MODE_ALARM;
                    break;
                case 4:
                    createMode = PlayerQueryFile.NPC_D_MON_FILE_CREATE_MODE_MANUAL;
                    break;
                case 255:
                    createMode = PlayerQueryFile.NPC_D_MON_FILE_CREATE_MODE_ALL;
                    break;
            }
            nSearchId = player.QueryFile(did, type, startTime, endTime, PlayerQueryFile.NPC_D_MON_FILE_TYPE_RECORD, createMode, PlayerQueryFile.NPC_D_MON_ALARM_EVENT_ALL);
        }
        // A search id of 0 or less means the search did not start, and an empty list is returned.
        if (nSearchId > 0) {
            // Pulls results until the SDK returns null, copying each one so the returned list
            // holds its own objects.
            while (true) {
                if (type == 0)
                    tVideoFile = searchCore.GetNextRecFile();
                else
                    tVideoFile = player.GetNextRecFile();
                if (tVideoFile != null) {
                    TVideoFile newTVideoFile = copyVideoFile(tVideoFile);
                    videoFiles.add(newTVideoFile);
                } else
                    break;
            }
        }

        // Both searchers are released even though only one was used.
        player.Release();
        searchCore.Release();
        return videoFiles;
    }

    /**
     * Builds a new TVideoFile from the listed fields: start and end date parts, channel, name,
     * size, type and the two params; any other field keeps whatever the new object starts with.
     */
    public static TVideoFile copyVideoFile(TVideoFile copy) {
        TVideoFile tVideoFile = new TVideoFile();
        tVideoFile.Channel = copy.Channel;
        tVideoFile.eday = copy.eday;
        tVideoFile.ehour = copy.ehour;
        tVideoFile.eminute = copy.eminute;
        tVideoFile.emonth = copy.emonth;
        tVideoFile.esecond = copy.esecond;
        tVideoFile.eyear = copy.eyear;
        tVideoFile.FileName = copy.FileName;
        tVideoFile.nFileSize = copy.nFileSize;
        tVideoFile.nFileType = copy.nFileType;
        tVideoFile.nParam1 = copy.nParam1;
        tVideoFile.nParam2 = copy.nParam2;
        tVideoFile.sday = copy.sday;
        tVideoFile.shour = copy.shour;
        tVideoFile.sminute = copy.sminute;
        tVideoFile.smonth = copy.smonth;
        tVideoFile.ssecond = copy.ssecond;
        tVideoFile.syear = copy.syear;
        return tVideoFile;
    }

    /**
     * Synchronized on the class so concurrent callers use the single playerClient one at a time;
     * playerClient is null until initPlayer has run.
     */
    public static synchronized byte[] callCustomFunc(String did, String user, String password, int command, byte[] data) {
        return playerClient.CallCustomFunc(did, user, password, command, data);
    }
}
