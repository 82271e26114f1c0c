/*
 * Runs 16-bit mono audio at 8 kHz through native noise suppression (NS), echo cancellation (AECM)
 * and gain control (AGC), and can dump each stage's output through PcmRecorder. Callers pick the
 * stages with setModulesEnabled and call startModules to initialize them and open the dump. They
 * then feed each mic buffer to processAudio and each speaker buffer to bufferFarend, and finish
 * with stopModules. All state is static, so there is one pipeline per process. The same flags
 * drive start, processing and stop, so changing them in between would use or release modules that
 * were never initialized.
 */
package com.quavito;

import java.io.IOException;
import java.util.Arrays;

public class WebrtcAudio {
    /**
     * At 8000 Hz the AECM frameSize of 160 is 20 ms of audio, and the NS and AGC frames of 80 are
     * 10 ms each.
     */
    private static int sampleRate = 8000;
    private static short aecmDelay = 50;
    private static short frameSize = 160;
    private static boolean aecmEnabled;

    private static int nsFrameSize = 80;
    private static int nsMode = 2;
    private static boolean nsEnabled;

    private static int agcFrameSize = 80;
    private static int agcMinLevel = 0;
    private static int agcMaxLevel = 255;
    private static int agcLimiterEnable = 0;
    private static int agcTargetLevel = 1;
    private static int agcCompressionGainDb = 15;
    private static boolean agcEnabled;

    /**
     * The phone's echo delay in ms, which AECM uses from the next processAudio on.
     */
    public static void setAecmDelay(short delay) {
        aecmDelay = delay;
    }

    public static void setModulesEnabled(boolean aecm, boolean agc, boolean ns) {
        aecmEnabled = aecm;
        agcEnabled = agc;
        nsEnabled = ns;
    }

    static {
        // Loads the native library when the class initializes, so every native method below can
        // find it on its first call.
        System.loadLibrary("WebrtcAudio");

    }

    private static void initAecmModule() {
        CreateAecm();
        WebrtcLog.info("aecm create");
        WebrtcLog.info("aecm init : " + initAecm(sampleRate));
        WebrtcLog.info("aecm set config : " + AecmSetConfig());
    }

    /**
     * Splits x into whole 80-sample frames and denoises each one through a reused buffer. Samples
     * past the last whole frame stay zero in the result, so 170 input samples yield 160 processed
     * ones followed by 10 zeros.
     */
    private static short[] suppressNoise(short[] x) {
        if (x == null) {
            return null;
        }
        int frameCount = x.length / nsFrameSize;
        short[] out = new short[x.length];
        short[] tmpOut = new short[nsFrameSize];
        for (int i = 0; i < frameCount; i++) {
            short[] subArray = Arrays.copyOfRange(x, i * nsFrameSize, (i + 1) * nsFrameSize);
            nsProcessNoise(subArray, tmpOut);
            System.arraycopy(tmpOut, 0, out, i * nsFrameSize, nsFrameSize);
        }
        return out;
    }

    private static native void nsProcessNoise(short[] in, short[] out);

    private static native int initNs(int sampleRate, int mode);

    private static native void releaseNs();

    /**
     * Stage order: raw input, then NS into a separate array, then AECM, then AGC. AECM gets both
     * the raw mic data and the NS output, and writes its result back into audio_sample. Without
     * AECM, the NS output is copied back into audio_sample.
     */
    public static void processAudio(short[] audio_sample) throws IOException {
        // The raw input is dumped before any stage changes it.
        PcmRecorder.getInstance().writeStart(audio_sample);

        short[] audio_sample_ns = null;
        if (nsEnabled) {
            audio_sample_ns = suppressNoise(audio_sample);
            PcmRecorder.getInstance().writeNs(audio_sample_ns);
            // With AECM on, the NS output goes to AECM as a separate clean input instead of
            // replacing the raw mic data, which AECM also takes.
            if (!aecmEnabled) {
                System.arraycopy(audio_sample_ns, 0, audio_sample, 0, audio_sample_ns.length);
            }
        }

        if (aecmEnabled) {
            processEchoCancel(audio_sample, audio_sample_ns);
            PcmRecorder.getInstance().writeAecm(audio_sample);
        }

        if (agcEnabled) {
            // With NS on and AECM off, audio_sample already holds the NS output, so AGC runs in
            // place on the NS array and its result is copied back. Otherwise audio_sample holds
            // the AECM output or the raw input, and AGC works on it directly.
            if (nsEnabled == true && aecmEnabled == false) {
                processAgc(audio_sample_ns);
                if (audio_sample_ns != null) {
                    System.arraycopy(audio_sample_ns, 0, audio_sample, 0, audio_sample_ns.length);
                }
            } else {
                processAgc(audio_sample);
            }
            PcmRecorder.getInstance().writeAgc(audio_sample);
        }
    }

