/*
 * Drives live preview of one device through a single shared PlayerCore, covering preview start and
 * stop, the audio track, push-to-talk, recording and snapshots. Each switch stores the latest
 * request in SyncFlags and is denied while an opposite switch is still pending; otherwise it runs
 * the player call on a background executor. When that call finishes, any request that arrived
 * meanwhile is replayed. Player events and a 500 ms polling loop reach the UI only as Handler
 * messages, which PlayerHandler turns into PlayerCallback calls. initPlayer and setCallback must
 * come before any switch, because the switch paths call the player and listener directly.
 */
package app.device;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import app.audio.AudioDecoder;
import app.audio.AudioRecorder;
import app.audio.VideoDecodeTask;
import app.config.SyncFlags;

import com.Player.Core.PlayerCore;
import com.Player.Source.AudioDecodeListener;
import com.Player.Source.OnP2PDataListener;
import com.taltalia.bell.app.BellApplication;
import com.taltalia.bell.entity.PlayNode;
import com.taltalia.bell.utils.Logger;
import com.taltalia.bell.utils.PlaybackPool;
import com.taltalia.bell.utils.SingleThreadExecutor;
import com.video.h264.DecodeDisplay;

import java.lang.ref.WeakReference;
import java.util.Arrays;

public class PreviewController {

    /**
     * One instance per audio decode listener is handed to both the AudioDecoder and the
     * VideoDecodeTask that listener starts, and every accessor synchronizes on it, so a read never
     * overlaps a write.
     */
    public class PlaybackState {
        volatile int audioTime = 0;
        volatile int videoTime = 0;

        public synchronized void setAudioTime(int time) {
            this.audioTime = time;
        }

        public synchronized void setVideoTime(int time) {
            this.videoTime = time;
        }

        public synchronized int getAudioTime() {
            return audioTime;
        }

        public synchronized int getVideoTime() {
            return videoTime;
        }
    }

    /**
     * Created eagerly during class initialization, so the Handler built in the constructor is tied
     * to the looper of the thread that first initializes this class.
     */
    private static PreviewController instance = new PreviewController();

    private PlayerHandler handler;

    private PlayerCallback listener;

    private Thread playThread;

    /**
     * Written by preview start and stopPlayback and read by the polling loop on a pool thread; it
     * is volatile, so the loop sees a stop on its next check.
     */
    private volatile boolean running;

    /**
     * Set when a preview starts and cleared by the polling loop the first time it sees state 2, so
     * message 8 is sent once per start.
     */
    private boolean readyPending;

    private PlayNode playNode;
    /**
     * Null until initPlayer runs; the switch, record and snapshot paths use it directly.
     */
    public PlayerCore player;

    private static class PlayerHandler extends Handler {

        /**
         * The handler holds the controller only weakly, and a message that arrives after the
         * controller is gone is dropped.
         */
        private final WeakReference<PreviewController> owner;

        private PlayerHandler(PreviewController controller) {
            owner = new WeakReference<>(controller);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            PreviewController controller = owner.get();
            if (controller == null) {
                return;
            }
            // Every case except 8, 13 and 20 only forwards to listener, so setCallback must have
            // run before the first message arrives.
            switch (msg.what) {
                case 0:
                    controller.listener.onPreviewStart();
                    break;
                case 1:
                    controller.listener.onPreviewStop();
                    break;
                case 2:
                    controller.listener.onTrackOpened();
                    break;
                case 3:
                    controller.listener.onTrackClosed();
                    break;
                case 4:
                    controller.listener.onBitRateChanged(msg.arg1);
                    break;
                case 5:
                    controller.listener.onPlayStateChanged(msg.arg1);
                    break;
                case 6:
                    controller.listener.onTalkStart();
                    break;
                case 7:
                    controller.listener.onTalkStop();
                    break;
                // The polling loop posts 8 500 ms after it first sees state 2; if playback has
                // stopped by then it is ignored, otherwise it reports readiness and schedules 13
                // one second later.
                case 8:
                    if (!controller.isPlaying()) {
                        return;
                    }
                    controller.listener.onPlaybackReady();
                    controller.handler.sendEmptyMessageDelayed(13, 1000L);
                    break;
                // A preview stop posts 20 when it finds a start request waiting, and this retries
                // the start on the handler's thread.
                case 20:
                    controller.switchPreview(true);
                    break;
                case 9:
                    controller.listener.onP2pFlag(msg.arg1);
                    break;
                case 10:
                    controller.listener.onRecordStart();
                    break;
                case 11:
                    controller.listener.onRecordStop();
                    break;
                case 12:
                    controller.listener.onAudioTypeChanged(msg.arg1);
                    break;
                // Takes a channel thumbnail into the thumbnail root plus the node's umid plus "/".
                // The album path is set before the snap flag, so the picture goes to that
                // directory.
                case 13:
                    if (controller.isPlaying()) {
                        String thumbPath = BellApplication.thumbnailPath
                                + controller.playNode.umid + "/";
                        Logger.debug("imageDirForChannelImg: " + thumbPath);
                        controller.player.SetAlbumPath(thumbPath);
                        controller.player.SetSnapPicture(true);
                    }
                    break;
            }
        }
    }

