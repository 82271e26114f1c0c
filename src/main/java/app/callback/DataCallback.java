/*
 * Callback contract receiving sequenced byte-array data and integer playback status.
 */
package app.callback;

public interface DataCallback {
    /**
     * 获取数据后会回调该方法
     */
    void onData(int sequence, byte[] data);

    /**
     * 设备播放数据状态
     */
    void onStatus(int status);
}
