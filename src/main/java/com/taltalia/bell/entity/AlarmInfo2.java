/*
 * An alarm record that carries event, state, time, device, channel and image fields, with a getter
 * and setter for each private instance field. The constructor fills only six of them, so the rest
 * stay null or zero until their setters run. It extends BaseAlarmInfo and overrides its getTime,
 * and it implements Serializable with a fixed serialVersionUID.
 */
package com.taltalia.bell.entity;

import java.io.Serializable;

public class AlarmInfo2 extends BaseAlarmInfo implements Serializable {
    /**
     * A fixed serialVersionUID lets serialized instances still be read after edits to the class,
     * as long as the field layout stays compatible.
     */
    private static final long serialVersionUID = -4826959073341616431L;
    private String alarm_big_img;
    private int alarm_event;  //报警事件
    private String alarm_id;
    private String alarm_info;
    private String alarm_small_img;
    private int alarm_state;
    private String alarm_time;
    private int dev_chanNo;
    private String dev_id;
    private String dev_name;
    private String dev_parent_name;
    private int push_is_refuse;
    private int section;
    private String time;
    private String user_id;

    /**
     * YM is public and has no getter or setter, and the constructor never assigns it, so it is
     * null until some caller writes it directly.
     */
    public String YM;

    /**
     * Sets only event, id, info, state, alarm time and device id; images, device names, channel,
     * push flag, section, time and user id keep their defaults.
     */
    public AlarmInfo2(int alarm_event, String alarm_id, String alarm_info, int alarm_state, String alarm_time,
                      String dev_id) {
        this.alarm_event = alarm_event;
        this.alarm_id = alarm_id;
        this.alarm_info = alarm_info;
        this.alarm_state = alarm_state;
        this.alarm_time = alarm_time;
        this.dev_id = dev_id;
    }

    public String getAlarm_big_img() {
        return alarm_big_img;
    }

    public int getAlarm_event() {
        return alarm_event;
    }

    public String getAlarm_id() {
        return alarm_id;
    }

    public String getAlarm_info() {
        return alarm_info;
    }

    public String getAlarm_small_img() {
        return alarm_small_img;
    }

    public int getAlarm_state() {
        return alarm_state;
    }

    public String getAlarm_time() {
        return alarm_time;
    }

    public int getDev_chanNo() {
        return dev_chanNo;
    }

    public String getDev_id() {
        return dev_id;
    }

    public String getDev_name() {
        return dev_name;
    }

    public String getDev_parent_name() {
        return dev_parent_name;
    }

    public int getPush_is_refuse() {
        return push_is_refuse;
    }

    public int getSection() {
        return section;
    }

    /**
     * Returns the separate time field, not alarm_time; the constructor never sets it, so it is
     * null until setTime is called.
     */
    @Override
    public String getTime() {
        return time;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setAlarm_big_img(String alarm_big_img) {
        this.alarm_big_img = alarm_big_img;
    }

    public void setAlarm_event(int alarm_event) {
        this.alarm_event = alarm_event;
    }

    public void setAlarm_id(String alarm_id) {
        this.alarm_id = alarm_id;
    }

    public void setAlarm_info(String alarm_info) {
        this.alarm_info = alarm_info;
    }

    public void setAlarm_small_img(String alarm_small_img) {
        this.alarm_small_img = alarm_small_img;
    }

    public void setAlarm_state(int alarm_state) {
        this.alarm_state = alarm_state;
    }

    public void setAlarm_time(String alarm_time) {
        this.alarm_time = alarm_time;
    }

    public void setDev_chanNo(int dev_chanNo) {
        this.dev_chanNo = dev_chanNo;
    }

    public void setDev_id(String dev_id) {
        this.dev_id = dev_id;
    }

    public void setDev_name(String dev_name) {
        this.dev_name = dev_name;
    }

    public void setDev_parent_name(String dev_parent_name) {
        this.dev_parent_name = dev_parent_name;
    }

    public void setPush_is_refuse(int push_is_refuse) {
        this.push_is_refuse = push_is_refuse;
    }

    public void setSection(int section) {
        this.section = section;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }
}
