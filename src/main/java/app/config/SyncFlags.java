/*
 * Shares preview, track and talk state between threads as static fields guarded by the SyncFlags
 * class monitor. Callers record a request code and a requested flag, then the applied state, and
 * read them back through the matching getters. Each setter only overwrites a value and each getter
 * only returns one.
 */
package app.config;

/**
 * Every field is private and is read or written only through static synchronized methods. Because
 * they all share the class lock, a getter always sees the latest set. Preview, track and talk
 * each keep their latest request code, the state requested and the state applied.
 */
public class SyncFlags {
    /**
     * Request codes start at 0 and flags at false until a setter runs, because these are Java's
     * defaults for static fields.
     */
    private static int previewRequest;
    private static int trackRequest;
    private static boolean trackRequested;
    private static int talkRequest;
    private static boolean talkOpen;
    private static boolean talkRequested;
    private static boolean previewStarted;
    private static boolean previewRequested;
    private static boolean trackOpen;

    /**
     * Each call holds the class lock only for the single write. A caller that reads a flag and
     * then sets it makes two separate locked steps, and another thread can run between them.
     */
    public static synchronized void setPreviewRequested(boolean previewRequested) {
        SyncFlags.previewRequested = previewRequested;
    }

    public static synchronized void setPreviewStarted(boolean previewStarted) {
        SyncFlags.previewStarted = previewStarted;
    }

    public static synchronized void setTalkRequested(boolean talkRequested) {
        SyncFlags.talkRequested = talkRequested;
    }

    public static synchronized boolean isPreviewRequested() {
        return previewRequested;
    }

    public static synchronized boolean isPreviewStarted() {
        return previewStarted;
    }

    public static synchronized boolean isTalkRequested() {
        return talkRequested;
    }

    public static synchronized boolean isTalkOpen() {
        return talkOpen;
    }

    public static synchronized boolean isTrackRequested() {
        return trackRequested;
    }

    public static synchronized boolean isTrackOpen() {
        return trackOpen;
    }


    /**
     * Request codes are stored as given, with no range check, and the last call wins.
     */
    public static synchronized void setPreviewRequest(int previewRequest) {
        SyncFlags.previewRequest = previewRequest;
    }
    public static synchronized void setTalkRequest(int talkRequest) {
        SyncFlags.talkRequest = talkRequest;
    }
    public static synchronized void setTrackRequest(int trackRequest) {
        SyncFlags.trackRequest = trackRequest;
    }
    public static synchronized void setTalkOpen(boolean talkOpen) {
        SyncFlags.talkOpen = talkOpen;
    }
    public static synchronized void setTrackRequested(boolean trackRequested) {
        SyncFlags.trackRequested = trackRequested;
    }
    public static synchronized void setTrackOpen(boolean trackOpen) {
        SyncFlags.trackOpen = trackOpen;
    }

    /**
     * Returns the code from the most recent setPreviewRequest call, or 0 if none has run.
     */
    public static synchronized int getPreviewRequest() {
        return previewRequest;
    }
    public static synchronized int getTalkRequest() {
        return talkRequest;
    }
    public static synchronized int getTrackRequest() {
        return trackRequest;
    }

}
