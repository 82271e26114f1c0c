/*
 * Holds per-channel state, lock and talk flags for one device, decoded from a hex string stored
 * under "dci2_" plus the device uid. load reads that string and the constructor either parses it
 * or falls back to defaults derived from DeviceAbility. Query methods treat a missing map or a
 * missing channel entry as on, enabled or set. save writes back only the raw bytes last parsed,
 * not the maps.
 */
package com.taltalia.bell.entity;

import com.taltalia.bell.utils.AccountManager;
import com.taltalia.bell.utils.ByteBitUtil;
import com.taltalia.bell.utils.HexCodec;
import com.taltalia.bell.utils.Logger;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class DeviceChannelsInfo {
    private Map<Integer, Boolean> channelsState = null;
    private Map<Integer, Byte> channelsLockState = null;
    private Map<Integer, Boolean> channelsTalkState = null;
    private String uid = null;
    private byte[] data;

    /*
    * 0 总共的通道数量
    * 1 实事通道数量
    * 2 cctv通道数量
    *
    * state: 1字节=8bit; 总共接入xx通道就使用(int)((xx+7)/8)字节
    * */
    private int deviceSumNum = 0;
    private int deviceCameraNum = 0;
    private int deviceCctvNum = 0;
    private int userCctvNum = 0;
    private int userCameraNum = 0;

    /**
     * A null or "0" string goes straight to defaults; a string that fails to decode is passed on
     * as null, which parseData also turns into defaults.
     */
    private DeviceChannelsInfo(String uid, String info) {
        this.uid = uid;

        if (info == null || info.equals("0")) {
            initEmptyData();
        } else {
            try {
                parseData(HexCodec.decode(info));
            } catch (Exception e) {
                Logger.error(e.toString());
                parseData(null);
            }
        }
    }

    public static DeviceChannelsInfo load(String uid) {
        Logger.debug("GetInfo: " + uid);
        return new DeviceChannelsInfo(uid, AccountManager.getInstance().getString("dci2_" + uid));
    }

    /**
     * Sets the camera count only while it is still zero: 2 if ability1 bit 2 is set, otherwise 1.
     * Channels 1 to 4 get talk enabled and lock byte 3. Channels 5 to 8 take their talk flag and
     * lock byte from ability2 bits 1 and 0. channelsState is left untouched.
     */
    private void initEmptyData() {
        Logger.debug("initEmptyData");
        DeviceAbility ability = AccountManager.getInstance().getDeviceAbility(uid);
        if (deviceCameraNum == 0) {
            deviceCameraNum = ability.isAbility1Bit2() ? 2 : 1;
            deviceSumNum = deviceCameraNum;
        }

        channelsTalkState = new HashMap<>();
        channelsLockState = new HashMap<>();
        for (int i = 1; i <= 8; i++) {
            if (i <= 4) {
                channelsTalkState.put(i, true);
                channelsLockState.put(i, (byte) 3);
            } else {
                channelsTalkState.put(i, ability.isAbility2Bit1());
                channelsLockState.put(i, (byte) (ability.isAbility2Bit0() ? 3 : 0));
            }
        }
    }

    public int getDeviceCctvNum() {
        return deviceCctvNum;
    }

    /**
     * A missing map or channel counts as enabled, so channels beyond the decoded range report
     * true.
     */
    public boolean isChannelTalkEnabled(int channelNum) {
        return channelsTalkState == null || channelsTalkState.get(channelNum) == null || channelsTalkState.get(channelNum);
    }

    public void save() {
        Logger.debug("save: " + this.toString());
        AccountManager.getInstance().putString("dci2_" + this.uid, HexCodec.encode(this.data));
    }

    /**
     * Equality compares only the raw data bytes, so two objects built from the same stored string
     * are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof DeviceChannelsInfo)) return false;
        DeviceChannelsInfo objId = (DeviceChannelsInfo) o;
        return Arrays.equals(this.data, objId.data);
    }

    @Override
    public String toString() {
        return "DeviceChannelsInfo{" +
            "data=" + Arrays.toString(data) +
            ", channelsState=" + channelsState +
            ", channelsLockState=" + channelsLockState +
            ", channelsTalkState=" + channelsTalkState +
            ", uid='" + uid + '\'' +
            ", deviceSumNum=" + deviceSumNum +
            ", deviceCameraNum=" + deviceCameraNum +
            ", deviceCctvNum=" + deviceCctvNum +
            ", userCctvNum=" + userCctvNum +
            ", userCameraNum=" + userCameraNum +
            '}';
    }

    public boolean isChannelStateOn(int channelNum) {
        return channelsState == null || channelsState.get(channelNum) == null || channelsState.get(channelNum);
    }

    /**
     * Sums the camera and cctv counts rather than returning deviceSumNum.
     */
    public int getTotalChannelNum() {
        return deviceCameraNum + deviceCctvNum;
    }

    public int getDeviceCameraNum() {
        return deviceCameraNum;
    }

    public boolean isChannelLockBitSet(int channelNum, int lockBit) {
        // lockBit is 1-based: lockBit 1 reads element 0 of the bit array of the stored lock byte.
        return channelsLockState == null || channelsLockState.get(channelNum) == null || ByteBitUtil.toBitArray(channelsLockState.get(channelNum))[lockBit - 1] == 1;
    }

    /*/
     * 映射关系为: 第一个实时视频通道+n ->cctv 通道 1
     *            第二个实时视频通道+n ->cctv 通道 2
     *           以此类推.
     * */
    public int mapChannelNo(int channelNo) {
        // With cameras 2 and cctv 0: channel 1 maps to 2, and channel 2 maps to 3, which exceeds
        // 2, so it wraps to 1.
        if (deviceCctvNum == 0) { //没有 cctv 通道
            channelNo++;
            return channelNo > deviceCameraNum ? 1 : channelNo;
        }
        // With cameras 2 and cctv 2: channel 1 maps to 3 and channel 2 to 4; channel 3 maps to 2,
        // and channel 4 gives 3, which exceeds 2, so it returns 1.
        if (channelNo <= deviceCameraNum) {
            channelNo += deviceCameraNum;
            return (channelNo <= deviceCameraNum + deviceCctvNum) ? channelNo : 1;
        } else {
            channelNo = channelNo - deviceCameraNum + 1;
            return channelNo <= deviceCctvNum ? channelNo : 1;
        }
    }

    /**
     * Layout: total, camera and cctv counts in bytes 0 to 2, then (total+7)/8 state bytes, total
     * lock bytes, and (total+7)/8 talk bytes. Input shorter than 3 bytes leaves data unchanged.
     */
    public void parseData(byte[] bytes) {
        if (bytes == null || bytes.length < 3) {
            initEmptyData();
            return;
        }

        this.data = bytes;

        deviceSumNum = bytes[0];
        deviceCameraNum = bytes[1];
        deviceCctvNum = bytes[2];
        // For example, a total of 10 channels needs (10+7)/8 = 2 state bytes.
        int stateBytes = (deviceSumNum + 7) / 8;
        // 当前解析到的位置
        int offset = 3;

        int bitIndex;
        byte[] bits;
        if (!(bytes.length < 3 + stateBytes)) {
            channelsState = new HashMap<>(deviceSumNum);
            for (int i = 0; i < stateBytes; i++) {
                bits = ByteBitUtil.toBitArray(bytes[3 + i]);
                for (int j = 0; j < bits.length; j++) {
                    // The low four bit positions of byte i map to channels i*4+1 to i*4+4, and the
                    // high four are shifted by the camera count; with 4 cameras, byte 0 covers
                    // channels 1 to 8.
                    if (j < 4) {
                        bitIndex = i * 4 + 1 + j;
                    } else {
                        bitIndex = i * 4 + deviceCameraNum + 1 + (j - 4);
                    }
                    channelsState.put(bitIndex, bits[j] == 1);
                }
            }
            // offset moves past the state bytes only if they were present; otherwise the lock
            // bytes are read starting at offset 3.
            offset = 3 + stateBytes;
        }

        if (!(bytes.length < (offset + deviceSumNum))) {
            channelsLockState = new HashMap<>(deviceSumNum);
            for (int i = 0; i < deviceSumNum; i++) {
                channelsLockState.put(i + 1, bytes[i + offset]);
            }
            offset += deviceSumNum;
        } else
            initEmptyData();

        int talkBytes = (deviceSumNum + 7) / 8;
        if (bytes.length < (offset + talkBytes)) {
            // Input cut off before the talk bytes keeps whatever talk map was already set, either
            // defaults or null.
            return;
        }

        channelsTalkState = new HashMap<>();
        for (int i = 0; i < talkBytes; i++) {
            bits = ByteBitUtil.toBitArray(bytes[offset + i]);
            for (int j = 0; j < bits.length; j++) {
                if (j < 4) {
                    bitIndex = i * 4 + 1 + j;
                } else {
                    bitIndex = i * 4 + deviceCameraNum + 1 + (j - 4);
                }
                channelsTalkState.put(bitIndex, bits[j] == 1);
            }
        }
    }
}
