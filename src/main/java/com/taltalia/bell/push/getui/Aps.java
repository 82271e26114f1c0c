/*
 * Nested aps block of an alarm payload: alert text, sound name and badge.
 */
package com.taltalia.bell.push.getui;

import java.io.Serializable;

public class Aps implements Serializable {
    public Alert alert;
    public String sound;
    public int badge;

    private static final long serialVersionUID = 7911065643097681072L;
}
