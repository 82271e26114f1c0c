package app.config;

/**
 * Every field is private and is read or written only through static synchronized methods. Because
 * they all share the class lock, a getter always sees the latest set. Its muted and connected are
 * separate from DeviceState's public fields with the same names, so setting one leaves the other
 * unchanged.
 */
public class SyncFlags {
    private static int serverIndex;
    private static int progress;
    private static boolean recording;
    private static int volume;
    private static boolean muted;
    private static boolean playing;
    private static boolean connected;
    private static boolean loggedIn;
    private static boolean listening;

    public static synchronized void setLoggedIn(boolean loggedIn) {
        SyncFlags.loggedIn = loggedIn;
    }

    public static synchronized void setConnected(boolean connected) {
        SyncFlags.connected = connected;
    }

    public static synchronized void setPlaying(boolean playing) {
        SyncFlags.playing = playing;
    }

    public static synchronized boolean isLoggedIn() {
        return loggedIn;
    }

    public static synchronized boolean isConnected() {
        return connected;
    }

    public static synchronized boolean isPlaying() {
        return playing;
    }

    public static synchronized boolean isMuted() {
        return muted;
    }

    public static synchronized boolean isRecording() {
        return recording;
    }

    public static synchronized boolean isListening() {
        return listening;
    }


    public static synchronized void setServerIndex(int serverIndex) {
        SyncFlags.serverIndex = serverIndex;
    }
    public static synchronized void setVolume(int volume) {
        SyncFlags.volume = volume;
    }
    public static synchronized void setProgress(int progress) {
        SyncFlags.progress = progress;
    }
    public static synchronized void setMuted(boolean muted) {
        SyncFlags.muted = muted;
    }
    public static synchronized void setRecording(boolean recording) {
        SyncFlags.recording = recording;
    }
    public static synchronized void setListening(boolean listening) {
        SyncFlags.listening = listening;
    }

    public static synchronized int getServerIndex() {
        return serverIndex;
    }
    public static synchronized int getVolume() {
        return volume;
    }
    public static synchronized int getProgress() {
        return progress;
    }

}