    /**
     * Starts at -1, so the first polled state is logged unless the player itself reports -1.
     */
    private int lastPlayState;

    private PreviewController() {
        running = false;
        readyPending = true;
        lastPlayState = -1;
        handler = new PlayerHandler(this);
        // The Thread object is handed to the pool as a plain Runnable, so its loop runs on a pool
        // thread, and the same object serves every preview start.
        playThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // The loop polls every 500 ms until stopPlayback clears running, and it also ends
                // if player is null.
                while (running && player != null) {
                    int bitRate = player.GetFrameBitRate();
                    int playState = player.PlayCoreGetCameraPlayerState();
                    if (lastPlayState != playState) {
                        Logger.debug("play state = " + playState);
                    }
                    lastPlayState = playState;
                    if (isPlaying() && readyPending) {
                        readyPending = false;
                        handler.sendEmptyMessageDelayed(8, 500);
                    }
                    // State 2 means playing, so message 5 is sent on every poll in any other
                    // state, while message 4 carries the bit rate on every poll.
                    if (playState != 2) {
                        Message msg = handler.obtainMessage(5, playState, 0);
                        handler.sendMessage(msg);
                    }
                    Message msg = handler.obtainMessage(4, bitRate, 0);
                    handler.sendMessage(msg);
                    try {
                        Thread.sleep(500L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    public static PreviewController getInstance() {
        return instance;
    }

    /**
     * running is set before the loop is submitted, so the loop's first check passes.
     */
    private void startPlaybackThread() {
        running = true;
        PlaybackPool.getInstance().getExecutor().execute(playThread);
    }

    private void applyTalk(boolean turnOn) {
        if (turnOn) {
            Logger.debug("open talk start");
            // audiotype can have been set to 5 or 2 by the type 1 P2P data handled in initPlayer.
            Logger.debug("audio type = " + player.audiotype);
            player.StartPPTAudioEx();
            handler.sendEmptyMessage(6);
            Logger.debug("open talk end");
            SyncFlags.setTalkOpen(true);
            // Talk request 13 means a talk close came in while opening, and it is applied at once on
            // this thread.
            if (SyncFlags.getTalkRequest() == 13) {
                switchTalk(false, true);
            }
        } else {
            player.StopPPTAudio();
            handler.sendEmptyMessage(7);
            Logger.debug("close talk end");
            SyncFlags.setTalkOpen(false);
            // Talk request 12 means a talk open came in while closing, and it is applied at once on this
            // thread.
            if (SyncFlags.getTalkRequest() == 12) {
                switchTalk(true, true);
            }
        }
    }

    public void switchTrack(boolean turnOn, boolean immediate) {
        switchTrackNow(turnOn, immediate, false);
    }

    public void setTalk(boolean turnOn) {
        switchTalk(turnOn, false);
    }

    private void switchTrackNow(boolean turnOn, boolean immediate, boolean forceAudio) {
        Logger.debug("track switch: " + turnOn + " " + immediate);
        // The track request records the latest request (14 open, 15 close) even when it is
        // denied.
        SyncFlags.setTrackRequest(turnOn ? 14 : 15);
        // Example: an open is queued (code 14, requested on, open off) and then a close arrives.
        // Code 15 is stored, but requested differs from open, so the close is denied; when
        // applyTrack finishes the open, it sees 15 and replays the close.
        if (isDenied(turnOn, SyncFlags.isTrackRequested(), SyncFlags.isTrackOpen())) {
            return;
        }
        SyncFlags.setTrackRequested(turnOn);
        // forceAudio runs applyTrack on the calling thread; applyTrack passes true when it replays
        // a request, because it is already running on the executor.
        if (forceAudio) {
            applyTrack(turnOn, immediate);
        } else {
            SingleThreadExecutor.getInstance().getExecutor().execute(() -> applyTrack(turnOn, immediate));
        }
    }

    public void switchPreview(final boolean turnOn) {
        Logger.debug("preview switch: " + turnOn);
        SyncFlags.setPreviewRequest(turnOn ? 10 : 11);
        if (isDenied(turnOn, SyncFlags.isPreviewRequested(), SyncFlags.isPreviewStarted())) {
            return;
        }
        SyncFlags.setPreviewRequested(turnOn);
        // On stop, talk and the track are closed first, and both are submitted to the executor
        // before the stop task below. The track is closed with immediate set, so only its flag and
        // message 3 change before the player is stopped and released.
        if (!turnOn) {
            setTalk(false);
            switchTrack(false, true);
        }
        SingleThreadExecutor.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                synchronized (this) {
                    if (turnOn) {
                        Logger.debug("start preview start");
                        startPlaybackThread();
                        readyPending = true;
                        player.Play();
                        handler.sendEmptyMessage(0);
                        SyncFlags.setPreviewStarted(true);
                        Logger.debug("start preview end");
                    } else {
                        Logger.debug("stop preview start");
                        // This stops the polling loop before the player is released, and removes
                        // every pending message, including 8 and 13, so 1 and 20 are sent after it.
                        stopPlayback();
                        player.Stop();
                        player.Realse();
                        SyncFlags.setPreviewStarted(false);
                        handler.sendEmptyMessage(1);
                        Logger.debug("stop preview end");
                        // A preview request still at 10 means a start was requested while this stop
                        // ran.
                        if (SyncFlags.getPreviewRequest() == 10) {
                            Logger.debug("replay...");
                            // Example: a start that arrives while a stop is pending stores 10 but
                            // is denied (requested off, started on); once started is false, 20
                            // replays switchPreview(true), which then passes isDenied.
                            handler.sendEmptyMessage(20);
                        }
                    }
                }
            }
        });
    }

    private void applyTrack(boolean turnOn, boolean immediate) {
        if (turnOn) {
            Logger.debug("open track start");
            SyncFlags.setTrackRequested(true);
            player.OpenAudio();
            handler.sendEmptyMessage(2);
            SyncFlags.setTrackOpen(true);
            Logger.debug("open track end");
            // Track request 15 means a close came in while opening, and it is applied at once on this
            // thread.
            if (SyncFlags.getTrackRequest() == 15) {
                switchTrackNow(false, false, true);
            }
        } else {
            // An immediate close skips CloseAudio, so only the flag and message 3 change.
            if (!immediate) {
                player.CloseAudio();
            }
            handler.sendEmptyMessage(3);
            SyncFlags.setTrackOpen(false);
            Logger.debug("close track end");
            // Track request 14 means an open came in while closing, and it is applied at once on this
            // thread.
            if (SyncFlags.getTrackRequest() == 14) {
                switchTrackNow(true, false, true);
            }
        }
    }

    public void setCallback(PlayerCallback callback) {
        this.listener = callback;
    }

    /**
     * The toggle follows the player's own recording state, so successive calls alternate between
     * start and stop, and each change is reported as message 10 or 11.
     */
    public void toggleVideoRecord(String filePath) {
        if (player.GetIsSnapVideo()) {
            player.SetSnapVideo(false);
            handler.sendEmptyMessage(11);
        } else {
            player.SetVideoPath(filePath);
            player.SetSnapVideo(true);
            player.SetVideorecordtime(1200, true);
            handler.sendEmptyMessage(10);
        }
    }

    public void takeSnapshot(String outputDir) {
        player.SetAlbumPath(outputDir);
        player.SetSnapPicture(true);
    }

    private void switchTalk(final boolean turnOn, boolean immediate) {
        Logger.debug("talkSwitch: " + turnOn);
        // The talk request holds the latest request (12 on, 13 off).
        SyncFlags.setTalkRequest(turnOn ? 12 : 13);
        if (isDenied(turnOn, SyncFlags.isTalkRequested(), SyncFlags.isTalkOpen())) {
            return;
        }
        SyncFlags.setTalkRequested(turnOn);
        // immediate runs applyTalk on the calling thread; applyTalk passes true when it replays a
        // request, because it is already running on the executor.
        if (immediate) {
            applyTalk(turnOn);
        } else {
            SingleThreadExecutor.getInstance().getExecutor().execute(() -> applyTalk(turnOn));
        }
    }

    public void stopPlayback() {
        // The loop sees running as false only after its current sleep, so one more poll can finish
        // up to 500 ms after this returns.
        handler.removeCallbacksAndMessages(null);
        running = false;
    }

    public void setPptModeAndTalk(boolean enabled) {
        player.SetPPtMode(enabled);
        // The toggle follows the requested flag rather than the open one. While an open is still
        // pending, this asks for a close, which is denied for now but stored as 13 and replayed
        // when the open finishes.
        if (SyncFlags.isTalkRequested()) {
            setTalk(false);
        } else {
            setTalk(true);
        }
    }

    public void initPlayer(Context context, PlayNode node, ImageView videoView) {
        playNode = node;
        // PlayerCore and the static P2P data callback are created only on the first call; later
        // calls keep both, store the new node and pass the new connection parameters to the
        // player.
        if (player == null) {
            player = new PlayerCore(context);
            PlayerCore.setP2pPortDataCallback(new OnP2PDataListener() {

                @Override
                public void callBackData(long length, int arg1, long arg2, int arg3) {
                }

                @Override
                public void callBackDataEx(long length, int type, byte[] data, int size) {
                    if (data != null && data.length >= 1) {
                        Logger.debug("callBackData:" + Arrays.toString(data) + ",length: " + length
                                + " : " + type + " " + size);
                        // the first byte tells what kind of data follows
                        switch (data[0]) {
                            case 0:
                                // Type 0 forwards the second byte as message 9's flag, or 0 when
                                // the packet has only one byte.
                                byte secondByte = data.length > 1 ? data[1] : 0;
                                Message msg = handler.obtainMessage(9, secondByte, 0);
                                handler.sendMessage(msg);
                                break;

                            case 1:
                                // Type 1 sets the talk audio type: a second byte of 1 gives 5, 2
                                // gives 2, and any other value leaves the type unchanged.
                                if (data.length >= 2) {
                                    switch (data[1]) {
                                        case 1:
                                            player.audiotype = 5;
                                            break;
                                        case 2:
                                            player.audiotype = 2;
                                            break;
                                    }
                                }
                                break;

                            case 2:
                                if (data.length >= 2) {
                                    // Type 2 forwards the second byte as the new audio type in
                                    // message 12, so the listener hears of it on the handler's
                                    // thread.
                                    Message audioMsg = handler.obtainMessage(12, data[1], 0);
                                    handler.sendMessage(audioMsg);
                                }
                                break;
                        }
                    } else {
                        Logger.debug("callBackData is Null " + length);
                    }
                }
            });
        }
        Logger.debug("preparePreview: " + node.connecParams);
        player.InitParam(node.connecParams, 1, videoView);
        player.SetPPtMode(false);
    }

    public void setPptMode(boolean mode) {
        player.SetPPtMode(mode);
    }

    /**
     * State 2 is the playing state used throughout this class, and this call needs initPlayer to
     * have run.
     */
    public boolean isPlaying() {
        return player.PlayCoreGetCameraPlayerState() == 2;
    }

    /**
     * Each callback starts a new decoder or recorder; the audio and video decoders share the one
     * PlaybackState made with this listener, and every AudioRecorder gets the same aecmDelay.
     */
    public void setAudioDecodeListener(int aecmDelay) {
        player.setAudioDecodeListener(new AudioDecodeListener() {
            PlaybackState state = new PlaybackState();

            @Override
            public void StartAudioDecode(PlayerCore core, DecodeDisplay decoder) {
                new AudioDecoder(core, decoder, state).start();
            }

            @Override
            public void StartTalk(PlayerCore core) {
                new AudioRecorder(core, aecmDelay).start();
            }

            @Override
            public void startVideoDecode(DecodeDisplay decoder) {
                new VideoDecodeTask(decoder, state).start();
            }
        });
    }

    // Denies a switch when the target is already requested or an earlier switch is still pending
    private boolean isDenied(boolean target, boolean requested, boolean applied) {
        // Example: target on, requested off, applied on means a stop is still pending, so the
        // call is denied.
        boolean outcome = requested ^ applied;
        // A switch is allowed only when requested equals applied and the target differs from them,
        // for example target on with requested and applied both off; asking again for the state
        // already requested is denied.
        if ((target && requested) || (!target && !requested)) {
            outcome = true;
        }
        if (outcome) {
            Logger.debug("process deny: target = " + target + " requested = " + requested + " applied = " + applied);
        }
        return outcome;
    }

    /**
     * Each method is called on the handler's thread, one for each message code in PlayerHandler.
     */
    public interface PlayerCallback {
        void onAudioTypeChanged(int audioType);

        void onBitRateChanged(int bitRate);

        void onP2pFlag(int flag);

        void onPlaybackReady();

        void onPlayStateChanged(int state);

        void onPreviewStart();

        void onPreviewStop();

        void onRecordStart();

        void onRecordStop();

        void onTalkStart();

        void onTalkStop();

        void onTrackClosed();

        void onTrackOpened();
    }
}
