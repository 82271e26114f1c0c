/*
 * Dumps 16-bit PCM sample arrays to headerless raw .pcm files, one per processing stage (start,
 * aecm, ns, agc), through one shared instance. The caller sets a directory, calls open with the
 * stages to record, feeds arrays through the matching write methods, and ends with close. Each
 * stage's enabled flag is set by open and gates both that stage's writes and its close. Until open
 * runs every flag is false, so the write methods do nothing.
 */
package com.quavito;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.SimpleDateFormat;
import java.util.Date;

class PcmRecorder {
    private boolean startEnabled = false;
    private boolean aecmEnabled = false;
    private boolean nsEnabled = false;
    private boolean agcEnabled = false;

    private String startPath;
    private FileOutputStream startStream;
    private BufferedOutputStream startBuffer;

    private String aecmPath;
    private FileOutputStream aecmStream;
    private BufferedOutputStream aecmBuffer;

    private String nsPath;
    private FileOutputStream nsStream;
    private BufferedOutputStream nsBuffer;

    private String agcPath;
    private FileOutputStream agcStream;
    private BufferedOutputStream agcBuffer;

    /**
     * Prefix for every file path. open appends the file name straight to it, so it needs a
     * trailing separator for the files to land inside the directory.
     */
    private String dir;

    /**
     * Holder is loaded on the first getInstance call, so the single instance is created lazily,
     * and class initialization makes that creation happen only once.
     */
    public static PcmRecorder getInstance() {
        return Holder.instance;
    }

    private PcmRecorder() {

    }

    private static class Holder {
        private final static PcmRecorder instance = new PcmRecorder();
    }

    public void setDirectory(String dir) {
        this.dir = dir;
        ensureDirectory(this.dir);
    }

    /**
     * Each enabled stage gets a file named from its prefix, the minute-resolution timestamp and
     * .pcm, all from the same Date so the names match. FileOutputStream without append truncates,
     * so opening twice within one minute overwrites that stage's earlier dump.
     */
    public void open(boolean start, boolean aecm, boolean ns, boolean agc) throws IOException {
        this.startEnabled = start;
        this.aecmEnabled = aecm;
        this.nsEnabled = ns;
        this.agcEnabled = agc;
        Date now = new Date();
        if (start) {
            startPath =dir+"start_" + formatDate(now) + ".pcm";
            File startFile = new File(startPath);
            if (!startFile.exists()) {
                startFile.createNewFile();
            }
            startStream = new FileOutputStream(startFile);
            startBuffer = new BufferedOutputStream(startStream);
        }
        if (aecm) {
            aecmPath = dir+"aecm_" + formatDate(now) + ".pcm";
            File file = new File(aecmPath);
            if (!file.exists()) {
                file.createNewFile();
            }
            aecmStream = new FileOutputStream(file);
            aecmBuffer = new BufferedOutputStream(aecmStream);
        }
        if (ns) {
            nsPath = dir+"ns_" + formatDate(now) + ".pcm";
            File file = new File(nsPath);
            if (!file.exists()) {
                file.createNewFile();
            }
            nsStream = new FileOutputStream(file);
            nsBuffer = new BufferedOutputStream(nsStream);
        }
        if (agc) {
            agcPath = dir+"agc_" + formatDate(now) + ".pcm";
            File file = new File(agcPath);
            if (!file.exists()) {
                file.createNewFile();
            }
            agcStream = new FileOutputStream(file);
            agcBuffer = new BufferedOutputStream(agcStream);
        }
    }
    /**
     * Creates the directory and any missing parents when it is absent; the second log line is
     * written in both cases.
     */
    public static void ensureDirectory(String path){
        File p = new File(path);
        if (!p.exists()){
            WebrtcLog.debug("FileUtils file not exist");
            p.mkdirs();
        }
        WebrtcLog.debug("FileUtils file exist");
    }
    public void writeStart(short[] data) throws IOException {
        if (startEnabled)
            writeSamples(startBuffer, data);
    }

    public void writeAecm(short[] data) throws IOException {
        if (aecmEnabled)
            writeSamples(aecmBuffer, data);
    }

    public void writeNs(short[] data) throws IOException {
        if (nsEnabled)
            writeSamples(nsBuffer, data);
    }

    public void writeAgc(short[] data) throws IOException {
        if (agcEnabled) {
            writeSamples(agcBuffer, data);
        }
    }

    /**
     * Must follow a successful open with the same flags, because a stage whose flag is true but
     * whose streams were never created would fail here. Flushing first pushes the buffered samples
     * into the file before it closes.
     */
    public void close() throws IOException {
        if (startEnabled) {
            startBuffer.flush();
            startBuffer.close();
            startStream.close();
        }
        if (aecmEnabled) {
            aecmBuffer.flush();
            aecmBuffer.close();
            aecmStream.close();
        }
        if (nsEnabled) {
            nsBuffer.flush();
            nsBuffer.close();
            nsStream.close();
        }
        if (agcEnabled) {
            agcBuffer.flush();
            agcBuffer.close();
            agcStream.close();
        }
    }

    /**
     * Each short becomes two bytes, low byte first, so 160 samples make 320 bytes, and the sample
     * 258 is written as 2 then 1.
     */
    private void writeSamples(BufferedOutputStream bufferStream, short[] data) throws IOException {
        byte[] bytes = new byte[2 * data.length];
        ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().put(data);
        bufferStream.write(bytes);
    }
    /**
     * Builds a new SimpleDateFormat on each call, so callers share no formatter state; the pattern
     * stops at minutes.
     */
    public static String formatDate(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(date);
    }
}
