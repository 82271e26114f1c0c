/*
 * Stand-in for the camera SDK (not the vendor's code): written from the app's calls; the devices it
 * reaches are com.Player.sim.SimDevice.
 */
package com.Player.Core;

import android.content.Context;

import com.Player.Source.Date_Time;
import com.Player.Source.TDevNodeInfor;
import com.Player.Source.TVideoFile;
import com.Player.sim.SimDevice;

import java.util.ArrayDeque;
import java.util.Calendar;
import java.util.Deque;

/**
 * Searches a device's SD-card recordings by time.
 */
public class PlayerSearchCore {
    private final Deque<TVideoFile> results = new ArrayDeque<>();
    private long searchId;

    public PlayerSearchCore(Context context) {
    }

    /**
     * did is the channel's connection parameters. Finds the recordings of that channel that
     * start in the range; returns a search id above 0, or 0 when the device can't be searched.
     */
    public long SearchRecFileEx(String did, Date_Time start, Date_Time end, int mode) {
        results.clear();
        TDevNodeInfor info = TDevNodeInfor.changeToTDevNodeInfor(did, 0);
        SimDevice d = info == null ? null : SimDevice.find(info.pDevId);
        if (d == null || !d.online || start == null || end == null) {
            return 0;
        }
        long from = start.toMillis();
        long to = end.toMillis();
        synchronized (d.recordings) {
            for (long[] r : d.recordings) {
                if (r[0] == info.iChNo && r[1] >= from && r[1] <= to) {
                    results.add(file(d, r));
                }
            }
        }
        return ++searchId;
    }

    public TVideoFile GetNextRecFile() {
        return results.poll();
    }

    public void Release() {
        results.clear();
    }

    private static TVideoFile file(SimDevice d, long[] r) {
        TVideoFile f = new TVideoFile();
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(r[1]);
        f.Channel = (int) r[0];
        f.syear = c.get(Calendar.YEAR);
        f.smonth = c.get(Calendar.MONTH) + 1;
        f.sday = c.get(Calendar.DAY_OF_MONTH);
        f.shour = c.get(Calendar.HOUR_OF_DAY);
        f.sminute = c.get(Calendar.MINUTE);
        f.ssecond = c.get(Calendar.SECOND);
        c.add(Calendar.SECOND, (int) r[2]);
        f.eyear = c.get(Calendar.YEAR);
        f.emonth = c.get(Calendar.MONTH) + 1;
        f.eday = c.get(Calendar.DAY_OF_MONTH);
        f.ehour = c.get(Calendar.HOUR_OF_DAY);
        f.eminute = c.get(Calendar.MINUTE);
        f.esecond = c.get(Calendar.SECOND);
        f.FileName = d.gid + "_" + r[0] + "_" + r[1] + ".mp4";
        f.nFileSize = (int) r[2] * 64000;
        return f;
    }
}