    public static void startModules() {
        if (aecmEnabled) {
            initAecmModule();
        }
        if (agcEnabled) {
            startAgc();
        }
        if (nsEnabled) {
            initNoiseSuppressor();
        }

        // The start stage is always dumped and the others follow the module flags. A failure to
        // open is only printed, and processing still runs.
        if (dumpEnabled) {
            PcmRecorder.getInstance().setDirectory(dumpDir);
            try {
                PcmRecorder.getInstance().open(true, aecmEnabled, nsEnabled, agcEnabled);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private static void releaseNoiseSuppressor() {
        releaseNs();
        WebrtcLog.info("ns free");

    }

    private static void initNoiseSuppressor() {
        int status = initNs(sampleRate, nsMode);
        WebrtcLog.info("ns init : " + status);
    }

    /**
     * Releases AGC, then AECM, then NS, and only then closes the dump files, which flushes any
     * buffered samples.
     */
    public static void stopModules() {
        if (agcEnabled) {
            releaseAgc();
        }
        if (aecmEnabled) {
            releaseAecm();
        }
        if (nsEnabled) {
            releaseNoiseSuppressor();
        }
        if (dumpEnabled) {
            try {
                PcmRecorder.getInstance().close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private static native int BufferFarend(short[] speakerData, int frameSize);

    private static native int AecmProcess(short[] nearend, short[] nearendClean, short[] out, short sampleCount, short delay);

    private static native void CreateAecm();

    private static native int initAecm(int sampleRate);

    private static native int AecmSetConfig();

    private static native int FreeAecm();

    private static int pushFarend(short[] farend) {
        int status = BufferFarend(farend, frameSize);
        WebrtcLog.debug("aecm buffer farend : " + status);
        return status;
    }

    /**
     * Always tells the native side frameSize (160) samples, whatever mic.length is; nsProcessed is
     * null when NS is off. The native output is copied back over mic.
     */
    private static int processEchoCancel(short[] mic, short[] nsProcessed) {
        short[] output = new short[mic.length];
        int status = AecmProcess(mic, nsProcessed, output, frameSize, aecmDelay);
        WebrtcLog.debug("aecm process : " + status);
        System.arraycopy(output, 0, mic, 0, output.length);
        return status;
    }

    private static int releaseAecm() {
        WebrtcLog.info("aecm free");
        return FreeAecm();
    }

    /**
     * Speaker samples reach the native far-end buffer only while AECM is on, always with a frame
     * size of 160.
     */
    public static void bufferFarend(short[] farend) {
        if (aecmEnabled) {
            pushFarend(farend);
        }
    }

    private static native int initAgc(int minLevel, int maxLevel, int maxGain);

    private static native int agcSetConfig(int targetLevel, int limiterEnable, int compressionGaindB);

    private static native int agcProcess(short[] samples, short[] outs, int sampleCount);

    private static native void releasesAgc();

    private static void releaseAgc() {
        releasesAgc();
        WebrtcLog.info("agc free");

    }

    /**
     * Processes whole 80-sample frames in place and returns the native status of the last frame.
     * Null input, or fewer than 80 samples, returns -1, and samples past the last whole frame pass
     * through unchanged.
     */
    private static int processAgc(short[] samples) {
        if (samples == null)
            return -1;
        int frameCount = samples.length / agcFrameSize;
        short[] tmpOut = new short[agcFrameSize];
        int status = -1;
        for (int i = 0; i < frameCount; i++) {
            short[] subArray = Arrays.copyOfRange(samples, i * agcFrameSize, (i + 1) * agcFrameSize);
            status = agcProcess(subArray, tmpOut, agcFrameSize);
            System.arraycopy(tmpOut, 0, samples, i * agcFrameSize, agcFrameSize);
            WebrtcLog.debug("agc process : " + status);
        }
        return status;
    }

    /**
     * The native AGC is initialized before its target level, limiter and compression gain are
     * configured.
     */
    private static void startAgc() {
        int status = initAgc(agcMinLevel, agcMaxLevel, sampleRate);
        WebrtcLog.info("Agc init : " + status);
        status = agcSetConfig(agcTargetLevel, agcLimiterEnable, agcCompressionGainDb);
        WebrtcLog.info("Agc setConfig : " + status);
    }

    /**
     * WebrtcLog copies this once, when that class initializes, so it must be set before the first
     * log call to take effect.
     */
    static boolean debugEnabled = false;
    static boolean dumpEnabled = false;
    /**
     * Used as the prefix of the dump file paths, so it needs a trailing separator.
     */
    static String dumpDir = "";
}
