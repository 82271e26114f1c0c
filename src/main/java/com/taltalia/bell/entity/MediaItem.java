/*
 * An immutable value: every field is final and set only by the constructor. The fixed
 * serialVersionUID keeps lists of these readable when they are passed as serializable intent
 * extras, as ImagePagerActivity reads them.
 */
package com.taltalia.bell.entity;

import java.io.Serializable;

/**
 * A saved snapshot (type 0) or recording (type 1) in the app's media folders.
 */
public class MediaItem implements Serializable {
    private static final long serialVersionUID = 1L;

    private final int type;
    private final String path;
    /**
     * The file's date, "yyyy-MM-dd", which heads its group in the grid.
     */
    private final String date;
    private final long time;

    public MediaItem(int type, String path, String date, long time) {
        this.type = type;
        this.path = path;
        this.date = date;
        this.time = time;
    }

    public int getType() {
        return type;
    }

    public String getPath() {
        return path;
    }

    public String getDate() {
        return date;
    }

    public long getTime() {
        return time;
    }
}
