/*
 * Stand-in for the camera SDK (not the vendor's code): written from the app's calls, see
 * stubs/com/Player/web/websocket/CloudServer.java.
 */
package com.Player.Source;

import java.util.Calendar;

public class Date_Time {
    public short year;
    public short month;
    public byte day;
    public byte hour;
    public byte minute;
    public byte second;

    public long toMillis() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, day, hour, minute, second);
        return c.getTimeInMillis();
    }
}
