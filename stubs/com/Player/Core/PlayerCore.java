/*
 * Stand-in for the camera SDK's player (not the vendor's code), written from the app's calls.
 * Live video (kind 1) and SD-card playback come from a com.Player.sim.SimDevice: the picture is a
 * plain solid-colour frame drawn into the given view, one colour per channel. Audio frames are
 * silent PCM. A snapshot writes the frame as a JPEG; a recording writes a small file (a "SIMV"
 * header with its length in ms, then the audio) that local playback (kind 0) opens again.
 */
package com.Player.Core;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.Player.Source.AudioDecodeListener;
import com.Player.Source.OnP2PDataListener;
import com.Player.Source.TDevNodeInfor;
import com.Player.Source.TMp4FileInfo;
import com.Player.Source.TSourceFrame;
import com.Player.Source.TVideoFile;
import com.Player.sim.SimDevice;
import com.video.h264.DecodeDisplay;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class PlayerCore {
    private static final int[] CHANNEL_COLOURS = {0xFF2E7D32, 0xFF1565C0, 0xFFEF6C00, 0xFF6A1B9A};
    private static final int PLAYBACK_COLOUR = 0xFF00838F;
    private static final int FRAME_MS = 20;
    private static final int PCM_FRAME_BYTES = 320;

    private static OnP2PDataListener p2pListener;

    public int audiotype = 2;
    public int RecordSamplingRate = 8000;
    public int PlayerSamplingRate = 8000;
    public volatile boolean PPTisover = true;
    public volatile boolean IsPPTaudio;
    public volatile boolean ThreadisTrue;
    public volatile boolean IsPausing;
    public volatile boolean voicePause;
    public volatile boolean DoublePPT;
    /** PCM bytes sent to the device by talk. */
    public volatile long pptBytesSent;

    private String source;
    private int kind;
    private ImageView view;
    private String albumPath;
    private String videoPath;
    private volatile int state;
    private SimDevice device;
    private int colour;
    private int totalMs;
    private long startedAt;
    private long pausedAt;
    private boolean audioOpen = true;
    private boolean audioDecoding;
    private AudioDecodeListener audioListener;
    private final DecodeDisplay display = new DecodeDisplay();
    private long nextAudioAt;
    private boolean recording;
    private long recordStartedAt;

    public PlayerCore(Context context) {
    }

    public PlayerCore(Context context, int mode) {
    }

    public static void setP2pPortDataCallback(OnP2PDataListener listener) {
        p2pListener = listener;
    }

    public void SetAlbumPath(String path) {
        albumPath = path;
    }

    public void SetVideoPath(String path) {
        videoPath = path;
    }

    public void SetPlayModel(int model) {
    }

    /**
     * src is a file path (kind 0) or a channel's connection parameters (kind 1).
     */
    public void InitParam(String src, int kind, ImageView view) {
        this.source = src;
        this.kind = kind;
        this.view = view;
    }

    public void setAudioDecodeListener(AudioDecodeListener listener) {
        audioListener = listener;
    }

    /**
     * Live video from the device, or a local recording.
     */
    public synchronized void Play() {
        if (kind == 0) {
            TMp4FileInfo info = GetMp4FileInfo(source);
            if (info == null) {
                state = -1;
                return;
            }
            totalMs = info.totaltime;
            colour = PLAYBACK_COLOUR;
            begin();
            return;
        }
        state = 1;
        TDevNodeInfor info = TDevNodeInfor.changeToTDevNodeInfor(source, 0);
        if (info == null) {
            state = -111;
            return;
        }
        int status = SimDevice.check(info.pDevId, info.pDevUser, info.pDevPwd);
        if (status != 0) {
            state = status;
            return;
        }
        device = SimDevice.find(info.pDevId);
        if (info.iChNo >= device.channels()) {
            state = -138;
            return;
        }
        colour = CHANNEL_COLOURS[info.iChNo % CHANNEL_COLOURS.length];
        totalMs = 0;
        begin();
        if (p2pListener != null) {
            // The device tells its audio type: PCM.
            p2pListener.callBackDataEx(2, 0, new byte[]{1, 2}, 2);
        }
        if (audioListener != null) {
            audioListener.startVideoDecode(display);
        }
    }

    /**
     * One recording from the device's SD card.
     */
    public synchronized void Play(TVideoFile file) {
        TDevNodeInfor info = TDevNodeInfor.changeToTDevNodeInfor(source, 0);
        int status = info == null ? -111 : SimDevice.check(info.pDevId, info.pDevUser, info.pDevPwd);
        if (status != 0) {
            state = status;
            return;
        }
        device = SimDevice.find(info.pDevId);
        totalMs = seconds(file) * 1000;
        colour = PLAYBACK_COLOUR;
        begin();
    }

    private static int seconds(TVideoFile f) {
        long start = new Date(f.syear - 1900, f.smonth - 1, f.sday, f.shour, f.sminute, f.ssecond).getTime();
        long end = new Date(f.eyear - 1900, f.emonth - 1, f.eday, f.ehour, f.eminute, f.esecond).getTime();
        return (int) Math.max(0, (end - start) / 1000);
    }

    private void begin() {
        state = 2;
        ThreadisTrue = true;
        IsPausing = false;
        startedAt = System.currentTimeMillis();
        pausedAt = 0;
        nextAudioAt = startedAt;
        display.setVideoStartedAt(startedAt);
        final Bitmap frame = frame();
        if (view != null) {
            view.post(() -> view.setImageBitmap(frame));
        }
    }

    private Bitmap frame() {
        Bitmap bitmap = Bitmap.createBitmap(320, 180, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(colour);
        return bitmap;
    }

    public int PlayCoreGetCameraPlayerState() {
        if (state == 2 && device != null && !device.online) {
            state = SimDevice.ERR_OFFLINE;
        }
        return state;
    }

    /** 1 while audio frames can be taken. */
    public int GetPlayerState() {
        return state == 2 && audioOpen ? 1 : 0;
    }

    /** kbit/s. */
    public int GetFrameBitRate() {
        if (state != 2 || device == null) {
            return 0;
        }
        return device.frameMode == 0 ? 1024 : device.frameMode == 1 ? 256 : 32;
    }

    public synchronized void Pause() {
        if (state == 2 && !IsPausing) {
            IsPausing = true;
            pausedAt = System.currentTimeMillis();
        }
    }

    public synchronized void Resume() {
        if (IsPausing) {
            startedAt += System.currentTimeMillis() - pausedAt;
            IsPausing = false;
        }
    }

    public synchronized void Stop() {
        if (recording) {
            SetSnapVideo(false);
        }
        state = 0;
        display.setVideoStartedAt(0);
        ThreadisTrue = false;
        IsPPTaudio = false;
        audioDecoding = false;
    }

    public synchronized void Realse() {
        Stop();
        device = null;
    }

    /** Milliseconds played. */
    public int GetCurrentPlayTime_Int() {
        if (state != 2) {
            return 0;
        }
        long now = IsPausing ? pausedAt : System.currentTimeMillis();
        long played = now - startedAt;
        return (int) (totalMs > 0 ? Math.min(played, totalMs) : played);
    }

    public int GetFileAllTime_Int() {
        return totalMs;
    }

    /** Moves to sec seconds from the start. */
    public synchronized void SeekFilePos(int sec, int direction) {
        long now = IsPausing ? pausedAt : System.currentTimeMillis();
        startedAt = now - sec * 1000L;
    }

    public TMp4FileInfo GetMp4FileInfo(String path) {
        try (BufferedReader in = new BufferedReader(new FileReader(path))) {
            String[] header = in.readLine().split(" ");
            if (!"SIMV".equals(header[0])) {
                return null;
            }
            TMp4FileInfo info = new TMp4FileInfo();
            info.totaltime = Integer.parseInt(header[1]);
            return info;
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    public synchronized void OpenAudio() {
        audioOpen = true;
        voicePause = false;
        if (!audioDecoding && audioListener != null && state == 2) {
            audioDecoding = true;
            audioListener.StartAudioDecode(this, display);
        }
    }

    public synchronized void CloseAudio() {
        audioOpen = false;
        voicePause = true;
    }

    public boolean GetOpenLog() {
        return false;
    }

    public int GetAudioFrameLeft() {
        return System.currentTimeMillis() >= nextAudioAt ? 1 : 0;
    }

    /**
     * A 20 ms silent PCM frame when one is due, else null.
     */
    public TSourceFrame GetNextAudioFrame() {
        long now = System.currentTimeMillis();
        if (now < nextAudioAt) {
            return null;
        }
        nextAudioAt += FRAME_MS;
        TSourceFrame frame = new TSourceFrame();
        frame.iData = new byte[PCM_FRAME_BYTES];
        frame.iLen = PCM_FRAME_BYTES;
        frame.iAudioSampleRate = PlayerSamplingRate;
        frame.EncodeType = audiotype;
        frame.iPTS = (int) (nextAudioAt - FRAME_MS - startedAt);
        return frame;
    }

    // ---- talk

    /** true: full duplex. */
    public void SetPPtMode(boolean fullDuplex) {
        DoublePPT = fullDuplex;
    }

    public synchronized void StartPPTAudioEx() {
        if (state != 2 || IsPPTaudio) {
            return;
        }
        IsPPTaudio = true;
        if (audioListener != null) {
            audioListener.StartTalk(this);
        }
    }

    public synchronized void StopPPTAudio() {
        IsPPTaudio = false;
    }

    /** flag 0 PCM, 1 AAC. */
    public void SendPPTAudio(ByteBuffer data, int len, int flag) {
        if (IsPPTaudio && state == 2) {
            pptBytesSent += len;
        }
    }

    // ---- commands, snapshots, recordings

    public byte[] CallCustomFunc(int cmd, byte[] data) {
        SimDevice d = device;
        return state == 2 && d != null ? d.handle(cmd, data) : null;
    }

    /** Writes the current frame as a JPEG into the album path. */
    public void SetSnapPicture(boolean snap) {
        if (!snap || state != 2 || albumPath == null) {
            return;
        }
        File dir = new File(albumPath);
        dir.mkdirs();
        File file = new File(dir, stamp() + ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            frame().compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            file.delete();
        }
    }

    public boolean GetIsSnapVideo() {
        return recording;
    }

    public void SetVideorecordtime(int seconds, boolean limit) {
    }

    /** true starts a recording into the video path; false ends it and writes the file. */
    public synchronized void SetSnapVideo(boolean on) {
        if (on && !recording && state == 2 && videoPath != null) {
            recording = true;
            recordStartedAt = System.currentTimeMillis();
            display.mp4make = new DecodeDisplay.Mp4Make();
        } else if (!on && recording) {
            recording = false;
            File dir = new File(videoPath);
            dir.mkdirs();
            File file = new File(dir, stamp() + ".mp4");
            try (OutputStream out = new FileOutputStream(file)) {
                out.write(("SIMV " + (System.currentTimeMillis() - recordStartedAt) + "\n").getBytes());
                display.mp4make.audio.writeTo(out);
            } catch (IOException e) {
                file.delete();
            }
            display.mp4make = null;
        }
    }

    private static String stamp() {
        return new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US).format(new Date());
    }
}
