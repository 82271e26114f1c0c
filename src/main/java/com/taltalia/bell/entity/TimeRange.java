/*
 * Holds a start date, an end date and a count. It converts either date to a Date_Time by splitting
 * it with a Calendar in the default time zone. getStartTime and getEndTime return null until the
 * matching setter has been given a non-null Date.
 */
package com.taltalia.bell.entity;

import com.Player.Source.Date_Time;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class TimeRange {
    private int count;
    private Date startDate;
    private Date endDate;

    public TimeRange() {
        new ArrayList<>();
    }

    public void setName(String name) {
        // The name is not stored.
    }
    public Date_Time getEndTime() {
        Date_Time localTimes = new Date_Time();
        // When endDate is null, the Date_Time created above is dropped and the caller gets null
        // instead.
        if(endDate != null) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(endDate);
            localTimes.year = (short) calendar.get(Calendar.YEAR);
            // Calendar.MONTH counts from zero, so March is read as 2 and stored as 3. Day, hour,
            // minute and second all stay small enough for the byte casts.
            localTimes.month = (short) (calendar.get(Calendar.MONTH) + 1);
            localTimes.day = (byte) calendar.get(Calendar.DAY_OF_MONTH);
            localTimes.hour = (byte) calendar.get(Calendar.HOUR_OF_DAY);
            localTimes.minute = (byte) calendar.get(Calendar.MINUTE);
            localTimes.second = (byte) calendar.get(Calendar.SECOND);
            return localTimes;
        }
        return null;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }
    public Date_Time getStartTime() {
        Date_Time localTimes = new Date_Time();
        if(startDate != null) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(startDate);
            localTimes.year = (short) calendar.get(Calendar.YEAR);
            localTimes.month = (short) (calendar.get(Calendar.MONTH) + 1);
            localTimes.day = (byte) calendar.get(Calendar.DAY_OF_MONTH);
            localTimes.hour = (byte) calendar.get(Calendar.HOUR_OF_DAY);
            localTimes.minute = (byte) calendar.get(Calendar.MINUTE);
            localTimes.second = (byte) calendar.get(Calendar.SECOND);
            return localTimes;
        }
        return null;
    }
    public int getCount() {
        return count;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public void setCount(int count) {
        this.count = count;
    }

}
