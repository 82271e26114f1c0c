/*
 * Stand-in for the camera SDK (not the vendor's code): written from the app's calls; the devices it
 * reaches are com.Player.sim.SimDevice.
 */
package com.video.h264;

import java.io.ByteArrayOutputStream;

/**
 * The player's display side: the play time shown, and the recorder that takes the audio frames.
 */
public class DecodeDisplay {
    public Mp4Make mp4make;
    public volatile int currentPlayTime;
    /** When the video started, 0 while there is none. */
    volatile long videoStartedAt;

    /** The video's play time in ms, the clock of the audio frames' PTS too; -1 with no video. */
    public int GetVideoPTS() {
        long start = videoStartedAt;
        return start == 0 ? -1 : (int) (System.currentTimeMillis() - start);
    }

    public void setVideoStartedAt(long millis) {
        videoStartedAt = millis;
    }

    public void SetCurrentPlayTime(int time) {
        currentPlayTime = time;
    }

    /**
     * Collects the audio frames written while a recording runs.
     */
    public static class Mp4Make {
        public int audioType;
        public int sampleRate;
        public final ByteArrayOutputStream audio = new ByteArrayOutputStream();

        public void initAudioParam(int type, int rate, int len) {
            audioType = type;
            sampleRate = rate;
        }

        public synchronized void writeaudioframe(byte[] frame, int pts) {
            audio.write(frame, 0, frame.length);
        }
    }
}
