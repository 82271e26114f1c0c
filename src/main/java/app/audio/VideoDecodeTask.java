/*
 * Polls DecodeDisplay every 40 ms for the current video timestamp and writes it into the shared
 * PlaybackState, which other threads read. The loop ends when GetVideoPTS returns a negative
 * value, and the time is then reset to 0.
 */
package app.audio;

import app.device.PreviewController;

import com.video.h264.DecodeDisplay;

/**
 * Follows the video while it plays, publishing its play time so that AudioDecoder can drop audio
 * that has fallen behind it.
 */
public class VideoDecodeTask extends Thread {

    private final DecodeDisplay display;
    private final PreviewController.PlaybackState state;

    public VideoDecodeTask(DecodeDisplay display, PreviewController.PlaybackState state) {
        this.display = display;
        this.state = state;
    }

    @Override
    public void run() {
        int pts;
        while ((pts = display.GetVideoPTS()) >= 0) {
            state.setVideoTime(pts);
            try {
                Thread.sleep(40);
            } catch (InterruptedException e) {
                // An interrupt ends the thread without that reset, so the last time stays in
                // state.
                return;
            }
        }
        state.setVideoTime(0);
    }
}
